/*
 * Robolectric tests that drive each screen the main screen's drawer opens: ActivityMain is
 * started, a drawer row is tapped through tapDrawer, and whichever activity its intent names is
 * started. Views are found by id or exact text through depth-first searches that skip hidden
 * subtrees. Clicks assert that a listener handled them, and whole lists are read as one string per
 * row through rows and texts. Results are checked both on screen and in the database through the
 * DB entity classes, and DeviceContacts answers the contacts queries when a contact is picked from
 * the device.
 */
package com.mibetro.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.ActivitySecondary;
import com.mibetro.schedule.views.activities.temp.ActivitySchedule;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.cells.UIScheduleCell;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the main screen's drawer opens. */
public class DrawerScreensTest extends AppTest {

    /** Background tasks (bell updates, photo thumbnails) run at once; their results still post. */
    @Before
    public void runTasksAtOnce() {
        // Every AsyncTask now runs on the calling thread inside execute, so no test has to wait on
        // a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Timetable → a lesson with subject, room, colour and teacher → the diary's next week. */
    @Test
    public void timetableLessonFillsTheDiarysNextWeek() throws Exception {
        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.SCHEDULE);
        // The first visible timetable cell in depth-first order, taken as the first Monday slot.
        UIScheduleCell monday1 = first(screen.getWindow().getDecorView(), UIScheduleCell.class);
        click(monday1, R.id.previewLayout);

        AutoCompleteTextView subject = (AutoCompleteTextView) shown(screen, R.id.editTitle);
        // The field needs focus before its drop-down can show suggestions.
        subject.requestFocus();
        subject.setText("Alg");
        // Polls up to 200 times, 10 ms apart, and idles on each pass so the filter's posted
        // results can reach the field and open the popup.
        for (int i = 0; i < 200 && !subject.isPopupShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        // A tap on the first suggestion (the field's own drop-down has no public getter).
        ((ListPopupWindow) ReflectionHelpers.getField(subject, "mPopup")).performItemClick(0);
        // Choosing the first suggestion for the typed prefix fills in the full subject name.
        assertEquals("Algebra", subject.getText().toString());
        ((TextView) shown(screen, R.id.editRoom)).setText("204");
        click(shown(screen, R.id.imgBtnColor));
        // The view with id 3 in the colour choice; the subject helper's index is asserted to be 3
        // further down.
        click(shown(screen, 3));
        click(shown(screen, R.id.teacherPanel));
        // Adds a new teacher from the teacher panel; the back arrow saves it and returns to the
        // list, where its row is tapped to choose it.
        click(shown(screen, R.id.imgAddContact));
        ((TextView) shown(screen, R.id.editName)).setText("Olga Petrovna");
        ((TextView) shown(screen, R.id.editPhone)).setText("+7 900 111");
        click(shown(screen, R.id.imgBackArrow));
        click(shown(screen, R.id.containerLayout));
        assertEquals("Olga Petrovna", ((TextView) shown(screen, R.id.txtTeacher)).getText().toString());
        // Leaving the lesson editor saves the lesson with its subject, room, colour and teacher.
        click(shown(screen, R.id.imgBackArrow));

        assertEquals("Algebra", ((TextView) first(screen.getWindow().getDecorView(), UIScheduleCell.class)
                .findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(3, DBHelper.getHelperIndex("Algebra"));
        assertEquals("Olga Petrovna", DBContacts.getContactByLesson("Algebra").getName());

        // The lesson set in this week's timetable must also be written to next week's Monday day
        // row.
        Date nextMonday = monday(1);
        CDay next = DBDay.getItemOf(nextMonday);
        assertEquals("Algebra", next.getLessons().get(0).getTitle());
        assertEquals("204", next.getLessons().get(0).getRoom());

        // Reopens the lesson and moves its start by setting the minute picker to 10.
        click(ancestor(text(screen, "Algebra"), R.id.previewLayout));
        click(shown(screen, R.id.timeStart));
        NumberPicker minutes = (NumberPicker) shown(screen, R.id.timeMin);
        minutes.setValue(10);
        // setValue does not notify the listener, so the change is passed on by calling the
        // listener directly.
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 10);
        click(shown(screen, R.id.imgBackArrow));
        List<CLesson> moved = DBDay.getItemOf(nextMonday).getLessons();
        // The start becomes 08:10 and the end follows 45 minutes later; there is still only one
        // lesson, not a copy.
        assertEquals("1 Algebra 08:10 08:55", moved.size() + " " + moved.get(0).getTitle() + " "
                + moved.get(0).getStartTimeString() + " " + moved.get(0).getEndTimeString());

        // Opening the empty second slot and leaving it untouched must neither change the list nor
        // add a lesson.
        List<String> before = rows(screen, R.id.listView);
        click(ancestor(text(screen, "2."), R.id.previewLayout));
        click(shown(screen, R.id.imgBackArrow));
        assertEquals(before, rows(screen, R.id.listView));
        assertEquals(1, DBDay.getItemOf(nextMonday).getLessons().size());

        // The diary row is found under its day header, upper-cased as the diary shows it; the row
        // after it joins the lesson's time, title and room with spaces.
        List<String> diary = rows(start(ActivityMain.class, new Intent()), R.id.recicleView);
        String header = CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, nextMonday).toUpperCase();
        int at = diary.indexOf(header);
        assertEquals(diary.toString(), "08:10 Algebra 204", diary.get(at + 1));
    }

    /** Bells — a bell changed by hand moves its lessons, one changed automatically the following ones too. */
    @Test
    public void changedBellMovesItsLessons() {
        // Two lessons on this week's Monday, at 8:00 and 9:50, that the bell changes must move.
        CDay monday = new CDay(DBBase.GenUUID(), monday(0));
        DBDay.update(monday);
        DBLesson.update(new CLesson(DBBase.GenUUID(), monday.getKeyId(), "Physics", "12", time("8:00"), time("8:45")));
        DBLesson.update(new CLesson(DBBase.GenUUID(), monday.getKeyId(), "Chemistry", "7", time("9:50"), time("10:35")));

        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.BELLS);
        // The two bells are saved with the dialog's two different buttons, and the rows and stored
        // lessons below show the effect of each.
        changeBellStart(screen, "Lesson 1", 30, DialogInterface.BUTTON_POSITIVE);
        changeBellStart(screen, "Lesson 2", 50, DialogInterface.BUTTON_NEGATIVE);
        // The first entry is a row with no shown text. From Lesson 3 on, each bell lasts 45
        // minutes with a 10-minute break: 09:35 + 10 = 09:45, 10:30 + 10 = 10:40, and so on to
        // 13:15.
        assertEquals("[, Lesson 1 08:30 - 09:15, Lesson 2 08:50 - 09:35, Lesson 3 09:45 - 10:30, Lesson 4 10:40 - 11:25,"
                + " Lesson 5 11:35 - 12:20, Lesson 6 12:30 - 13:15, + Add lesson]", rows(screen, R.id.listView).toString());
        List<CLesson> lessons = DBDay.getItemOf(monday(0)).getLessons();
        // Physics follows Lesson 1 to 08:30 - 09:15, and Chemistry ends up on Lesson 3's times,
        // 09:45 - 10:30.
        assertEquals("Physics 08:30 09:15", lessons.get(0).getTitle() + " " + lessons.get(0).getStartTimeString() + " " + lessons.get(0).getEndTimeString());
        assertEquals("Chemistry 09:45 10:30", lessons.get(1).getTitle() + " " + lessons.get(1).getStartTimeString() + " " + lessons.get(1).getEndTimeString());

        // A new bell is proposed 10 minutes after the last one ends: 13:15 + 10 = 13:25.
        click(text(screen, "+ Add lesson"));
        assertEquals("13:25", ((TextView) shown(screen, R.id.timeStart)).getText().toString());
        click(shown(screen, R.id.imgBackArrow));
        // Leaving the new bell raises a dialog; after its negative button is pressed the bell is
        // listed as Lesson 7.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        View lesson7 = ancestor(text(screen, "Lesson 7"), R.id.contentLayout);
        assertEquals("13:25 - 14:10", ((TextView) lesson7.findViewById(R.id.txtValue)).getText().toString());
        // The delete button sits in the row's parent, beside the content layout.
        click(((View) lesson7.getParent()).findViewById(R.id.btnDelete));
        assertNull(text(screen.getWindow().getDecorView(), "Lesson 7"));
        // Deleting Lesson 7 leaves six bell templates.
        assertEquals(6, DBBellTemplate.getAllItems().size());
    }

    /** Opens the bell, sets its start minute on the picker and saves with the dialog's button. */
    private static void changeBellStart(Activity screen, String bell, int minute, int button) {
        // Opens the bell's row, then the pickers for its start time.
        click(ancestor(text(screen, bell), R.id.contentLayout));
        click(shown(screen, R.id.timeStart));
        NumberPicker minutes = (NumberPicker) shown(screen, R.id.timeMin);
        // The old minute is read first so that the listener gets the real old and new values;
        // setValue alone would not call the listener.
        int was = minutes.getValue();
        minutes.setValue(minute);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, was, minute);
        click(shown(screen, R.id.imgBackArrow));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Subjects — notes and teacher shown, category and colour kept; a nameless subject is not kept. */
    @Test
    public void subjectKeepsCategoryAndColour() {
        // A lesson dated today, with a text note the subject screen must show.
        CDay today = new CDay(DBBase.GenUUID(), new Date());
        DBDay.update(today);
        CLesson lesson = new CLesson(DBBase.GenUUID(), today.getKeyId(), "Algebra", "5", time("8:00"), time("8:45"));
        DBLesson.update(lesson);
        DBNote.update(new CNote(DBBase.GenUUID(), lesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.NOTE, "Learn formulas", 0));

        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.SUBJECTS);
        // The number of subject helpers before any change, compared again at the end.
        int subjects = DBHelper.getItemsBy(CHelper.HelperType.LESSON).size();
        click(ancestor(text(screen, "Algebra"), R.id.contentLayout));
        assertNotNull(text(screen, "Learn formulas"));
        // A teacher is added through the subject's teacher field, saved with the back arrow, then
        // chosen by tapping its row.
        click(shown(screen, R.id.txtTeacherName));
        click(shown(screen, R.id.imgAddContact));
        ((TextView) shown(screen, R.id.editName)).setText("Oleg Smirnov");
        click(shown(screen, R.id.imgBackArrow));
        click(ancestor(text(screen, "Oleg Smirnov"), R.id.containerLayout));
        assertEquals("Oleg Smirnov", ((TextView) shown(screen, R.id.txtTeacherName)).getText().toString());
        click(shown(screen, R.id.txtSubject));
        click(shown(screen, R.id.btnHumanitarian));
        click(shown(screen, R.id.imgBtnColor));
        // The colour view with id 5, matched below against CUtils.getColorRes(5) and the helper's
        // index.
        click(shown(screen, 5));
        click(shown(screen, R.id.imgBackArrow));

        // The subject label must be drawn in the chosen colour.
        int colour = ContextCompat.getColor(screen, CUtils.getColorRes(5));
        assertEquals(colour, ((TextView) shown(screen, R.id.txtSubject)).getCurrentTextColor());
        // Reopening the category choice must show the chosen category as selected.
        click(shown(screen, R.id.txtSubject));
        assertTrue(shown(screen, R.id.btnHumanitarian).isSelected());
        CHelper algebra = DBHelper.getItemOf("Algebra");
        assertEquals(CHelper.ETypeSubject.HUMANITARIAN.getId(), algebra.getCategory());
        assertEquals(5, algebra.getIndex());

        // Two backs leave the subject and return to the subject list; a subject that is added and
        // left without a name must not add a helper.
        click(shown(screen, R.id.imgBackArrow));
        click(shown(screen, R.id.imgBackArrow));
        click(shown(screen, R.id.imgAddSubject));
        click(shown(screen, R.id.imgBackArrow));
        assertEquals(subjects, DBHelper.getItemsBy(CHelper.HelperType.LESSON).size());
    }

    /** Contacts — a teacher typed in and a classmate taken from the device, with phone, e-mail, photo. */
    @Test
    public void contactsAreSavedAndListed() throws Exception {
        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.CONTACTS);
        click(shown(screen, R.id.imgAddContact));
        ((TextView) shown(screen, R.id.editName)).setText("Anna Ivanova");
        ((TextView) shown(screen, R.id.editPhone)).setText("+7 900 222");
        ((TextView) shown(screen, R.id.editEmail)).setText("anna@school.example");
        // Without the camera permission, the first camera request starts a permission request
        // instead of the camera.
        click(shown(screen, R.id.imgPhoto));
        click(text(screen, screen.getString(R.string.camera)));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Once the permission is granted, the same taps start the camera for a result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(shown(screen, R.id.imgPhoto));
        click(text(screen, screen.getString(R.string.camera)));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // A 40x40 JPEG is written as TMP_DCIM.JPG in the external cache before the result arrives,
        // so a file exists there when the camera result is handled.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(new File(screen.getExternalCacheDir(), "TMP_DCIM.JPG")));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        click(shown(screen, R.id.imgBackArrow));
        assertNotNull(text(screen, "Anna Ivanova"));
        // The teacher is the first contact of the teacher type, looked up by the enum's ordinal;
        // its photo file is named from getPhoto() and checked in the files directory.
        CContact anna = DBContacts.getContactsByType(CContact.EContact.TEACHER.ordinal()).get(0);
        assertEquals("+7 900 222", anna.getInfoBy(CContactInfo.EContactInfo.PHONE).getInfo());
        assertEquals("anna@school.example", anna.getInfoBy(CContactInfo.EContactInfo.EMAIL).getInfo());
        assertTrue(new File(screen.getFilesDir(), anna.getPhoto() + ".JPG").exists());

        click(text(screen, "Classmates"));
        click(shown(screen, R.id.imgAddContact));
        ((TextView) shown(screen, R.id.editPhone)).setText("+7 900 000");
        click(shown(screen, R.id.imgBackArrow));
        assertNotNull(shown(screen, R.id.txtNoItems));
        // Registers DeviceContacts under the contacts authority, so the queries made for the
        // picker's result are answered by it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        click(shown(screen, R.id.imgAddContact));
        click(shown(screen, R.id.imgAddFromDevice));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker returns the contact URI with id 7, the same id that DeviceContacts reports.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        click(shown(screen, R.id.imgBackArrow));
        assertNotNull(text(screen, "Petr Sidorov"));
        // The picked contact is stored as a learner, with the phone and e-mail that DeviceContacts
        // returned.
        CContact petr = DBContacts.getContactsByType(CContact.EContact.LEARNER.ordinal()).get(0);
        assertEquals("+7 900 333", petr.getInfoBy(CContactInfo.EContactInfo.PHONE).getInfo());
        assertEquals("petr@school.example", petr.getInfoBy(CContactInfo.EContactInfo.EMAIL).getInfo());
    }

    /** Settings — a 5-day week and a 2-week timetable show in the diary and the timetable. */
    @Test
    public void settingsShowWhereTheyAreRead() {
        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.SETTINGS);
        ((Spinner) shown(screen, R.id.workweekSpiner)).setSelection(0);
        ((Spinner) shown(screen, R.id.countWeeks)).setSelection(1);
        // Index 0 of the work-week spinner and index 1 of the week-count spinner are chosen;
        // idling lets the selection callbacks run before leaving.
        idle();
        click(shown(screen, R.id.imgBackArrow));
        // Leaving the settings screen finishes the activity.
        assertTrue(screen.isFinishing());

        // The diary's day headers are upper case and the timetable's are not, so each is searched
        // in its own form.
        String diary = rows(start(ActivityMain.class, new Intent()), R.id.recicleView).toString();
        assertTrue(diary, diary.contains("FRIDAY") && !diary.contains("SATURDAY"));
        Activity timetable = start(ActivitySchedule.class, new Intent());
        assertNotNull(shown(timetable, R.id.btnSecondWeek));
        String days = rows(timetable, R.id.listView).toString();
        assertTrue(days, days.contains("Friday") && !days.contains("Saturday"));
    }

    /** About — feedback e-mail with the device's details, product links, and the drawer's rate. */
    @Test
    public void aboutSendsFeedbackAndOpensLinks() throws Exception {
        // A fake mail activity registered for ACTION_SEND with message/rfc822, so an e-mail intent
        // resolves to an activity in Robolectric's package manager.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        packages.addIntentFilterForActivity(mail, new IntentFilter(Intent.ACTION_SEND, "message/rfc822"));

        Activity screen = openFromDrawer(SecondaryActivityMediatorItems.ABOUT);
        assertEquals("School Diary Version 3.1.2", ((TextView) shown(screen, R.id.txtVersion)).getText().toString());
        click(shown(screen, R.id.contactLayout));
        // The feedback e-mail's text must include the device's manufacturer and model.
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MANUFACTURER + " " + Build.MODEL));
        click(shown(screen, R.id.segmentCuteShot));
        assertEquals("http://vendor.example/products/photo.html", shadowOf(screen).getNextStartedActivity().getDataString());

        // Rate is a drawer row, so it is tapped on a fresh main screen and its intent is checked
        // without starting it.
        Intent rate = tapDrawer(start(ActivityMain.class, new Intent()), SecondaryActivityMediatorItems.RATE);
        assertEquals("https://play.google.com/store/apps/details?id=com.mibetro.schedule", rate.getDataString());
    }

    /** The secondary host shows the root screen of each item's tab; without an item it closes. */
    @Test
    public void secondaryHostShowsEachItemsScreen() {
        // Each pair is an item name and the id of a view that only that item's root screen holds.
        Object[][] roots = {{"SUBJECTS", R.id.subjectList}, {"CONTACTS", R.id.typesLayout},
                {"STORE", R.id.purchasesList}, {"SCHEDULE", R.id.segments}, {"BELLS", R.id.bellsView},
                {"PROFILE", R.id.profileView}, {"SETTINGS", R.id.evaluationSystem}, {"ABOUT", R.id.txtVersion}};
        for (Object[] root : roots) {
            Activity host = start(ActivitySecondary.class,
                    new Intent().putExtra("ARG_ACTIVITY_ACTION_NAME", (String) root[0]));
            assertNotNull((String) root[0], host.findViewById((Integer) root[1]));
        }

        // Here the name is given in lower case and still opens the contacts screen.
        Activity contacts = start(ActivitySecondary.class, new Intent().putExtra("ARG_ACTIVITY_ACTION_NAME", "contacts"));
        click(shown(contacts, R.id.imgAddContact));
        ((TextView) shown(contacts, R.id.editName)).setText("Ivan Petrov");
        // Back saves the contact being edited and returns to the list; a second back closes the
        // host.
        contacts.onBackPressed();
        idle();
        assertNotNull(text(contacts, "Ivan Petrov"));
        contacts.onBackPressed();
        assertTrue(contacts.isFinishing());

        // Without an action name the host finishes at once with result code 72001.
        Activity none = start(ActivitySecondary.class, new Intent());
        assertTrue(none.isFinishing());
        assertEquals(72001, shadowOf(none).getResultCode());
    }

    // ---------------------------------------------------------------- helpers

    /** The device's contacts as the picker's answer is read: one contact with a phone and an e-mail. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Paths under /contacts get the contact row; any other path is treated as a data
            // query, whose single DATA1 column holds the phone when the path ends in phones and
            // the e-mail otherwise.
            boolean contact = uri.getPath().startsWith("/contacts");
            MatrixCursor cursor = new MatrixCursor(contact ? new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME}
                    : new String[]{ContactsContract.Data.DATA1});
            // Each query returns exactly one row, whatever the projection, selection or arguments.
            cursor.addRow(contact ? new Object[]{"7", "1", "Petr Sidorov"}
                    : new Object[]{uri.getPath().endsWith("phones") ? "+7 900 333" : "petr@school.example"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups, inserts, deletes and updates change nothing here.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }


    /** Starts the main screen, taps the drawer row of item and starts the screen it asks for. */
    private static Activity openFromDrawer(SecondaryActivityMediatorItems item) {
        // The drawer's intent names a component; that class is started with the same intent so its
        // extras reach it.
        Intent next = tapDrawer(start(ActivityMain.class, new Intent()), item);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** Taps the drawer row of item; gives the intent it starts (the permission request is passed over). */
    private static Intent tapDrawer(ActivityMain main, SecondaryActivityMediatorItems item) {
        ListView list = (ListView) main.findViewById(R.id.left_list_drawer);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity against the enum item, and each matching row is
            // clicked.
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(null, i, 0);
            }
        }
        Intent next;
        // Started activities are taken in order, skipping permission requests, until a screen's
        // intent is found or none is left.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertNotNull(item.name(), next);
        return next;
    }

    /** The Monday the timetable and the diary take as the start of this week (+ weeks). */
    private static Date monday(int weeks) {
        // Calendar.set(DAY_OF_WEEK) moves within the current week as the default locale counts it
        // and keeps the current time of day; weeks=1 gives the following week's Monday.
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.add(Calendar.DATE, 7 * weeks);
        return monday.getTime();
    }

    private static Date time(String hhmm) {
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, hhmm);
    }

    /** The shown TextView with exactly this text. */
    private static TextView text(Activity activity, String text) {
        TextView view = text(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    private static TextView text(View view, String text) {
        // Depth-first, pre-order search: an invisible view hides its whole subtree, and only an
        // exact match of the whole text counts.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest enclosing view with the id (a list row's clickable part). */
    private static View ancestor(View view, int id) {
        // Precondition: some ancestor has the id; the starting view itself counts as one.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the click, so a view
        // without a listener fails here; idling afterwards lets posted work run.
        assertTrue(view.performClick());
        idle();
    }

    /** The view with the id that is shown (views of hidden fragments are skipped). */
    private static View shown(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        assertNotNull(String.valueOf(id), view);
        return view;
    }

    /**
     * The same visible-only depth-first search, matching by id instead of text.
     */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Returns the first visible view of the type in pre-order, which may be the starting view
        // itself.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of a list (RecyclerView or ListView), each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Activity activity, int id) {
        View list = shown(activity, id);
        List<String> rows = new ArrayList<>();
        if (list instanceof ListView) {
            // Each position gets a fresh row from getView, with no view handed in for reuse.
            for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
                rows.add(texts(((ListView) list).getAdapter().getView(i, null, (ListView) list)));
            }
            return rows;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created for each item's view type and bound unattached, so rows that
            // would be scrolled off screen are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    private static String texts(View view) {
        // A hidden view contributes nothing; a TextView gives its text as is; a group joins its
        // children's non-empty texts with single spaces, so children 08:10, Algebra and 204 give
        // "08:10 Algebra 204".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    all.append(all.length() > 0 ? " " : "").append(text);
                }
            }
        }
        return all.toString();
    }
}
