/*
 * Tests of the swipes on the dial screen's gesture overlay. swipe sends a down, a move and an up
 * event to the overlay and then idles the looper, while right, left, down and up cross it nearly
 * from edge to edge. With an empty field the swipes open the two drawers, paste the clip or place
 * a call. With a filled field they send a message, call, copy or clear, and every one does nothing
 * once its setting is off. start must run before any helper, because the helpers read the fields
 * it sets.
 */
package simone.cascino.multidialer;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Swipes on the gesture overlay, 4 directions x empty/filled field, each gated by its setting. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {

	MainActivity a;
	View g;
	TextView number;
	ClipboardManager clipboard;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
	}

	/**
	 * Called again inside a test to get a fresh activity, so each swipe that opens a drawer begins
	 * with both drawers closed.
	 */
	void start() {
		a = Phone.start();
		g = a.findViewById(R.id.gestureView);
		number = a.findViewById(R.id.number);
		clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * All three events share the down time t and are 20 ms apart; idling afterwards lets whatever
	 * the gesture posted run before the assertions.
	 */
	void swipe(float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		Phone.idle();
	}

	// right, left, down, up across most of the overlay
	void right() { swipe(20, 20, g.getWidth() - 40, 0); }
	/**
	 * This mirrors right: it starts 20 px from the right edge and moves left by the width minus
	 * 40. With a width of 360 it starts at x 340, moves by -320 and ends at 20.
	 */
	void left() { swipe(g.getWidth() - 20, 20, 40 - g.getWidth(), 0); }
	void down() { swipe(20, 10, 0, g.getHeight() - 20); }
	void up() { swipe(20, g.getHeight() - 10, 0, 20 - g.getHeight()); }

	/**
	 * A drawer slides in over time, so the looper is advanced twenty times by 50 ms (one second in
	 * all), with computeScroll stepping the drawer's scroller each time, before the open state is
	 * read.
	 */
	boolean drawerOpen(int id) {
		DrawerLayout drawers = a.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawers.computeScroll();
		}
		return drawers.isDrawerOpen(a.findViewById(id));
	}

	/**
	 * getNextStartedActivity returns null when nothing was started, so a missing call ends the
	 * test with a NullPointerException here.
	 */
	String called() {
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void emptyFieldSwipes() {
		start();
		right();
		assertTrue(drawerOpen(R.id.navigation_drawer));
		start();
		left();
		assertTrue(drawerOpen(R.id.logDrawer));
		start();
		// A clip is put on the clipboard so that the down swipe on an empty field can be seen to
		// paste it.
		KeypadTest.clip(a, "0612");
		down();
		assertEquals("0612", number.getText().toString());
		number.setText("");
		up();
		// The up swipe on an empty field places a call without using the field, which stays empty.
		assertEquals("tel:3331234567", called());
		assertEquals("", number.getText().toString());
	}

	@Test
	public void filledFieldSwipes() {
		start();
		number.setText("347");
		right();
		assertEquals("smsto:347", called());
		down();
		assertEquals("tel:347", called());
		up();
		assertEquals("347", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(a.getString(R.string.clipboard), ShadowToast.getTextOfLatestToast());
		left();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void swipeMustPassAThirdAndTiesAreVertical() {
		start();
		// A move of exactly a third of the width or height does nothing, and one more pixel
		// triggers the action. With a width of 360, w3 is 120: a move of -120 leaves the field
		// alone and -121 clears it.
		int w3 = g.getWidth() / 3, h3 = g.getHeight() / 3;
		// start points are chosen so that no key under the finger takes the touch as a click
		number.setText("347");
		swipe(150, 20, -w3, 0);
		swipe(20, 150, 0, -h3);
		assertEquals("347", number.getText().toString());
		assertFalse(clipboard.hasPrimaryClip());
		swipe(20, 150, 0, -h3 - 1);
		assertTrue(clipboard.hasPrimaryClip());
		// Here dx equals dy, and the expected call (the down action on a filled field) shows that
		// a tie counts as vertical.
		swipe(60, 20, w3 + 10, w3 + 10);
		assertEquals("tel:347", called());
		swipe(150, 20, -w3 - 1, 0);
		assertEquals("", number.getText().toString());
	}

	@Test
	public void swipesOffInSettingsDoNothing() {
		// Each direction has an "Empty" and a "Fill" key. All eight are set to false and committed
		// synchronously before start, so the new activity reads them as off.
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String key : new String[] { "right", "left", "top", "bottom" })
			e.putBoolean(key + "Empty", false).putBoolean(key + "Fill", false);
		e.commit();
		start();
		KeypadTest.clip(a, "0612");
		right();
		left();
		down();
		up();
		assertEquals("", number.getText().toString());
		assertFalse(drawerOpen(R.id.navigation_drawer) || drawerOpen(R.id.logDrawer));
		number.setText("347");
		right();
		down();
		up();
		left();
		assertEquals("347", number.getText().toString());
		// The clipboard still holds the earlier clip, which shows that the up swipe on the filled
		// field did not copy 347.
		assertEquals("0612", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Null means that none of the eight swipes started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
