package com.mibetro.schedule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lesson and homework reminders (J24) and the home-screen widgets (J25). */
public class RemindersWidgetsTest extends AppTest {

    /** J24: leaving the main screen sets an alarm per lesson and reminder; one fires a notification. */
    @Test
    public void leavingTheMainScreenSchedulesRemindersThatNotify() {
        // Lessons are stored once the screen is up: Robolectric's PendingIntents keep the Intent they
        // were made from, so those made by onStart's clearing would all share one Intent's extras.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) >= 21) {
            day.add(Calendar.DATE, 1);
        }
        CDay lessons = new CDay(DBBase.GenUUID(), day.getTime());
        DBDay.update(lessons);
        DBLesson.update(new CLesson(DBBase.GenUUID(), lessons.getKeyId(), "Algebra", "12", time("22:00"), time("22:45")));
        DBLesson.update(new CLesson(DBBase.GenUUID(), lessons.getKeyId(), "Physics", "14", time("23:00"), time("23:45")));
        CSettings.getInstance().setTimeNotification(10);
        day.set(Calendar.HOUR_OF_DAY, 21);
        day.set(Calendar.MINUTE, 50);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long algebraAlarm = day.getTimeInMillis();
        // A homework reminder 2^32 ms (about 50 days) after the first lesson alarm keeps its own alarm.
        DBNotification.insert(new CNotification(DBBase.GenUUID(), null, "Essay", new Date(algebraAlarm + (1L << 32)), 1));

        main.pause().stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(algebraAlarm, first.getTriggerAtMs());

        alarms.fireAlarm(first);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalAlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocalAlarmService.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("School Diary", shadowOf(posted).getContentTitle().toString());
        assertEquals("Algebra starts in 10 min", shadowOf(posted).getContentText().toString());

        main.start();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private static Date time(String hhmm) {
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, hhmm);
    }
}
