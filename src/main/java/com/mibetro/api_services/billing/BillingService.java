/*
 * Binds to the store's in-app billing service and records which billing features it supports.
 * bindService registers a ServiceConnection whose callback checks that support and then sets
 * setupDone. Until then getInAppBillingService returns null, so it returns null right after
 * bindService, because binding is asynchronous. unbindService releases the binding and clears all
 * state.
 */
package com.mibetro.api_services.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.mibetro.api_services.billing.model.CodesBilling;

import java.util.List;

public class BillingService {

	private IInAppBillingService inAppBillingService = null;
	private ServiceConnection serviceConnection = null;
	private Context context = null;
	private boolean setupDone = false;
	private boolean subscriptionUpdateSupport = false;
	private boolean subscriptionsSupported = false;

	public BillingService() {

	}

	public void bindService(Context _context) {
		context = _context;
		this.serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				try {
					inAppBillingService = IInAppBillingService.Stub.asInterface(service);
					String packageName = context.getPackageName();
					// Checks API version 3 for one-time products; an OK reply only sets
					// subscriptionUpdateSupport to false, and the next check may overwrite it.
					int response = inAppBillingService.isBillingSupported(3,
							packageName, "inapp");

					if (response == CodesBilling.OK.getCode()) {
						subscriptionUpdateSupport = false;
					}

					// Version 5 subscription support implies that subscriptions are supported at
					// all; otherwise version 3 subscription support is checked as a fallback.
					response = inAppBillingService.isBillingSupported(5, packageName, "subs");
					if (response == CodesBilling.OK.getCode()) {
						subscriptionUpdateSupport = true;
					}

					if (subscriptionUpdateSupport) {
						subscriptionsSupported = true;
					} else {
						response = inAppBillingService.isBillingSupported(3, packageName, "subs");

						if (response == CodesBilling.OK.getCode()) {
							subscriptionsSupported = true;
						} else {
							subscriptionsSupported = false;
							subscriptionUpdateSupport = false;
						}
					}
					// Reached only when no check threw, so a failing remote call leaves setupDone
					// false and the interface hidden.
					setupDone = true;
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				inAppBillingService = null;
				setupDone = false;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(serviceIntent, 0);
		// Binds only if some service resolves the intent; otherwise the callback never runs and
		// setup never completes.
		if (intentServices != null && !intentServices.isEmpty()) {
			// service available to handle that Intent
			context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void unbindService() {
		// Does nothing before setup completes, so a connection that is still pending stays bound.
		if (serviceConnection != null && context != null && setupDone)
		{
			this.context.unbindService(this.serviceConnection);
			inAppBillingService = null;
			serviceConnection = null;
			setupDone = false;
			context = null;
		}
	}

	public IInAppBillingService getInAppBillingService() {
		return (setupDone) ? inAppBillingService : null;
	}
}
