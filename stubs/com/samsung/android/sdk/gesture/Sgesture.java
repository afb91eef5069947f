package com.samsung.android.sdk.gesture;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung device SDK (air gestures): it reports a device with the hand-gesture
 * feature.
 */
public class Sgesture {

	public void initialize(Context context) throws SsdkUnsupportedException {
	}

	public boolean isFeatureEnabled(int type) {
		return true;
	}
}
