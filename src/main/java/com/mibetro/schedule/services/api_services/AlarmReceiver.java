/*
 * Receives an alarm broadcast and starts LocalAlarmService with the notification text. The
 * incoming extras are passed through when present; otherwise a title and message are looked up
 * from the broadcast result code.
 */
package com.mibetro.schedule.services.api_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibetro.schedule.utils.NotificationUtils;
import com.splunk.mint.Mint;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, LocalAlarmService.class);
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty() ) {
            i.putExtras(intent.getExtras());
        } else {
            i.putExtra("title", NotificationUtils.getTitle(getResultCode()));
            i.putExtra("message", NotificationUtils.getMessage(getResultCode()));
        }
        // Any exception from startService is reported to Mint and printed, so the receiver still
        // returns normally.
        try {
            context.startService(i);
        } catch (Exception e) {
            Mint.logException(e);
            e.printStackTrace();
        }
    }
}
