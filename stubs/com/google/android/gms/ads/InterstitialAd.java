package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob (an ad service). There is no ad network here: no ad ever loads, so
 * isLoaded() stays false and show() has nothing to show.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
