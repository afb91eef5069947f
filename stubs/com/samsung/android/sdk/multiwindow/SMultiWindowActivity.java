package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Stand-in for the Samsung device SDK (multi-window state of an activity). The window starts
 * normal; a driver (a test, the start runner) switches it with setMultiWindow, as the user does
 * on the device.
 */
public class SMultiWindowActivity {

	public interface StateChangeListener {
		void onModeChanged(boolean isMultiWindow);

		void onSizeChanged(Rect rect);

		void onZoneChanged(int zone);
	}

	// The mode belongs to the device window, so it outlives a recreated activity.
	private static boolean multiWindow = false;
	// The newest instance stands for the activity on screen.
	private static SMultiWindowActivity current;

	private StateChangeListener listener;

	public SMultiWindowActivity(Activity activity) {
		current = this;
	}

	public boolean isNormalWindow() {
		return !multiWindow;
	}

	public void setStateChangeListener(StateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Driver: puts the window in multi-window mode (true) or back to normal (false). On a change
	 * the listener of the newest instance gets onModeChanged(multi). Call it on the main thread.
	 */
	public static void setMultiWindow(boolean multi) {
		if (multiWindow == multi)
			return;
		multiWindow = multi;
		if (current != null && current.listener != null)
			current.listener.onModeChanged(multi);
	}
}
