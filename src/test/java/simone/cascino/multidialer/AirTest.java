/*
 * Drives MainActivity under Robolectric to check three hands-free inputs. A proximity reading held
 * near places a call. Air gestures close the dialog, scroll or close drawers, and otherwise act on
 * the typed number by angle and screen rotation. Hovering a key or menu row fires it after a
 * delay. Each test stores its flags, then calls start, which sets the controller and activity that
 * the other helpers read.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sdk.gesture.SgestureHand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import simone.cascino.multidialer.dialogs.AirControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Proximity call, air gestures and air view hover; the angle-to-action mapping per rotation. */
@RunWith(RobolectricTestRunner.class)
public class AirTest {

	private SharedPreferences pref;
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The tel: number of the dial intent becomes the typed number, which the call assertions read
	 * back as tel:123 and the like.
	 */
	private void start(String number) {
		c = Phone.start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		a = c.get();
	}

	/**
	 * Closes the fragment tagged dialog, which the gesture test shows is open right after start.
	 * It then idles so the removal lands before the next input.
	 */
	private void dismiss() {
		((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).dismiss();
		Phone.idle();
	}

	/**
	 * Time moves only here: the main looper's clock goes forward by ms and any posted work that
	 * falls due runs, so 299 then 1 brackets a 300 ms delay.
	 */
	private static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void air(int angle) {
		SgestureHand.deliver(angle);
		Phone.idle();
	}

	/**
	 * Drawer slides advance only on computeScroll; 60 steps of 20 ms give 1200 ms of simulated
	 * time for a slide to finish.
	 */
	private void settle() {
		DrawerLayout dl = a.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 60; i++) {
			wait(20);
			dl.computeScroll();
		}
	}

	private boolean open(int drawer) {
		return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(a.findViewById(drawer));
	}

	/**
	 * Pops the next started activity from the application, or null, so a second call checks that
	 * nothing more was started.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private TextView number() {
		return a.findViewById(R.id.number);
	}

	/**
	 * Hover arrives as a generic motion event from a stylus, here at point (1, 1) with no meta
	 * state.
	 */
	private static void hover(View v, int action) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 1, 1, 0);
		e.setSource(InputDevice.SOURCE_STYLUS);
		v.dispatchGenericMotionEvent(e);
	}

	/**
	 * The call fires 500 ms after the latest near reading. A far reading cancels the first wait,
	 * and a second near at 200 ms restarts it. So 699 ms after the first near nothing has started,
	 * at 700 the call comes, and it comes only once.
	 */
	@Test
	public void proximityNearFor500msCalls() {
		pref.edit().putBoolean("proximity", true).commit();
		// Built rather than started so the proximity sensor joins the shadow SensorManager before
		// setup runs the lifecycle; 0 reads as near and 5 as far.
		c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:345")));
		SensorManager sm = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor prox = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sm).addSensor(prox);
		c.setup();
		Phone.idle();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(prox, new float[] {0}).build());
		wait(300);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(prox, new float[] {5}).build());
		wait(500);
		assertNull(next());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(prox, new float[] {0}).build());
		wait(200);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(prox, new float[] {0}).build());
		wait(499);
		assertNull(next());
		wait(1);
		assertEquals("tel:345", next().getDataString());
		wait(500);
		assertNull(next());
	}

	@Test
	public void airGestureDismissesClosesPagesAndReachesKeypad() {
		pref.edit().putBoolean("airGesture", true).commit();
		start("123");
		assertNotNull(a.getFragmentManager().findFragmentByTag("dialog"));
		air(90);
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
		a.openRight(null);
		settle();
		ListView log = a.findViewById(R.id.logList);
		air(180);
		settle();
		assertTrue(log.getFirstVisiblePosition() > 0);
		air(0);
		settle();
		assertEquals(0, log.getFirstVisiblePosition());
		assertTrue(open(R.id.logDrawer));
		air(90);
		settle();
		assertFalse(open(R.id.logDrawer));
		a.openLeft(null);
		settle();
		assertTrue(open(R.id.navigation_drawer));
		air(270);
		settle();
		assertFalse(open(R.id.navigation_drawer));
		assertEquals("123", number().getText().toString());
		air(0);
		assertEquals("tel:123", next().getDataString());
		// The first activity is paused before the flag is cleared, so only the second one, with
		// air gestures off, is being checked.
		c.pause();
		pref.edit().putBoolean("airGesture", false).commit();
		start("456");
		air(0);
		assertNull(next());
	}

	@Test
	public void angleMapsToActionPerRotation() {
		pref.edit().putBoolean("airGesture", true).commit();
		start("");
		dismiss();
		// action codes: 0 sms, 1 clear, 2 call, 3 copy (typed number, no dialog, drawers closed)
		int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
		// Row 0 probes both sides of each boundary: at ROTATION_0, 315 to 44 calls, 45 to 134
		// sends sms, 135 to 224 copies and 225 to 314 clears.
		int[][] angles = {{44, 45, 134, 135, 224, 225, 314, 315}, {90, 180, 270, 0}, {90, 180, 270, 0}, {90, 180, 270, 0}};
		// Each quarter turn shifts the mapping by 90 degrees. At ROTATION_90, angle 90 copies as
		// 180 does at ROTATION_0. At ROTATION_270, angle 90 calls as 0 does.
		int[][] actions = {{2, 0, 0, 3, 3, 1, 1, 2}, {3, 1, 2, 0}, {1, 2, 0, 3}, {2, 0, 3, 1}};
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		for (int r = 0; r < rotations.length; r++) {
			shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(rotations[r]);
			for (int i = 0; i < angles[r].length; i++) {
				// Reset before each gesture so clear and copy can be told apart from the field and
				// the clipboard alone.
				number().setText("123");
				clip.clearPrimaryClip();
				air(angles[r][i]);
				Intent in = next();
				// An intent counts as a call if it is ACTION_CALL and as sms otherwise. With no
				// intent, an empty field means clear and a clip means copy, and -1 fails the
				// assertion.
				int done = in != null ? (Intent.ACTION_CALL.equals(in.getAction()) ? 2 : 0)
						: number().length() == 0 ? 1 : clip.hasPrimaryClip() ? 3 : -1;
				assertEquals("rotation " + r + " angle " + angles[r][i], actions[r][i], done);
			}
		}
	}

	@Test
	public void airViewHoverFiresKeysAndRowsAfterDelay() {
		pref.edit().putBoolean("airView", true).putInt("hover_delay", 300).putInt("hover_action", 0).commit();
		start("");
		dismiss();
		View seven = a.findViewById(R.id.b7);
		hover(seven, MotionEvent.ACTION_HOVER_ENTER);
		wait(299);
		assertEquals("", number().getText().toString());
		wait(1);
		assertEquals("7", number().getText().toString());
		hover(seven, MotionEvent.ACTION_HOVER_EXIT);
		ListView menu = a.findViewById(R.id.sliderList);
		// Row 5 of the slider menu opens AirControls after the same 300 ms.
		hover(menu.getChildAt(5), MotionEvent.ACTION_HOVER_ENTER);
		wait(299);
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
		wait(1);
		assertTrue(a.getFragmentManager().findFragmentByTag("dialog") instanceof AirControls);
	}

	@Test
	public void hoverRepeatsKeysOnlyAndActionPicksLongClick() {
		pref.edit().putBoolean("airView", true).putInt("hover_action", 0).commit();
		start("");
		dismiss();
		View two = a.findViewById(R.id.b2);
		hover(two, MotionEvent.ACTION_HOVER_ENTER);
		wait(500);
		wait(400);
		hover(two, MotionEvent.ACTION_HOVER_EXIT);
		wait(2000);
		assertEquals("22", number().getText().toString());
		View call = a.findViewById(R.id.call);
		hover(call, MotionEvent.ACTION_HOVER_ENTER);
		for (int i = 0; i < 4; i++)
			wait(500);
		assertEquals("tel:22", next().getDataString());
		assertNull(next());
		hover(call, MotionEvent.ACTION_HOVER_EXIT);
		pref.edit().putInt("hover_action", 1).commit();
		View zero = a.findViewById(R.id.b0);
		hover(zero, MotionEvent.ACTION_HOVER_ENTER);
		wait(500);
		hover(zero, MotionEvent.ACTION_HOVER_EXIT);
		assertEquals("22+", number().getText().toString());
	}
}
