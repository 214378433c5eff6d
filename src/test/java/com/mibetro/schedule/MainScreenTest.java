/*
 * Tests app start and the main screen. `launchTarget` runs ActivityWelcome, advances the main
 * looper past its timer and returns the class it started. That lets tests check the seeding done
 * on a first start and the lesson copying done on a later one. Other tests start ActivityMain and
 * locate fragments through nested fragment managers (`fragment`, `find`). They find a diary row by
 * its title (`row`), open the lesson editor from it (`change`), and compare shown texts (`texts`)
 * and sorted database titles (`titles`, `titlesOfWeek`). `dayOf` and `time` build the day records
 * and today-dated times the lessons need.
 */
package com.mibetro.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CCalendarDay;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.activities.ActivityWizard;
import com.mibetro.schedule.views.activities.temp.ActivityBells;
import com.mibetro.schedule.views.fragments.diary.FChangeLesson;
import com.mibetro.schedule.views.fragments.diary.FDiary;
import com.mibetro.schedule.views.tabs.activity_main.FBooksTabMediator;
import com.mibetro.schedule.views.tabs.activity_main.FDiaryTabMediator;
import com.mibetro.schedule.views.tabs.activity_main.FHomeworkTabMediator;
import com.mibetro.schedule.views.tabs.activity_main.FMarkTabMediator;
import com.mibetro.schedule.views.tabs.activity_main.FNotesTabMediator;
import com.mibetro.schedule.views.ui.cells.UISubDiaryCell;
import com.mibetro.schedule.views.ui.dialogs.CalendarPicker;
import com.mibetro.schedule.views.ui.widgets.UIDrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, a fresh database, the main shell, the diary tab, editing a lesson from the diary. */
public class MainScreenTest extends AppTest {

    /** A fresh install seeds the database, the first start opens the wizard, a later one the main screen. */
    @Test
    public void launcherSeedsFreshInstallAndPicksTheNextScreen() {
        // The first launch both seeds the data checked below and goes to the wizard.
        assertEquals(ActivityWizard.class.getName(), launchTarget());

        List<String> subjects = new ArrayList<>();
        for (CHelper helper : DBHelper.getAllItems()) {
            subjects.add(helper.getContent());
        }
        // Fifteen subject helpers are seeded, among them the three checked by name.
        assertEquals(15, subjects.size());
        assertTrue(subjects.containsAll(Arrays.asList("Mathematics", "Physics", "Physical Education")));
        List<String> bells = new ArrayList<>();
        for (CBellTemplate bell : DBBellTemplate.getAllItems()) {
            bells.add(bell.getScheduleString());
        }
        // Six seeded bells in order, each 45 minutes long with 10-minute breaks between them.
        assertEquals(Arrays.asList("08:00 - 08:45", "08:55 - 09:40", "09:50 - 10:35", "10:45 - 11:30", "11:40 - 12:25",
                "12:35 - 13:20"), bells);
        assertEquals("2.0.7", CSettings.getInstance().getVersion());

        List<CQuarter> quarters = DBQuarter.getAllItems();
        assertEquals(1, quarters.size());
        // The default period: the 1st of the previous month to the last day of the next one.
        Calendar start = Calendar.getInstance();
        // A September "now" keeps the current month, and any other month steps back one: run on 15
        // October, the start is 1 September.
        start.add(Calendar.MONTH, start.get(Calendar.MONTH) == Calendar.SEPTEMBER ? 0 : -1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        // August keeps its month, and any other month steps forward one; add clamps the day (31
        // Jan becomes 28 or 29 Feb), and getActualMaximum then moves to the month's last day, so
        // 15 October ends on 30 November.
        end.add(Calendar.MONTH, end.get(Calendar.MONTH) == Calendar.AUGUST ? 0 : 1);
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Dates are compared as day strings, so the time of day does not matter.
        assertEquals(day(start.getTime()), day(quarters.get(0).getStartDate()));
        assertEquals(day(end.getTime()), day(quarters.get(0).getEndDate()));
        assertFalse(CSettings.getInstance().getFirstStart());

        // A second launch goes to the main screen and must not seed another quarter.
        assertEquals(ActivityMain.class.getName(), launchTarget());
        assertEquals(1, DBQuarter.getAllItems().size());
    }

    /** The launcher's timer: the name of the activity it starts. */
    private static String launchTarget() {
        // setup() creates, starts and resumes the activity, and three seconds of looper time let
        // its timer fire before the started intent is read.
        Activity welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The welcome screen must finish itself after starting the next one.
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    /** The what's-new dialog once, the tab buttons, the drawer with its grouped items. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as AppStart runs the app: the hint's reveal is drawn as on a device
    public void mainShellSwitchesTabsAndOpensTheDrawer() {
        ActivityMain main = start(ActivityMain.class, new Intent());
        View dialog = main.findViewById(R.id.dialogLayout);
        assertTrue(dialog.isShown());
        click(main.getWindow().getDecorView(), R.id.btnDone);
        assertFalse(dialog.isShown());

        // The tab fragments are children of the first top-level fragment.
        FragmentManager tabs = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        // buttons and screens are parallel arrays: clicking buttons[i] must leave only screens[i]
        // visible. The diary comes last, so FDiary is on screen for the burger click.
        int[] buttons = {R.id.btnMenu02, R.id.btnMenu03, R.id.btnMenu04, R.id.btnMenu14, R.id.btnMenu01};
        Class<?>[] screens = {FHomeworkTabMediator.class, FNotesTabMediator.class, FMarkTabMediator.class,
                FBooksTabMediator.class, FDiaryTabMediator.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main.findViewById(R.id.tabSegments), buttons[i]);
            List<Fragment> shown = new ArrayList<>();
            for (Fragment tab : tabs.getFragments()) {
                if (tab.isVisible()) {
                    shown.add(tab);
                }
            }
            assertEquals(1, shown.size());
            // The message is the shown fragment's toString, which names the wrong tab on failure.
            assertTrue(shown.get(0).toString(), screens[i].isInstance(shown.get(0)));
        }

        click(fragment(main, FDiary.class).getView(), R.id.imgBurger);
        UIDrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: each frame's computeScroll moves the drawer on.
        for (int frame = 0; frame < 20; frame++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fabNetworks).getVisibility());
        ListView list = main.findViewById(R.id.left_list_drawer);
        List<String> items = new ArrayList<>();
        int bells = -1;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Entries that are not enums, such as headers and separators, are recorded as "-".
            items.add(item instanceof Enum ? ((Enum<?>) item).name() : "-");
            // The Bells position is kept so that its row can be tapped below.
            if ("BELLS".equals(items.get(i))) {
                bells = i;
            }
        }
        assertEquals(Arrays.asList("-", "-", "DIARY", "SUBJECTS", "CONTACTS", "STORE", "-", "SCHEDULE", "BELLS",
                "SETTINGS", "-", "ABOUT", "RATE", "-"), items);
        assertTrue(texts(list).containsAll(Arrays.asList("Diary", "Bell schedule")));
        // The first opening's sign-in hint covers the drawer and takes touches until it has shrunk away.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, main.findViewById(R.id.syncInfoView).getVisibility());
        // The tap goes through the window's touch dispatch, so a view still covering the item
        // would take it, unlike performClick.
        tap(list.getChildAt(bells));
        assertEquals(ActivityBells.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(drawer, R.id.fabNetworks);
        // The social button starts an activity whose data is the group's page address.
        assertEquals("https://social.example/groups/app-group/", shadowOf(main).getNextStartedActivity().getDataString());

        main.finish();
        ActivityMain again = start(ActivityMain.class, new Intent());
        // The dialog is not shown on a second start of the main screen.
        assertFalse(again.findViewById(R.id.dialogLayout).isShown());
    }

    /** The week with its lessons, the countdown, a lesson edited and deleted, the calendar filling an empty week. */
    @Test
    @Config(qualifiers = "+h3000dp") // every row of the two weeks is laid out
    public void diaryShowsTheWeekAndEditsALesson() {
        CSettings.getInstance().setVersion("3.1.2");
        Calendar monday = Calendar.getInstance();
        // The date moves to Monday of the current week, as bounded by the calendar's first day of
        // week.
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        CDay day = dayOf(monday.getTime());
        // time() gives today's date with the given clock time, so only the day key ties these
        // lessons to Monday.
        DBLesson.update(new CLesson(DBBase.GenUUID(), day.getKeyId(), "Physics", "12", time(8, 0), time(8, 45)));
        DBLesson.update(new CLesson(DBBase.GenUUID(), day.getKeyId(), "Algebra", "5", time(8, 55), time(9, 40)));
        // A lesson today at 23:58 keeps a lesson ahead at almost any run time, which the countdown
        // title below depends on.
        DBLesson.update(new CLesson(DBBase.GenUUID(), dayOf(new Date()).getKeyId(), "History", "", time(23, 58), time(23, 59)));

        ActivityMain main = start(ActivityMain.class, new Intent());
        View diary = fragment(main, FDiary.class).getView();
        assertTrue(texts(diary).containsAll(Arrays.asList("Physics", "Algebra")));
        assertEquals("Lesson starts in", ((TextView) diary.findViewById(R.id.countdownLayout).findViewById(R.id.txtTitle)).getText().toString());

        // A row's second view opens FChangeLesson; a title saved by its arrow or by Back shows in the diary.
        ((TextView) change(main, diary, "Physics").findViewById(R.id.editTitle)).setText("Chemistry");
        // The back arrow is one way of leaving the editor with the new title.
        click(fragment(main, FChangeLesson.class).getView(), R.id.imgBackArrow);
        ((TextView) change(main, diary, "Algebra").findViewById(R.id.editTitle)).setText("Geometry");
        // Back is the other way; idle lets the diary refresh before it is read.
        main.onBackPressed();
        idle();
        assertTrue(texts(diary).containsAll(Arrays.asList("Chemistry", "Geometry")));
        assertFalse(texts(diary).contains("Physics") || texts(diary).contains("Algebra"));
        // titles() sorts, so the check does not depend on the stored order.
        assertEquals(Arrays.asList("Chemistry", "Geometry"), titles(DBLesson.getAllItemsOf(day.getKeyId())));

        // Inside the editor, btnDelete removes the lesson from both the diary and the database.
        click(change(main, diary, "Geometry"), R.id.btnDelete);
        assertFalse(texts(diary).contains("Geometry"));
        assertEquals(Arrays.asList("Chemistry"), titles(DBLesson.getAllItemsOf(day.getKeyId())));

        // The calendar picker: a day next month, in an empty week, is filled from this week.
        click(diary, R.id.imgBtnCalendar);
        // The picker is found by its tag, and once a day is chosen the same lookup must return
        // null.
        CalendarPicker picker = diary.findViewWithTag("CalendarPicker");
        click(picker, R.id.imgBtnNextMonth);
        GridView grid = picker.findViewById(R.id.gridCalendar);
        Calendar target = Calendar.getInstance();
        target.add(Calendar.MONTH, 1);
        // Day 15 exists in every month, so setting it never rolls over after add has clamped the
        // day.
        target.set(Calendar.DAY_OF_MONTH, 15);
        for (int i = 0; i < grid.getCount(); i++) {
            // Cells are matched by full day string, since the grid can also hold days of
            // neighbouring months.
            if (day(((CCalendarDay) grid.getItemAtPosition(i)).getDay()).equals(day(target.getTime()))) {
                grid.performItemClick(null, i, i);
            }
        }
        idle();
        assertNull(diary.findViewWithTag("CalendarPicker"));
        List<CLesson> copied = new ArrayList<>();
        // Every day of the target week is collected, because the copied lesson may land on any of
        // them.
        for (CDay filled : DBDay.getDaysOfWeek(target.getTime())) {
            copied.addAll(DBLesson.getAllItemsOf(filled.getKeyId()));
        }
        assertTrue(titles(copied).contains("Chemistry"));
        assertTrue(texts(diary).contains("Chemistry"));
    }

    /** A main screen recreated (a rotation) keeps one diary, and its rows still open the lesson editor. */
    @Test
    public void recreatedMainScreenKeepsOneDiaryThatEdits() {
        CSettings.getInstance().setVersion("3.1.2");
        DBLesson.update(new CLesson(DBBase.GenUUID(), dayOf(new Date()).getKeyId(), "Physics", "12", time(8, 0), time(8, 45)));
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        // recreate() destroys and rebuilds the activity as a rotation would.
        ActivityMain main = controller.recreate().get();
        idle();
        int diaries = 0;
        // FDiary instances are counted under every child of the diary tab, so a duplicate left by
        // recreation would make the count 2.
        for (Fragment tab : fragment(main, FDiaryTabMediator.class).getChildFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof FDiary) diaries++;
            }
        }
        assertEquals(1, diaries);
        assertNotNull(change(main, fragment(main, FDiary.class).getView(), "Physics"));
    }

    /** On a later start: CLessonsCopier fills this week and the next from the last two weeks in turn, once. */
    @Test
    public void laterStartCopiesTheTwoWeekTimetableOnce() {
        CSettings.getInstance().setFirstStart();
        CSettings.getInstance().setVersion("3.1.2");
        // A two-week timetable cycle.
        CSettings.getInstance().setCountWeeks(2);
        Calendar week = Calendar.getInstance();
        week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Monday three weeks back holds Algebra, its Sunday holds Music, and Monday two weeks back
        // holds Biology.
        week.add(Calendar.WEEK_OF_YEAR, -3);
        DBLesson.update(new CLesson(DBBase.GenUUID(), dayOf(week.getTime()).getKeyId(), "Algebra", "", time(8, 0), time(8, 45)));
        // The week's Sunday, six days after its Monday, is copied into the same target week.
        week.add(Calendar.DATE, 6);
        DBLesson.update(new CLesson(DBBase.GenUUID(), dayOf(week.getTime()).getKeyId(), "Music", "", time(8, 0), time(8, 45)));
        week.add(Calendar.DATE, -6);
        // After undoing the six days, this step reaches Monday two weeks back.
        week.add(Calendar.WEEK_OF_YEAR, 1);
        DBLesson.update(new CLesson(DBBase.GenUUID(), dayOf(week.getTime()).getKeyId(), "Biology", "", time(8, 0), time(8, 45)));

        // Two launches give the same lists, so the copy happens on the first launch only and is
        // not repeated.
        for (int run = 0; run < 2; run++) {
            assertEquals(ActivityMain.class.getName(), launchTarget());
            Calendar next = Calendar.getInstance();
            next.add(Calendar.WEEK_OF_YEAR, 1);
            // Week -3's lessons fill this week and week -2's fill the next one.
            assertEquals(Arrays.asList("Algebra", "Music"), titlesOfWeek(new Date()));
            assertEquals(Arrays.asList("Biology"), titlesOfWeek(next.getTime()));
        }
        // No quarter is seeded on this start, and getAllItems is expected to return null rather
        // than an empty list.
        assertNull(DBQuarter.getAllItems());
    }

    private static List<String> titlesOfWeek(Date date) {
        List<CLesson> lessons = new ArrayList<>();
        for (CDay day : DBDay.getDaysOfWeek(date)) {
            lessons.addAll(DBLesson.getAllItemsOf(day.getKeyId()));
        }
        return titles(lessons);
    }

    /**
     * Returns the stored day for the date, creating and storing one if none exists.
     */
    private static CDay dayOf(Date date) {
        CDay day = DBDay.getItemOf(date);
        if (day == null) {
            day = new CDay(DBBase.GenUUID(), date);
            DBDay.update(day);
        }
        return day;
    }

    /**
     * Formats only the day part, so two times on the same date compare equal.
     */
    private static String day(Date date) {
        return CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
    }

    private static Date time(int hour, int minute) {
        // Seconds are cleared but milliseconds are not, so two calls can differ below one second.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * Sorted so that comparisons ignore database order.
     */
    private static List<String> titles(List<CLesson> lessons) {
        List<String> titles = new ArrayList<>();
        for (CLesson lesson : lessons) {
            titles.add(lesson.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    /** Opens FChangeLesson from the diary row of that lesson; its view. */
    private static View change(FragmentActivity activity, View diary, String title) {
        // A missing title makes row return null and fails here; idle lets the editor's fragment
        // appear before it is looked up.
        row(diary, title).findViewById(R.id.btnDelete).performClick();
        idle();
        return fragment(activity, FChangeLesson.class).getView();
    }

    /** The diary row showing the lesson title. */
    private static View row(View root, String title) {
        // The first UISubDiaryCell in depth-first order whose txtTitle matches exactly is
        // returned.
        if (root instanceof UISubDiaryCell && title.equals(((TextView) root.findViewById(R.id.txtTitle)).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the views shown inside root. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown also needs every ancestor to be visible. Empty texts are kept, unlike
        // GradesTest's texts, and the results form a list rather than a joined string.
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The fragment of that class anywhere in the activity. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        // A missing fragment fails with the class's simple name.
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Unlike GradesTest's find, visibility is not required, only added and not detached.
            // Children are searched only under added fragments.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isDetached()) {
                return type.cast(fragment);
            }
            T found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of view, dispatched to its window as the system does. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates, so dispatching to the root view lets normal hit
        // testing choose the target.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, a short press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
