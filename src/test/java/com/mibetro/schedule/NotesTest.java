/*
 * Drives the diary's lesson screen and its homework and notes tabs through Robolectric, then
 * checks both what the screens show and what DBNote and DBNotification hold afterwards. Each test
 * first seeds a day and a lesson straight into the database. openDiary is the first call in every
 * test: it fills the fields lesson, day and main, which note, addNote, view, find and row then
 * read. Views are found by walking the live decor view tree with collect, so the helpers only see
 * what is currently shown. tap clicks and then idles, so each screen change has run before the
 * next lookup, and tests that depend on slower work poll with waitFor.
 */
package com.mibetro.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mibetro.schedule.model.Account;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.ui.widgets.UITimePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.mibetro.schedule.model.database.data.CNote.NoteTarget.HOMEWORK;
import static com.mibetro.schedule.model.database.data.CNote.NoteTarget.MARK;
import static com.mibetro.schedule.model.database.data.CNote.NoteTarget.NOTE;
import static com.mibetro.schedule.model.database.data.CNote.NoteType.AUDIO;
import static com.mibetro.schedule.model.database.data.CNote.NoteType.PHOTO;
import static com.mibetro.schedule.model.database.data.CNote.NoteType.TEXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notes, homework, marks and media on a diary lesson; the homework and notes tabs. */
public class NotesTest extends AppTest {

    /**
     * The lesson openDiary stores; note and addNote query by its key id, so they need openDiary to
     * have run first.
     */
    private CLesson lesson;
    /**
     * The lesson's date as DAY_DD_MMM_YYYY_FORMATTER prints it, matched against reminder labels,
     * stored alarm times and the tabs' day headers.
     */
    private String day;
    /**
     * The activity openDiary starts; view and find search its window, so they cover whichever of
     * its screens is shown on top.
     */
    private ActivityMain main;

    /** A lesson "Algebra" at 10:00 on a day the diary shows, then the app's main screen. */
    private void openDiary() {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        if (today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            today.add(Calendar.DATE, 8); // on Sundays the diary opens at the Monday after next
        }
        // The day row is stored before the lesson because the lesson points at it through cDay's
        // key id.
        CDay cDay = new CDay(DBBase.GenUUID(), today.getTime());
        DBDay.update(cDay);
        day = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, today.getTime());
        // The 10:00 start is what reminder defaults count back from: the 10-minute default gives
        // 09:50, a 30-minute setting gives 09:30.
        lesson = new CLesson(DBBase.GenUUID(), cDay.getKeyId(), "Algebra", "12",
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, "10:00"),
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, "10:45"));
        DBLesson.update(lesson);
        // The database is filled before the activity starts, so the diary has the lesson to show
        // when it opens.
        main = start(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.btnDone)); // the first start's "What's new"
    }

    /** The diary's lesson row tapped: FAddNote. */
    private void openLesson() {
        openDiary();
        tap(row("Algebra"));
    }

    /**
     * Inserts a TEXT note of the given target straight into the database, bypassing the screens;
     * status is stored as passed, so tests can seed undone homework with STATUS_NONE.
     */
    private void addNote(CNote.NoteTarget target, String text, int status) {
        DBNote.insert(new CNote(DBBase.GenUUID(), lesson.getKeyId(), TEXT, target, text, status));
    }

    /**
     * Reads back the one note of that type and target on the fixture lesson; the tests assert null
     * here to show a note was not kept.
     */
    private CNote note(CNote.NoteType type, CNote.NoteTarget target) {
        return DBNote.getItemOf(lesson.getKeyId(), type, target);
    }

    /** The shown view with that id (the top screen's). */
    private View view(int id) {
        // The last match is taken because collect walks depth-first in child order, so a view
        // added later to the tree, such as a screen placed over the diary, comes after the one it
        // covers.
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), id, null, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    /** The shown text view with that text. */
    private View find(String text) {
        // Unlike view, this takes the first match in tree order.
        List<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), 0, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown list row (its main view) that holds the text. */
    private View row(String text) {
        // Climbs from the matching text view through its parents to the one with id contentLayout;
        // with no match it stays null, which tests use to assert that a row is gone.
        View row = find(text);
        while (row != null && row.getId() != R.id.contentLayout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Pre-order walk of the whole tree. With text null it matches by id; otherwise it matches only
     * TextViews whose text equals it exactly, and id is ignored (find passes 0). isShown is false
     * under any hidden ancestor, so a covered screen's views never match even though the walk
     * still visits them.
     */
    private static void collect(View view, int id, String text, List<View> found) {
        if (view.isShown() && (text == null ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /**
     * performClick runs the view's click listener directly, without touch events; idle comes
     * before the caller's next lookup or assert.
     */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * The id is resolved on the shown screen at call time; if nothing with that id is shown, view
     * returns null and performClick throws NullPointerException.
     */
    private void tap(int id) {
        tap(view(id));
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds plus idling), and returns quietly on
     * timeout, leaving the assert that follows to fail.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            idle();
            Thread.sleep(25);
        }
    }

    /**
     * Homework with its reminder moved an hour earlier, a note and a mark, all entered in one
     * visit to the lesson screen.
     */
    @Test
    public void lessonGetsHomeworkWithReminderNoteAndMark() {
        openLesson();
        assertEquals("Homework: Algebra", text(R.id.txtTitle).getText().toString());
        text(R.id.editText).setText("Exercise 5");
        tap(R.id.checkHomework);

        // FDateTime: the reminder starts 10 minutes (the setting's default) before the lesson
        assertEquals("09:50", text(R.id.btnTime).getText().toString());
        tap(R.id.btnTime);
        UITimePicker picker = (UITimePicker) view(R.id.timePicker);
        NumberPicker hours = (NumberPicker) picker.findViewById(R.id.timeHour);
        // The hour wheel goes from 9 to 8, so 09:50 becomes 08:50 with the minutes unchanged.
        hours.setValue(8);
        picker.onValueChange(hours, 9, 8); // what the wheel reports when turned
        tap(R.id.imgBackArrow);
        // Back on the lesson screen, the check box label carries the lesson's day and the chosen
        // time.
        assertEquals("Remind me on " + day + " at 08:50", text(R.id.checkHomework).getText().toString());

        // The same editText now takes the note; the homework typed before is still stored, as the
        // asserts below show.
        tap(R.id.btnNote);
        text(R.id.editText).setText("Bring a ruler");
        tap(R.id.btnMarks);
        GridView grid = (GridView) view(R.id.marksGrid);
        // The cell at position 4 stores the mark "5", as the content read back below shows.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        tap(R.id.imgBackArrow);

        CNote homework = note(TEXT, HOMEWORK);
        assertEquals("Exercise 5", homework.getContent());
        assertEquals("Bring a ruler", note(TEXT, NOTE).getContent());
        assertEquals("5", note(CNote.NoteType.MARK, MARK).getContent());
        // The reminder is tied to the homework note through the note's key id as its parent.
        CNotification reminder = DBNotification.getItemByParentId(homework.getKeyId());
        // Type 1 is what the homework check box stores; RemindersWidgetsTest builds its homework
        // reminder with the same value.
        assertEquals(1, reminder.getType());
        assertEquals(day + " 08:50", CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, reminder.getAlarmTime())
                + " " + CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, reminder.getAlarmTime()));
        // back in the diary, the lesson row shows the mark
        assertEquals("5", ((TextView) row("Algebra").findViewById(R.id.txtMark)).getText().toString());
    }

    /**
     * Photo capture through a chooser, viewing the photo, recording and playing audio, then
     * deleting the photo together with its files.
     */
    @Test
    public void photoAndAudioNotesReachTheirFiles() throws Exception {
        openLesson();
        // Both permissions are granted before the buttons are tapped, so no permission request
        // comes between a tap and the intent it starts.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // camera: the picture is written where the capture intent asks, then comes back as a note
        tap(R.id.btnAddPhoto);
        // The started intent is a chooser wrapping the capture intent in EXTRA_INTENT;
        // EXTRA_OUTPUT names the file a camera would write, which the test writes itself.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 400x300 JPEG, so the app receives a decodable image rather than an empty
            // file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered for the chooser intent, the one the app actually started, not
        // the inner capture intent.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        // Polled, because the note may appear only after more than one idle.
        waitFor(() -> note(PHOTO, HOMEWORK) != null);
        CNote photo = note(PHOTO, HOMEWORK);
        // The picture is kept as two files in getFilesDir, the note's name and a cache_ copy, and
        // the capture file is removed.
        assertTrue(new File(main.getFilesDir(), photo.getContent()).exists());
        assertTrue(new File(main.getFilesDir(), "cache_" + photo.getContent()).exists());
        assertFalse(shot.exists());

        // the photo opens in an image viewer through the app's FileProvider
        ComponentName viewer = new ComponentName("viewer", "viewer.View");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, images);
        ViewGroup cells = (ViewGroup) view(R.id.photoLayout);
        tap(cells.getChildAt(0).findViewById(R.id.imgPhoto));
        Intent shown = shadowOf(main).getNextStartedActivity();
        // The scheme is content, not file: the URI comes from a FileProvider.
        assertEquals("content", shown.getData().getScheme());
        assertEquals("image/*", shown.getType());

        // microphone: held down records, released stores the audio note
        View recorder = view(R.id.btnAddAudio);
        // The long click starts recording; the ACTION_UP touch event, not a click, ends it.
        recorder.performLongClick();
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        CNote audio = note(AUDIO, HOMEWORK);
        // Only the name's shape is checked: 14 digits, then .3gp.
        assertTrue(audio.getContent().matches("\\d{14}\\.3gp"));

        // the audio note plays from the files folder; the seek bar follows the playback
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.getFilesDir().getAbsolutePath() + "/" + audio.getContent()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The audio note is the second cell in photoLayout, after the photo. The media info
        // registered above gives a 3000 ms duration for exactly this file path, which is why the
        // seek bar's max is 3000.
        tap(((ViewGroup) view(R.id.photoLayout)).getChildAt(1).findViewById(R.id.imgPhoto));
        tap(R.id.imgBtnPlay);
        SeekBar seek = (SeekBar) view(R.id.seekPlaying);
        assertEquals(3000, seek.getMax());
        // Two seconds of main-looper time let the playback updates move the seek bar past 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(seek.getProgress() > 0);
        tap(R.id.imgBackArrow);

        // a photo's delete button removes the note and its files
        View photoCell = ((ViewGroup) view(R.id.photoLayout)).getChildAt(0);
        // The long click brings up the delete button; the tap on that button is what deletes.
        photoCell.findViewById(R.id.imgPhoto).performLongClick();
        tap(photoCell.findViewById(R.id.imgBtnDelete));
        assertNull(note(PHOTO, HOMEWORK));
        assertFalse(new File(main.getFilesDir(), photo.getContent()).exists());
        assertFalse(new File(main.getFilesDir(), "cache_" + photo.getContent()).exists());
    }

    @Test
    public void blankTextIsNotKeptUnlessAReminderHoldsIt() {
        openLesson();
        text(R.id.editText).setText("Exercise 5");
        tap(R.id.btnNote);
        // Whitespace-only note text is dropped when switching tabs, and the homework typed earlier
        // comes back into the editor.
        text(R.id.editText).setText("  \n ");
        tap(R.id.btnHomework);
        assertNull(note(TEXT, NOTE));
        assertEquals("Exercise 5", text(R.id.editText).getText().toString());
        // Emptying the homework and leaving stores no homework note.
        text(R.id.editText).setText("");
        tap(R.id.imgBackArrow);
        assertNull(note(TEXT, HOMEWORK));

        // a blank homework whose reminder is on stays: the reminder points at it
        tap(row("Algebra"));
        tap(R.id.checkHomework);
        // Two backs: the first leaves the time screen the check box opened, the second leaves the
        // lesson screen.
        tap(R.id.imgBackArrow);
        tap(R.id.imgBackArrow);
        CNote homework = note(TEXT, HOMEWORK);
        assertEquals("", homework.getContent());
        assertNotNull(DBNotification.getItemByParentId(homework.getKeyId()));
    }

    @Test
    public void reminderOfferedAndSetFollowTheSetting() {
        // The setting is in minutes: 30 before the 10:00 lesson gives 09:30, both in the offered
        // label and in the picker once the box is checked.
        CSettings.getInstance().setTimeHomeWorkNotification(30);
        openLesson();
        assertEquals("Remind me on " + day + " at 09:30", text(R.id.checkHomework).getText().toString());
        tap(R.id.checkHomework);
        assertEquals("09:30", text(R.id.btnTime).getText().toString());
    }

    @Test
    public void largeMarkSystemUsesThePickerAndKeepsFiveMarks() {
        // With a 100-point system, the marks grid is not shown and a number picker takes its
        // place.
        CSettings.getInstance().setEvaluationSystem(100);
        openLesson();
        tap(R.id.btnMarks);
        assertNull(view(R.id.marksGrid));
        ((NumberPicker) view(R.id.value)).setValue(85);
        // Six adds, but only five marks are kept.
        for (int i = 0; i < 6; i++) {
            tap(R.id.imgBtnAdd);
        }
        List<CNote> marks = DBNote.getItemsOf(lesson.getKeyId(), CNote.NoteType.MARK, MARK);
        assertEquals(5, marks.size());
        assertEquals("85", marks.get(0).getContent());
    }

    @Test
    public void homeworkTabListsHomeworkByDayAndDeletesIt() {
        openDiary();
        addNote(HOMEWORK, "Exercise 5", CNote.STATUS_NONE);
        // btnMenu02 opens the homework tab, where rows are grouped under day headers.
        tap(main.findViewById(R.id.btnMenu02));
        View row = row("Exercise 5");
        assertEquals("Algebra", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertNotNull(find(day)); // the day's header
        // The delete button is not inside contentLayout; it is two parents up, in the view holding
        // the row.
        tap(((View) row.getParent().getParent()).findViewById(R.id.btnDelete));
        assertNull(note(TEXT, HOMEWORK));
        // row returns null once the row is gone from the shown tree.
        assertNull(row("Exercise 5"));
    }

    @Test
    public void notesTabListsNotesByDayAndOpensOne() {
        openDiary();
        addNote(NOTE, "Bring a ruler", 0);
        addNote(HOMEWORK, "Exercise 5", CNote.STATUS_NONE);
        // btnMenu03 opens the notes tab; the homework seeded with the note must not be listed
        // there.
        tap(main.findViewById(R.id.btnMenu03));
        assertNull(row("Exercise 5"));
        tap(row("Bring a ruler"));
        assertEquals("Notes", text(R.id.txtHeader).getText().toString());
        assertEquals("Bring a ruler", text(R.id.txtText).getText().toString());
        // A note's preview has no done check box, unlike a homework preview.
        assertNull(view(R.id.checkHomework));
        tap(R.id.imgBackArrow);
        tap(((View) row("Bring a ruler").getParent().getParent()).findViewById(R.id.btnDelete));
        assertNull(note(TEXT, NOTE));
        assertNull(row("Bring a ruler"));
    }

    @Test
    public void previewMarksHomeworkDoneAndNotDone() {
        openDiary();
        addNote(HOMEWORK, "Exercise 5", CNote.STATUS_NONE);
        tap(main.findViewById(R.id.btnMenu02));
        tap(row("Exercise 5"));
        assertEquals("Exercise 5", text(R.id.txtText).getText().toString());
        // In the preview, the check box toggles the homework's status, and the database already
        // holds the new status before the screen is left.
        tap(R.id.checkHomework);
        assertEquals(CNote.STATUS_HW_DONE, note(TEXT, HOMEWORK).getStatus());
        assertEquals("Done", text(R.id.checkHomework).getText().toString());
        tap(R.id.imgBackArrow);
        TextView listed = (TextView) row("Exercise 5").findViewById(R.id.txtText);
        // Done homework is struck through in the list through its paint flags.
        assertTrue((listed.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        tap(row("Exercise 5"));
        assertTrue(((CheckBox) view(R.id.checkHomework)).isChecked());
        tap(R.id.checkHomework);
        assertEquals(CNote.STATUS_NONE, note(TEXT, HOMEWORK).getStatus());
        assertEquals("Mark as done", text(R.id.checkHomework).getText().toString());
    }

    @Test
    public void previewMarksOneOfTwoHomeworkNotesDone() {
        openDiary();
        // Fixed ids let each note be read back by key.
        DBNote.insert(new CNote("hw-1", lesson.getKeyId(), TEXT, HOMEWORK, "Exercise 5", CNote.STATUS_NONE));
        DBNote.insert(new CNote("hw-2", lesson.getKeyId(), TEXT, HOMEWORK, "Exercise 6", CNote.STATUS_NONE));
        tap(main.findViewById(R.id.btnMenu02));
        tap(row("Exercise 6")); // the tab lists one homework text a lesson
        tap(R.id.checkHomework);
        // hw-1 becomes done even though the Exercise 6 row was tapped, while hw-2 keeps its text
        // and status.
        assertEquals(CNote.STATUS_HW_DONE, DBNote.getItemBy("hw-1").getStatus());
        assertEquals("Exercise 6", DBNote.getItemBy("hw-2").getContent());
        assertEquals(CNote.STATUS_NONE, DBNote.getItemBy("hw-2").getStatus());
    }

    @Test
    public void postingToTheWallWithoutVkEndsInTheErrorToast() throws Exception {
        openDiary();
        addNote(HOMEWORK, "Exercise 5", CNote.STATUS_NONE);
        tap(main.findViewById(R.id.btnMenu02));
        tap(row("Exercise 5"));

        // no session: the VK sign-in opens; it returns no token, so nothing is posted or kept
        tap(R.id.imgBtnPost);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("com.mibetro.schedule.views.fragments.media.LoginActivity", login.getComponent().getClassName());
        // RESULT_CANCELED with no data plays a sign-in that returns no token.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Account.restore reads the stored session for main; no token is found after the cancelled
        // sign-in.
        Account account = new Account();
        account.restore(main);
        assertNull(account.access_token);

        // a kept session: the post is tried and VK can't be reached
        account.access_token = "token";
        account.user_id = 42;
        account.save(main);
        tap(R.id.imgBackArrow);
        tap(row("Exercise 5"));
        tap(R.id.imgBtnPost);
        // Polled, because the failure toast may come only after more than one idle.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not post to VK", ShadowToast.getTextOfLatestToast());
        // The homework is still shown after the failed post.
        assertEquals("Exercise 5", text(R.id.txtText).getText().toString());
    }
}
