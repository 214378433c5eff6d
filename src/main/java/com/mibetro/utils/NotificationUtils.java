/*
 * Schedules and cancels wake-up alarms for lesson start reminders and homework notifications, each
 * delivered as a broadcast to AlarmReceiver, and keeps an in-memory title and message registry
 * keyed by the same request code. setupNotifications reads upcoming lessons and type-1
 * notifications, derives a request code from each alarm time in seconds, sets the alarm and
 * records the text. clearNotifications recomputes the codes from the same data, cancels those
 * alarms and then empties the registry. Only these two methods are synchronized; the registry
 * methods are not.
 */
package com.mibetro.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibetro.api_services.AlarmReceiver;
import com.mibetro.model.database.data.CNotification;
import com.mibetro.model.database.data.CNotifyLesson;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBNotification;
import com.mibetro.schedule.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Class helper send notification
 *
 */
public final class NotificationUtils
{
    /**
     * Used both as intent extra names and as bundle keys in the registry.
     */
    private static final String KEY_TITLE       = "title";
    private static final String KEY_MESSAGE     = "message";

    /**
     * Map contain notifications
     */
    private static final HashMap<Integer, Bundle> mMap = new HashMap<>();

    /**
     * Add notification info to {@link #mMap}
     * @param key - int
     * @param title - String
     * @param message - String
     */
    public static void addNotification(int key, String title, String message)
    {
        // An existing bundle is reused, so a second call for the same code overwrites its title
        // and message.
        Bundle data;
        if (!mMap.containsKey(key)) {
            data = new Bundle();
            mMap.put(key, data);
        } else {
            data = mMap.get(key);
        }
        data.putString(KEY_TITLE, title);
        data.putString(KEY_MESSAGE, message);
    }

    /**
     * Get notification title
     * @param requestCode - int
     * @return String
     */
    public static String getTitle(int requestCode)
    {
        // addNotification must have been called for this code first; otherwise get returns null
        // and this throws NullPointerException.
        return mMap.get(requestCode).getString(KEY_TITLE);
    }

    /**
     * Get notification message
     * @param requestCode - int
     * @return String
     */
    public static String getMessage(int requestCode)
    {
        return mMap.get(requestCode).getString(KEY_MESSAGE);
    }

    /**
     * Clear all notifications
     */
    public static void clear()
    {
        mMap.clear();
    }

    /**
     * Restore notifications
     * @param appContext - Context
     */
    public static synchronized void setupNotifications(Context appContext)
    {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent;
		PendingIntent pendingIntent;
        // Set up lesson notification
        String title = appContext.getString(R.string.app_name);
        List<CNotifyLesson> lessons = DBLesson.getNotificationsOf(Calendar.getInstance().getTime());
        if (lessons != null && !lessons.isEmpty()) {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            int min = CSettings.getInstance().getTimeNotification();
			// A lead time of zero or less disables lesson reminders entirely, while homework
			// alarms are still scheduled.
			if(min>0) {
				String message = appContext.getString(R.string.start_lesson_format);
				for (CNotifyLesson notifyLesson : lessons) {
					// Calculate time
					long timeMillis = notifyLesson.getDateTime().getTime() - (min * 60 * 1000);
					if (timeMillis > currentTimeMillis) {
						int requestCode = (int) (timeMillis / 1000);
						// Set alarm for notification
						intent = new Intent(appContext, AlarmReceiver.class);
						intent.putExtra(KEY_TITLE, title);
						// The format receives the lesson title first, then the lead time in
						// minutes.
						intent.putExtra(KEY_MESSAGE, String.format(message, notifyLesson.getTitle(), min));
						pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
						addNotification(requestCode, title, String.format(message, notifyLesson.getTitle(), min));
					}
				}
			}
        }
        // Schedule Homework Notification
        List<CNotification> homeNotifyList = DBNotification.getItemByType(1);
        if (homeNotifyList != null && !homeNotifyList.isEmpty()) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            for (CNotification notification : homeNotifyList) {
                // Homework alarms fire exactly at their stored time, with no lead, and only if
                // that time is still ahead.
                if (notification.getAlarmTime().after(calendar.getTime())) {
                    int requestCode = (int) (notification.getAlarmTime().getTime() / 1000);
                    // Set alarm for notification
                    intent = new Intent(appContext, AlarmReceiver.class);
                    intent.putExtra(KEY_TITLE, title);
                    intent.putExtra(KEY_MESSAGE, notification.getMessage());
                    long timeMillis = notification.getAlarmTime().getTime();
                    pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
                    addNotification(requestCode, title, notification.getMessage());
                }
            }
        }
    }

    /**
     * Cancel existed notifications
     * @param appContext
     */
    public static synchronized void clearNotifications(Context appContext)
    {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        // One intent without extras serves every cancel, because PendingIntent matching ignores
        // extras and compares the component and the request code.
        Intent intent = new Intent(appContext, AlarmReceiver.class);

		//Clear lesson notification
        List<CNotifyLesson> lessons = DBLesson.getNotificationsOf(Calendar.getInstance().getTime());
        if( lessons != null && ! lessons.isEmpty()) {
            // Codes are recomputed with the current lead time, so they match the scheduled alarms
            // only if the setting has not changed since setupNotifications ran.
            int min = CSettings.getInstance().getTimeNotification();
            for (CNotifyLesson notifyLesson : lessons) {
                // Calculate time
                long timeMillis = notifyLesson.getDateTime().getTime() - (min * 60 * 1000);
                int requestCode = (int) (timeMillis / 1000);
                pendingIntent =PendingIntent.getBroadcast(appContext, requestCode, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
        }

        // Clear Homework Notification
        List<CNotification> homeNotifyList = DBNotification.getItemByType(1);
        if( homeNotifyList != null && ! homeNotifyList.isEmpty()) {
            for (CNotification notification : homeNotifyList) {
                int requestCode = (int) (notification.getAlarmTime().getTime() / 1000);
                pendingIntent =PendingIntent.getBroadcast(appContext, requestCode, intent, 0);
                alarmManager.cancel(pendingIntent);
            }
        }
        // The registry is emptied only after every matching alarm has been cancelled.
        clear();
    }
}
