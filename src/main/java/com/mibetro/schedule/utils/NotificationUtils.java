/*
 * Schedules and cancels alarm-manager broadcasts to AlarmReceiver for upcoming lesson starts and
 * for stored notifications. It also keeps an in-memory table of each alarm's title and message,
 * keyed by request id. setupNotifications reads the current date's lessons and the type-1
 * notifications from the database, sets an RTC_WAKEUP alarm for each future time, and records each
 * alarm with addNotification. clearNotifications recomputes the same request ids to cancel those
 * alarms, then empties the table. The table is static and shared by every caller, and both
 * scheduling methods are synchronized on the class.
 */
package com.mibetro.schedule.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.data.CNotifyLesson;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.services.api_services.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class NotificationUtils {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";

    /**
     * Maps each request id to a bundle holding the title and message; a repeated id reuses its
     * bundle and overwrites both values.
     */
    private static final HashMap<Integer, Bundle> mMap = new HashMap<>();

    public static void addNotification(int id, String title, String message) {
        Bundle value;
        if (!mMap.containsKey(id)){
            value = new Bundle();
            mMap.put(id, value);
        } else {
            value = mMap.get(id);
        }
        value.putString(KEY_TITLE, title);
        value.putString(KEY_MESSAGE, message);
    }

    /**
     * The id must have been added and not yet cleared, because for a missing entry mMap.get
     * returns null.
     */
    public static String getTitle(int id) {
        return mMap.get(id).getString(KEY_TITLE);
    }

    public static String getMessage(int id) {
        return mMap.get(id).getString(KEY_MESSAGE);
    }

    public static void clear(){
        mMap.clear();
    }

    synchronized
    public static void setupNotifications(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            int timeNotification;
            String title = context.getString(R.string.app_name);
            Calendar calendarStart = Calendar.getInstance();
            Date currentDate = calendarStart.getTime();

            List<CNotifyLesson> notifyLessonList = DBLesson.getNotificationsOf(currentDate);
            if (notifyLessonList != null && !notifyLessonList.isEmpty()) {
                long currentTime = calendarStart.getTimeInMillis();

                String sMsg;

                timeNotification = CSettings.getInstance().getTimeNotification();
                // A lead time of zero or less schedules no lesson alarms at all, but the stored
                // notifications below are still scheduled.
                if (timeNotification > 0) {
                    String body = context.getString(R.string.start_lesson_format);
                    for (CNotifyLesson notifyLesson : notifyLessonList) {

                        // The alarm fires timeNotification minutes before the lesson: with 15
                        // minutes, 15 * 60 * 1000 = 900000 ms is subtracted. Only alarms still in
                        // the future are set.
                        long timeAlarmMillis = notifyLesson.getDateTime().getTime() - timeNotification * 60 * 1000;
                        if (timeAlarmMillis > currentTime) {

                            PendingIntent pendingIntent;
                            // The request id is the alarm time in whole seconds, which lets
                            // clearNotifications rebuild it to cancel the alarm. Two alarms in the
                            // same second share an id, and the later one replaces the earlier
                            // through FLAG_UPDATE_CURRENT.
                            int requestId = (int) (timeAlarmMillis / 1000);
                            Intent intent = new Intent(context, AlarmReceiver.class);

                            intent.putExtra(KEY_TITLE, title);
                            sMsg = String.format(body, notifyLesson.getTitle()
                                    , timeNotification);
                            intent.putExtra(KEY_MESSAGE, sMsg);

                            pendingIntent = PendingIntent.getBroadcast(context
                                    , requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeAlarmMillis
                                    , pendingIntent);

                            addNotification(requestId, title, String.format(body, notifyLesson.getTitle()
                                    , timeNotification));
                        }
                    }
                }
            }

            // Each type-1 notification carries its own alarm time and message, and is scheduled
            // directly at that time if the time is still ahead.
            List<CNotification> notificationList = DBNotification.getItemByType(1);
            if (notificationList != null && !notificationList.isEmpty()) {
                Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());

                for (CNotification notification : notificationList) {
                    if (notification.getAlarmTime().after(currentCalendar.getTime())) {

                        PendingIntent pendingIntent;
                        int requestId = (int) (notification.getAlarmTime().getTime() / 1000);
                        Intent intent = new Intent(context, AlarmReceiver.class);

                        intent.putExtra(KEY_TITLE, title);
                        intent.putExtra(KEY_MESSAGE, notification.getMessage());

                        pendingIntent = PendingIntent.getBroadcast(context, requestId
                                , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        alarmMgr.set(AlarmManager.RTC_WAKEUP
                                , notification.getAlarmTime().getTime(), pendingIntent);

                        addNotification(requestId, title, notification.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Cancels alarms by rebuilding PendingIntents with the same request ids and receiver;
     * PendingIntent matching ignores extras, so a bare intent is enough. Lesson ids are derived
     * from the current lead-time setting, so that setting must be the same value that was used
     * when the alarms were set.
     */
    synchronized
    public static void clearNotifications(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            int timeNotification;
            Intent intent = new Intent(context, AlarmReceiver.class);

            Date currentDate = Calendar.getInstance().getTime();

            List<CNotifyLesson> notifyLessonList = DBLesson.getNotificationsOf(currentDate);
            if (notifyLessonList != null && !notifyLessonList.isEmpty()) {

                PendingIntent pendingIntent;
                timeNotification = CSettings.getInstance().getTimeNotification();

                for (CNotifyLesson notifyLesson : notifyLessonList) {

                    long timeAlarmMillis = notifyLesson.getDateTime().getTime() - timeNotification * 60 * 1000;
                    int requestId = (int) (timeAlarmMillis / 1000);
                    pendingIntent = PendingIntent.getBroadcast(context, requestId
                            , intent, PendingIntent.FLAG_IMMUTABLE);
                    alarmMgr.cancel(pendingIntent);
                }
            }

            List<CNotification> notificationList = DBNotification.getItemByType(1);
            if (notificationList != null && !notificationList.isEmpty()) {

                // Unlike setup, this loop does not skip past alarm times; cancelling an alarm that
                // was never set has no effect.
                for (CNotification notification : notificationList) {
                        PendingIntent pendingIntent;
                        int requestId = (int) (notification.getAlarmTime().getTime() / 1000);
                        pendingIntent = PendingIntent.getBroadcast(context, requestId
                                , intent, PendingIntent.FLAG_IMMUTABLE);
                        alarmMgr.cancel(pendingIntent);
                }
            }
            // Empties the title and message table once all the cancels are done.
            clear();
        }
    }
}
