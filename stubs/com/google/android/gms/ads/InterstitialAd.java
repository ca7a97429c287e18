/*
 * Stand-in for AdMob's InterstitialAd: no ad server; a request fills at once and show() spends
 * the loaded ad. It logs each call that the app makes of it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
		Log.i(TAG, "created");
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "loadAd " + adUnitId + ": filled");
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Logs show even when nothing is loaded, whereas AdMob shows nothing then.
	 */
	public void show() {
		Log.i(TAG, "show");
		loaded = false;
	}
}
