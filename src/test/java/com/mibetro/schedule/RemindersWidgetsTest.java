/*
 * Checks the alarms and notification that follow from stored lessons and reminders, and the two
 * home-screen widgets, under Robolectric. Each test writes days and lessons to the database with
 * lesson, then drives Android components by hand: the activity lifecycle through an
 * ActivityController, alarms through ShadowAlarmManager, and widgets through
 * ShadowAppWidgetManager. Where a widget update starts a service, the test runs that service
 * itself. texts flattens a view tree into one string of its visible texts so whole widget layouts
 * compare at once, and listRows does the same for each row a WidgetService factory produces.
 */
package com.mibetro.schedule;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.services.api_services.LocalAlarmService;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.activities.temp.ActivitySchedule;
import com.mibetro.schedule.views.fragments.widget.LessonWidgetProvider;
import com.mibetro.schedule.views.fragments.widget.LessonWidgetService;
import com.mibetro.schedule.views.tabs.common.SecondaryActivityMediatorItems;
import com.mibetro.schedule.views.ui.cells.UIScheduleCell;
import com.mibetro.schedule.views.widget.WidgetProvider;
import com.mibetro.schedule.views.widget.WidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lesson and homework reminders and the home-screen widgets. */
public class RemindersWidgetsTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so each test gets fresh fields; widgets records
     * the widgets each test places.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Leaving the main screen sets an alarm per lesson and reminder; one fires a notification. */
    @Test
    public void leavingTheMainScreenSchedulesRemindersThatNotify() {
        // Lessons are stored once the screen is up: Robolectric's PendingIntents keep the Intent they
        // were made from, so those made by onStart's clearing would all share one Intent's extras.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        // Starting the main screen asks for POST_NOTIFICATIONS.
        assertTrue(Arrays.asList(shadowOf(main.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        // From 21:00 on, the lessons move to tomorrow so that their alarms, the first at 21:50,
        // still lie ahead.
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) >= 21) {
            day.add(Calendar.DATE, 1);
        }
        lesson(day.getTime(), "Algebra", "22:00", "22:45");
        lesson(day.getTime(), "Physics", "23:00", "23:45");
        // Ten minutes before 22:00 gives the 21:50 Algebra alarm computed below; Physics's is then
        // 22:50.
        CSettings.getInstance().setTimeNotification(10);
        day.set(Calendar.HOUR_OF_DAY, 21);
        day.set(Calendar.MINUTE, 50);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Exactly 21:50:00.000, because seconds and milliseconds were zeroed.
        long algebraAlarm = day.getTimeInMillis();
        // A homework reminder 2^32 ms (about 50 days) after the first lesson alarm keeps its own alarm.
        DBNotification.insert(new CNotification(DBBase.GenUUID(), null, "Essay", new Date(algebraAlarm + (1L << 32)), 1));

        // Pausing and stopping sets the alarms: two lessons plus the homework reminder make three.
        main.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(3, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(algebraAlarm, first.getTriggerAtMs());

        // Firing the alarm only starts LocalAlarmService; the test builds that service from the
        // started intent and runs its command, which posts the notification.
        alarms.fireAlarm(first);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalAlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocalAlarmService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("School Diary", shadowOf(posted).getContentTitle().toString());
        assertEquals("Algebra starts in 10 min", shadowOf(posted).getContentText().toString());

        // Coming back to the foreground clears every alarm.
        main.start();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Both widgets list today's lessons from the database; a tap opens the main screen. */
    @Test
    public void widgetsListTodaysLessons() {
        Calendar today = Calendar.getInstance();
        lesson(today.getTime(), "Algebra", "08:00", "08:45");
        // Physics ends at 23:59, so today still has a lesson ahead at any run time, which keeps
        // both widgets on today; tomorrow's Chemistry must be left out.
        lesson(today.getTime(), "Physics", "09:00", "23:59");
        today.add(Calendar.DATE, 1);
        lesson(today.getTime(), "Chemistry", "08:00", "08:45");
        String date = CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, new Date());

        View plain = lessonWidget();
        // The plain widget shows everything in one tree: the date, then for each lesson its
        // number, title, times and the "12" stored with it.
        assertEquals(date + " 1. Algebra 08:00 - 08:45 12 2. Physics 09:00 - 23:59 12", texts(plain));
        // Clicking the plain widget's list starts ActivityMain.
        plain.findViewById(R.id.listWidgets).performClick();
        idle();
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The WidgetProvider layout shows only the date itself; its lessons come as list rows,
        // with no spaces around the dash.
        View list = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_2));
        assertEquals(date, texts(list));
        assertEquals(Arrays.asList("1. Algebra 08:00-08:45 12", "2. Physics 09:00-23:59 12"), listRows(list));
    }

    /** Once today's lessons are over, both widgets show tomorrow's. */
    @Test
    public void widgetsShowTomorrowOnceTodayIsOver() {
        Calendar tomorrow = Calendar.getInstance();
        // Ended at midnight, so it is over whenever the test runs.
        lesson(tomorrow.getTime(), "Algebra", "00:00", "00:00");
        tomorrow.add(Calendar.DATE, 1);
        lesson(tomorrow.getTime(), "Chemistry", "08:00", "08:45");
        // The date shown is tomorrow's; only the plain widget adds a Tomorrow label.
        String date = CDateUtils.dateToString(CDateUtils.DAY_DD_MMMM_YYYY_FORMATTER, tomorrow.getTime());

        View plain = lessonWidget();
        assertEquals(date + " Tomorrow 1. Chemistry 08:00 - 08:45 12", texts(plain));
        View list = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_2));
        assertEquals(date, texts(list));
        assertEquals(Arrays.asList("1. Chemistry 08:00-08:45 12"), listRows(list));
    }

    /** A lesson deleted in the timetable makes both placed widgets redraw. */
    @Test
    public void timetableChangeRedrawsTheWidgets() {
        int plain = widgets.createWidget(LessonWidgetProvider.class, R.layout.widget);
        TextView listDay = (TextView) widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_2)).findViewById(R.id.txtDay);
        String shown = listDay.getText().toString();
        // The day text is blanked and started services cleared, so a day text back in place and a
        // started service can only come from the redraw after the deletion.
        listDay.setText("");
        shadowOf(app).clearStartedServices();

        ActivityMain main = start(ActivityMain.class, new Intent());
        ListView drawer = (ListView) main.findViewById(R.id.left_list_drawer);
        // The drawer entry is chosen by its item, not by position.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i) == SecondaryActivityMediatorItems.SCHEDULE) {
                drawer.performItemClick(null, i, 0);
            }
        }
        // Robolectric records a started activity without launching it, so the timetable is started
        // from the intent the drawer click recorded.
        Activity timetable = start(ActivitySchedule.class, shadowOf(main).getNextStartedActivity());
        // Deletes the first schedule cell found in the timetable's tree.
        click(first(timetable.getWindow().getDecorView(), UIScheduleCell.class), R.id.btnDelete);

        // The plain widget redraws through LessonWidgetService, started with the placed widget's
        // id.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(LessonWidgetService.class.getName(), update.getComponent().getClassName());
        assertEquals(plain, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        // The list widget's day text is set again, equal to what it showed before blanking.
        assertEquals(shown, listDay.getText().toString());
    }

    /** Places a LessonWidgetProvider widget and runs the service its update starts. */
    private View lessonWidget() {
        // Placing the widget makes its provider start LessonWidgetService; running that service
        // puts the views it pushes in place before they are read.
        int id = widgets.createWidget(LessonWidgetProvider.class, R.layout.widget);
        Robolectric.buildService(LessonWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return widgets.getViewFor(id);
    }

    /** The rows the WidgetProvider's list gets from its WidgetService, as the home screen binds them. */
    private List<String> listRows(View widget) {
        // onCreate and onDataSetChanged are called before any row is read; each row is inflated
        // with the widget's lvList as parent.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetService.class));
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(texts(factory.getViewAt(i).apply(app, (ViewGroup) widget.findViewById(R.id.lvList))));
        }
        return rows;
    }

    private static void lesson(Date date, String title, String start, String end) {
        // Reuses the day row already stored for the date, so lessons added for the same date share
        // one day.
        CDay day = DBDay.getItemOf(date);
        if (day == null) {
            day = new CDay(DBBase.GenUUID(), date);
            DBDay.update(day);
        }
        DBLesson.update(new CLesson(DBBase.GenUUID(), day.getKeyId(), title, "12",
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, start), CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, end)));
    }

    private static String texts(View view) {
        // A hidden view gives an empty string, so nothing under it is counted. A text view gives
        // its text. A group joins its children's non-empty texts depth-first with single spaces.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                all.append(all.length() > 0 ? " " : "").append(text);
            }
        }
        return all.toString();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
