package com.samsung.android.sdk.gesture;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Samsung device SDK (hand gesture sensor). Nothing senses a hand here: a driver
 * (a test, the start runner) delivers a gesture with deliver, as a hand passing over the device.
 */
public class SgestureHand {

	public interface ChangeListener {
		void onChanged(Info info);
	}

	public static class Info {
		private final int type;
		private final int angle;

		Info(int type, int angle) {
			this.type = type;
			this.angle = angle;
		}

		public int getType() {
			return type;
		}

		// Direction of the hand movement in degrees.
		public int getAngle() {
			return angle;
		}
	}

	// The instance between start and stop, if any.
	private static SgestureHand started;

	private final Handler handler;
	private ChangeListener listener;

	public SgestureHand(Looper looper, Sgesture gesture) {
		handler = new Handler(looper);
	}

	public void start(int type, ChangeListener listener) {
		this.listener = listener;
		started = this;
	}

	public void stop() {
		if (started == this)
			started = null;
	}

	/**
	 * Driver: delivers a gesture of type 0 at the given angle to the started listener, posted on
	 * the looper given to its constructor (run that looper to see it). Nothing happens when no
	 * listener is started.
	 */
	public static void deliver(int angle) {
		final SgestureHand hand = started;
		if (hand == null)
			return;
		final Info info = new Info(0, angle);
		hand.handler.post(new Runnable() {
			@Override
			public void run() {
				hand.listener.onChanged(info);
			}
		});
	}
}
