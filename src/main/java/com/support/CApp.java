/*
 * Application class that stores itself as a process-wide singleton and then starts analytics,
 * crash reporting and billing in onCreate, before any activity, service or receiver is created.
 */
package com.support;

import android.app.Application;
import android.os.StrictMode;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mibetro.schedule.services.api_services.billing.BillingClientService;
import com.mibetro.schedule.utils.CUtils;
import com.splunk.mint.Mint;

public class CApp extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static CApp mInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        initFireBase();
        initSplunkMintReports();
        initBilling();
        // An empty builder installs a VM policy with no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void initBilling() {
        BillingClientService.getInstance().initClient(this);
    }

    private void initSplunkMintReports() {
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
    }

    private void initFireBase() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserId(CUtils.getDeviceId(this));
        analytics.setAnalyticsCollectionEnabled(true);
        // The duration is in milliseconds, so 20000 means 20 seconds.
        analytics.setMinimumSessionDuration(20000);
    }

    public static final CApp getInstance() {
        return mInstance;
    }
}
