/*
 * Each start command builds a notification from the intent's title and message extras, posts it on
 * the alarms channel with the system reminder icon, and then stops the service for that start id.
 * onBind returns null, so the service cannot be bound.
 */
package com.mibetro.schedule.services.api_services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mibetro.schedule.R;

/**
 * Started by AlarmReceiver: posts a notification with the "title" and "message" extras it is
 * handed, then stops.
 */
public class LocalAlarmService extends Service {
    private static final String CHANNEL_ID = "alarms";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is posted, but the service still stops below.
        if (intent != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on. Creating a channel whose id
            // already exists makes no second one, so it is done on every alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Each alarm gets its own id, so one reminder does not replace another.
            manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("message"))
                    .setAutoCancel(true)
                    .build());
        }
        // stopSelf with startId stops only if no later start has arrived, so an alarm that came in
        // meanwhile is not cut off.
        stopSelf(startId);
        // If the process is killed after this, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
