package com.samsung.android.sdk.multiwindow;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung device SDK (multi-window): it reports a device that supports it.
 */
public class SMultiWindow {

	public void initialize(Context context) throws SsdkUnsupportedException {
	}

	// Above 0 means the feature is there.
	public int getVersionCode() {
		return 1;
	}
}
