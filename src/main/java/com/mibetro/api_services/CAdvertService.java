package com.mibetro.api_services;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CAdvertService {

	/** Instance of the main class. */
	private static final CAdvertService _instance = new CAdvertService();
	/** AdMob ad */
	private AdView mAdView = null;
	private InterstitialAd mInterstitialAd = null;

	/** Constructor for the class. */
	private CAdvertService() {

	}

	/**
	 * Gets the single instance of the class.
	 * 
	 * @return single instance of CAdvertService
	 */
	public static synchronized CAdvertService getInstance() {
		return _instance;
	}

	public void loadAdsBanner(Context context) {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView = new AdView(context);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
		mInterstitialAd.loadAd(adRequest);
	}

	public AdView getAdView() {
		return mAdView;
	}
}
