// Stand-in for AdMob's InterstitialAd (com.google.android.gms:play-services-ads), which can't be
// had here. Only the members the app calls; no ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
