// Stand-in for Google Play Billing's PurchasesUpdatedListener (early developer-preview API),
// which can't be had here. Only the members the app calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
