/*
 * Eagerly created single instance holding one banner view and one interstitial ad.
 */
package com.mibetro.schedule.services.api_services;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CAdvertService {

    private static final CAdvertService _instance = new CAdvertService();
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;

    private CAdvertService() { }

    public static synchronized CAdvertService getInstance() {
        return _instance;
    }

    /**
     * Load banner into ads view
     * @param context
     */
    public void loadAdsBanner(Context context){
        // Each call builds both ads anew with the given context and starts loading them from one
        // shared request; getAdView returns null until this has run.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = new AdView(context);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd.loadAd(adRequest);
    }

    public AdView getAdView() {
        return mAdView;
    }

}
