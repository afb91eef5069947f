package com.samsung.android.sdk.multiwindow;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung device SDK (multi-window): it reports a device that supports it,
 * unless a driver (a test) clears supported, as on a device without the SDK.
 */
public class SMultiWindow {

	public static boolean supported = true;

	public void initialize(Context context) throws SsdkUnsupportedException {
		if (!supported)
			throw new SsdkUnsupportedException();
	}

	// Above 0 means the feature is there.
	public int getVersionCode() {
		return supported ? 1 : 0;
	}
}
