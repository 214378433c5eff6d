/*
 * Forwards each alarm broadcast to LocalAlarmService, passing on the broadcast's extras, or, when
 * there are none, a title and message that NotificationUtils builds from this receiver's result
 * code.
 */
package com.mibetro.api_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibetro.utils.NotificationUtils;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, LocalAlarmService.class);
		if(intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()){
			serviceIntent.putExtras(intent.getExtras()); 
		} else {
			serviceIntent.putExtra("title", NotificationUtils.getTitle(getResultCode()));
			serviceIntent.putExtra("message", NotificationUtils.getMessage(getResultCode()));
		}
		context.startService(serviceIntent);

	}
}
