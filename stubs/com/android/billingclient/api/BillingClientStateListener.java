// Stand-in for Google Play Billing's BillingClientStateListener (early developer-preview API),
// which can't be had here. Only the members the app calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
