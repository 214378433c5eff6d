/*
 * Runs account, sync and poll flows against an AppServer that is started once per class on a free
 * port, with its URL passed to the app through a system property. Before each test, a main-looper
 * handler is registered that records SyncAdapter's end messages into syncEnds, and tests wait on
 * that list's size through await, which idles the main looper until a condition holds. Screens are
 * driven with tap, text and type, which act on the visible view with a given id. putAside and
 * restore move the databases folder and default preferences away and back, so that one test can
 * play two installs sharing one account.
 */
package com.mibetro.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.activities.registration.ActivityResetPass;
import com.mibetro.schedule.views.activities.registration.ActivitySignIn;
import com.mibetro.schedule.views.activities.registration.ActivitySignUp;
import com.mibetro.schedule.views.activities.temp.ActivityProfile;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account, sync and polls against the app's server (stubs/server), started
 * in-process on a free port.
 */
public class SyncTest extends AppTest {
    /**
     * Shared by every test in the class, which is why each test signs up with its own e-mail.
     */
    private static AppServer server;
    /** The end messages (SUCCES/ERROR) SyncAdapter sent to its handlers, in order. */
    private final List<Integer> syncEnds = new ArrayList<>();

    /**
     * Runs once before the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Retrofit takes a VM named Dalvik for Android and then calls back on the main looper, as
        // on a device (toasts need it); otherwise it would call back on OkHttp's threads.
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system pick a free port, which is only known afterwards through getPort.
        server = AppServer.start(0);
        // The property carries the chosen port, so it can only be set after the server has
        // started.
        System.setProperty("schedule.api.url", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Stops the single server after the last test of the class.
        server.stop();
    }

    /**
     * Runs before every test because syncEnds belongs to the test instance.
     */
    @Before
    public void listenToSync() {
        // MSG_HANDLER_START is not recorded, so the list holds only ends. A sync that pulls and
        // then commits therefore leaves exactly two entries. Returning true marks the message
        // handled.
        SyncAdapter.getInstance().registerCollbackHandler(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != SyncAdapter.MSG_HANDLER_START) syncEnds.add(msg.what);
            return true;
        }));
    }

    /** The profile's fields are edited in FChangeProfile and its photo comes from the gallery. */
    @Test
    public void profileFieldsAndPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityProfile activity = start(ActivityProfile.class, null);
        View root = activity.getWindow().getDecorView();
        // Opening the profile screen starts a sync, and with no account it ends after one message.
        await(() -> syncEnds.size() == 1); // its first sync, without an account

        // The name is typed in its own sub-screen, and the back arrow carries it to txtName.
        tap(root, R.id.nameField);
        ((EditText) shown(root, R.id.editName)).setText("Anna");
        tap(root, R.id.imgBackArrow);
        assertEquals("Anna", text(root, R.id.txtName));

        // The class comes from the picker, and the empty year of entry is worked out from it.
        tap(root, R.id.classroomField);
        NumberPicker picker = (NumberPicker) shown(root, R.id.numberPicker);
        // The class picker runs up to 12.
        assertEquals(12, picker.getMaxValue());
        // Nudges the picker one pixel at a time until it settles on 5. The cap of 2000 steps keeps
        // the loop from hanging if 5 is never reached, and the assertions on "5" then fail.
        for (int i = 0; i < 2000 && picker.getValue() != 5; i++) picker.scrollBy(0, -1);
        tap(root, R.id.imgBackArrow);
        // Expected year of entry: with Y as the current year, a pupil in class 5 entered in Y-5,
        // or in Y-4 while today is in the first part of the school year, where isFirstPartOfYear
        // adds one.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 5
                + (CDateUtils.isFirstPartOfYear(new Date()) ? 1 : 0);
        assertEquals("5", text(root, R.id.txtClassroom));
        assertEquals(String.valueOf(year), text(root, R.id.txtYearOfEntry));
        // Opened again, each picker starts at the stored value.
        tap(root, R.id.classroomField);
        // Reopening each picker checks that it starts from the stored value rather than a default.
        assertEquals(5, ((NumberPicker) shown(root, R.id.numberPicker)).getValue());
        tap(root, R.id.imgBackArrow);
        tap(root, R.id.yearOfEntryField);
        assertEquals(year, ((NumberPicker) shown(root, R.id.numberPicker)).getValue());
        tap(root, R.id.imgBackArrow);

        tap(root, R.id.imgBtnAddPhoto);
        ViewGroup sheet = (ViewGroup) shown(root, R.id.sheetLayout);
        // The sheet's second child is the Gallery choice, which is checked by its text before it
        // is clicked.
        assertEquals("Gallery", ((TextView) sheet.getChildAt(1)).getText().toString());
        sheet.getChildAt(1).performClick();
        idle();
        // The gallery request is only recorded, so the test writes a 40 by 40 JPEG into the cache
        // and hands back its path under ARG_IMAGE as the gallery's result.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(activity.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("ARG_IMAGE", image.getPath()));
        // The photo is stored in the background, so the test polls the profile row until it has a
        // photo id.
        await(() -> DBProfile.getFirstItem().getPhoto() != null);

        CProfile profile = DBProfile.getFirstItem();
        assertEquals("Anna", profile.getName());
        assertEquals("5", profile.getClassroom());
        assertEquals(String.valueOf(year), profile.getYear());
        // The picked image is saved in the files folder as the photo id plus ".JPG".
        assertTrue(new File(activity.getFilesDir(), profile.getPhoto() + ".JPG").exists());
    }

    /** Sign-up, sign-out on the profile screen, and sign-in again with the same account. */
    @Test
    public void signUpSignOutSignIn() throws Exception {
        // Signing up stores the e-mail and starts a sync, and the two end messages of that sync
        // bring the revision to 1.
        signUp("pupil@example.com", "secret");
        assertEquals("pupil@example.com", CSettings.getInstance().getSyncEmail());
        await(() -> syncEnds.size() == 2); // the sync it starts: pull, then commit
        assertEquals(1, CSettings.getInstance().getSyncRevision());

        ActivityProfile activity = start(ActivityProfile.class, null);
        View root = activity.getWindow().getDecorView();
        assertEquals("pupil@example.com", text(root, R.id.syncTitle));
        // Signing out resets the e-mail to empty, the revision to 0 and the sync date to null, and
        // the button switches to Sign in.
        tap(root, R.id.btnAction); // Sign out
        assertEquals("Sign in", text(root, R.id.btnAction));
        assertEquals("", CSettings.getInstance().getSyncEmail());
        assertEquals(0, CSettings.getInstance().getSyncRevision());
        assertNull(CSettings.getInstance().getSyncDate());

        // Cleared so that the await below counts only the sync started by this sign-in.
        syncEnds.clear();
        tap(root, R.id.btnAction); // Sign in
        // The profile screen starts sign-in for a result, and the test runs it from that recorded
        // intent.
        ActivitySignIn in = start(ActivitySignIn.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        type(in, R.id.edtEmail, "pupil@example.com");
        type(in, R.id.edtPassword, "secret");
        click(in.getWindow().getDecorView(), R.id.btnSignIn);
        await(in::isFinishing);
        assertEquals("secret", CSettings.getInstance().getSyncPassword());
        await(() -> syncEnds.size() == 2);
        // The sync after signing in pulls revision 1 and commits, which brings the revision to 2.
        assertEquals(2, CSettings.getInstance().getSyncRevision());
    }

    /** What the sign-in, sign-up and reset screens refuse. */
    @Test
    public void refusedSigning() throws Exception {
        // Creates the account first, so that the later sign-up with the same e-mail is refused.
        signUp("taken@example.com", "secret");
        await(() -> syncEnds.size() == 2);

        ActivitySignIn in = start(ActivitySignIn.class, null);
        type(in, R.id.edtPassword, "secret");
        // With an empty e-mail the screen refuses at once, so the toast is read without waiting.
        click(in.getWindow().getDecorView(), R.id.btnSignIn); // empty e-mail: no request
        assertEquals("Please enter a valid e-mail and password", ShadowToast.getTextOfLatestToast());
        // Resetting toasts makes the next await wait for the server's answer instead of finding
        // the earlier toast.
        ShadowToast.reset();
        type(in, R.id.edtEmail, "taken@example.com");
        type(in, R.id.edtPassword, "wrong");
        click(in.getWindow().getDecorView(), R.id.btnSignIn);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sign-in failed: wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves the screen open.
        assertFalse(in.isFinishing());

        // The e-mail is taken: the server answers 409 and nothing is stored.
        ShadowToast.reset();
        ActivitySignUp up = start(ActivitySignUp.class, null);
        type(up, R.id.edtEmail, "taken@example.com");
        type(up, R.id.edtPassword, "other");
        type(up, R.id.edtConfirmPass, "other");
        click(up.getWindow().getDecorView(), R.id.btnSignUp);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(up.isFinishing());
        // The stored password is still the first account's, which shows the refused sign-up wrote
        // nothing.
        assertEquals("secret", CSettings.getInstance().getSyncPassword());

        ActivityResetPass reset = start(ActivityResetPass.class, null);
        click(reset.getWindow().getDecorView(), R.id.btnSend);
        // An empty e-mail is refused on the screen without any request.
        assertEquals("Please enter a valid e-mail", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.edtEmail)).setText("taken@example.com");
        click(reset.getWindow().getDecorView(), R.id.btnSend);
        // With a valid e-mail the request is sent and the screen finishes once it is answered.
        await(reset::isFinishing);
    }

    /**
     * A lesson and a profile change made on install A reach a fresh install B that signs in
     * with the same account; the lesson deleted on B is then deleted on A.
     */
    @Test
    public void syncBetweenInstalls() throws Exception {
        // Install A: an account, then a day with one lesson, its homework note and a named
        // profile, all stored before syncing.
        signUp("sync@example.com", "secret");
        await(() -> syncEnds.size() == 2);
        Date date = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, "20240910");
        CDay day = new CDay(DBBase.GenUUID(), date);
        DBDay.update(day);
        CLesson lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(), "Maths", "12",
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, "08:00"),
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, "08:45"));
        DBLesson.update(lesson);
        DBNote.update(new CNote(DBBase.GenUUID(), lesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, "p. 42", 0));
        CProfile profile = new CProfile(DBBase.GenUUID());
        profile.setName("Anna");
        DBProfile.insert(profile);
        sync(1); // revision 1 is current: commit only
        // A single commit moves the revision from 1 to 2.
        assertEquals(2, CSettings.getInstance().getSyncRevision());

        // Install A's files and preferences are kept aside, and what follows runs as a fresh
        // install B with an empty database.
        Map<String, ?> installA = putAside("install-a");
        ActivityProfile activity = start(ActivityProfile.class, null);
        View root = activity.getWindow().getDecorView();
        // B's profile screen runs its first sync with no account, so it ends after one message.
        await(() -> syncEnds.size() == 1);
        syncEnds.clear();
        tap(root, R.id.btnAction);
        ActivitySignIn in = start(ActivitySignIn.class, shadowOf(activity).getNextStartedActivityForResult().intent);
        type(in, R.id.edtEmail, "sync@example.com");
        type(in, R.id.edtPassword, "secret");
        click(in.getWindow().getDecorView(), R.id.btnSignIn);
        // B's sign-in sync pulls everything A committed.
        await(() -> syncEnds.size() == 2);
        assertEquals("Anna", text(root, R.id.txtName)); // the open profile screen refreshed
        List<CLesson> lessons = DBDay.getItemOf(date).getLessons();
        assertEquals(1, lessons.size());
        assertEquals("Maths", lessons.get(0).getTitle());
        assertEquals("p. 42", DBNote.getItemOf(lesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK).getContent());

        // B deletes the lesson and commits that deletion in a single-end sync.
        DBLesson.deleteItem(lessons.get(0));
        sync(1);
        // B is moved aside before A is restored, because restore renames A's folder back into the
        // databases path.
        putAside("install-b");
        restore("install-a", installA);
        // A still has the lesson until it syncs.
        assertNotNull(DBLesson.getItemBy(lesson.getKeyId()));
        sync(2); // pull, then nothing left to commit
        assertNull(DBLesson.getItemBy(lesson.getKeyId()));
        // After the pull, A has neither the lesson nor any lessons on that day.
        assertNull(DBLesson.getItemsByDay(date));
    }

    /** The diary shows the latest poll; the interview screen sends the chosen answer. */
    @Test
    public void pollVote() throws Exception {
        ActivityMain main = start(ActivityMain.class, null);
        View root = main.getWindow().getDecorView();
        // The notifier appears once the poll has been fetched from the server, so the test waits
        // for it.
        await(() -> shown(root, R.id.txtNotifier) != null);
        tap(root, R.id.txtHeader);
        assertEquals("How do you keep your homework?", text(root, R.id.txtQuestion));
        ListView answers = (ListView) shown(root, R.id.listView);
        // The latest poll has three answers.
        assertEquals(3, answers.getAdapter().getCount());
        // The answer at list position 1 is sent as answerId 2 in the recorded vote.
        answers.performItemClick(answers.getChildAt(1), 1, answers.getItemIdAtPosition(1));
        tap(root, R.id.imgBtnSend);
        await(() -> shown(root, R.id.txtQuestion) == null);
        assertEquals("{\"questionId\":1,\"answerId\":2,\"comment\":\"\"}", server.getVotes().get(0).toString());
        // After voting, the poll's question id is stored as the latest one.
        assertEquals(1, CSettings.getInstance().getLatestQuestionId());
    }

    private void signUp(String email, String password) throws Exception {
        // Types the password twice, into the password and confirmation fields, and waits until the
        // screen finishes, which it only does once the account is created.
        ActivitySignUp up = start(ActivitySignUp.class, null);
        type(up, R.id.edtEmail, email);
        type(up, R.id.edtPassword, password);
        type(up, R.id.edtConfirmPass, password);
        click(up.getWindow().getDecorView(), R.id.btnSignUp);
        await(up::isFinishing);
    }

    /** Syncs as the profile screen does and waits for the given number of end messages. */
    private void sync(int ends) throws Exception {
        // Cleared first so that the count covers only this sync. For example, sync(1) expects a
        // commit alone, and sync(2) expects a pull followed by its end.
        syncEnds.clear();
        SyncAdapter.getInstance().updateAsync(RuntimeEnvironment.getApplication());
        await(() -> syncEnds.size() == ends);
    }

    /** Puts this install's database files and preferences aside; a new process with none follows. */
    private Map<String, ?> putAside(String name) throws Exception {
        // Closes the open database first, so that its files are not held while their folder is
        // renamed.
        SQLUtils.getInstance().close();
        // The name "x" only serves to find the databases folder, and no file of that name is
        // needed.
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
        // The folder is renamed to a sibling called by the given name, and the test fails if the
        // rename does not happen.
        assertTrue(databases.renameTo(new File(databases.getParentFile(), name)));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The preferences are read before they are cleared, so that restore can write them back.
        Map<String, ?> saved = prefs.getAll();
        prefs.edit().clear().commit();
        // syncEnds is emptied and the handler registered again on whatever SyncAdapter getInstance
        // returns in the new process.
        newProcess();
        syncEnds.clear();
        listenToSync();
        return saved;
    }

    private void restore(String name, Map<String, ?> saved) throws Exception {
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
        // Moves the saved folder back into the databases path, so the current install's folder
        // must already have been moved aside.
        assertTrue(new File(databases.getParentFile(), name).renameTo(databases));
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Each value is written back with the putter for its type, and any value that is not a
        // String, Integer or Boolean is cast to Long.
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) prefs.putString(entry.getKey(), (String) value);
            else if (value instanceof Integer) prefs.putInt(entry.getKey(), (Integer) value);
            else if (value instanceof Boolean) prefs.putBoolean(entry.getKey(), (Boolean) value);
            else prefs.putLong(entry.getKey(), (Long) value);
        }
        // commit writes synchronously, so the restored values are in place before the next sync.
        prefs.commit();
    }

    /** The shown view with that id: the screen on top, not the ones hidden under it. */
    private static View shown(View view, int id) {
        // An invisible or gone subtree is skipped as a whole, so a screen hidden under the top one
        // cannot match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        // Only ViewGroups are searched further, depth first, and the first match is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View root, int id) {
        // Throws if no visible view has that id. The idle that follows lets the work posted by the
        // click run.
        shown(root, id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) shown(root, id)).getText().toString();
    }

    /**
     * The id is the TextInputLayout's, and the text goes into the EditText it wraps.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    /** Idles the main looper (where Retrofit and SyncAdapter post) until done, for 10 s at most. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each round checks the condition, fails once 10 000 ms have passed, idles the main looper
        // and sleeps 10 ms. A condition that never holds therefore fails with "timed out" after
        // roughly 1000 rounds.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
