// Stand-in for Google Play Billing's SkuDetailsResponseListener (early developer-preview API),
// which can't be had here. Only the members the app calls.
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(SkuDetails.SkuDetailsResult result);
}
