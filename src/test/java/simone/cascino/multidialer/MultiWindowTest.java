/*
 * Switches the Samsung multi-window state under a running MainActivity and checks which fragment
 * fills the container and that the typed number moves with it. setUp starts past the first-run
 * changelog, and tearDown restores the static multi-window flags afterwards. multi idles after
 * each switch, so the activity has swapped its fragment before the test reads it.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Multi-window swaps in FragMulti with the typed number (and back); its keypad and store link. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

	private ActivityController<MainActivity> c;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		c = Phone.start(new Intent(Intent.ACTION_MAIN));
		((DialogFragment) c.get().getFragmentManager().findFragmentByTag("dialog")).dismiss();
		Phone.idle();
	}

	@After
	public void tearDown() {
		// Both flags are static and would carry into the next test if left changed.
		SMultiWindowActivity.setMultiWindow(false);
		SMultiWindow.supported = true;
		Phone.idle();
	}

	private void key(int id) {
		c.get().findViewById(id).performClick();
	}

	private String number() {
		return ((TextView) c.get().findViewById(R.id.number)).getText().toString();
	}

	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void multi(boolean on) {
		SMultiWindowActivity.setMultiWindow(on);
		Phone.idle();
	}

	@Test
	public void numberMovesToFragMultiAndBack() {
		key(R.id.b1);
		key(R.id.b2);
		multi(true);
		assertTrue(c.get().getFragmentManager().findFragmentById(R.id.container) instanceof FragMulti);
		assertEquals("12", number());
		key(R.id.b3);
		key(R.id.ba);
		key(R.id.cancella);
		// The * was deleted again in FragMulti, so the call goes to 123.
		key(R.id.call);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());
		multi(false);
		// Leaving multi-window brings FragLarge back and keeps the number.
		assertTrue(c.get().getFragmentManager().findFragmentById(R.id.container) instanceof FragLarge);
		assertEquals("123", number());
	}

	@Test
	public void withoutTheSdkDialedAndCopiedNumbersReachFragLarge() {
		// With the SDK marked unsupported, a fresh activity must still fill the field from a dial
		// intent.
		SMultiWindow.supported = false;
		c = Phone.start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555")));
		assertEquals("555", number());
		ListView log = c.get().findViewById(R.id.logList);
		// A long press on log row 1 copies that entry's number into the field.
		log.getOnItemLongClickListener().onItemLongClick(log, null, 1, 1);
		assertEquals("3479876543", number());
	}

	@Test
	public void storeLinkOpensStorePage() {
		multi(true);
		// The vai button is part of the multi-window layout.
		key(R.id.vai);
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());
		assertTrue(store.getDataString().contains("multidialerplus"));
	}

	@Test
	public void multiWindowNumberSurvivesRecreation() {
		multi(true);
		key(R.id.b7);
		key(R.id.b0);
		// Recreation must keep FragMulti and the typed 70.
		c.recreate();
		Phone.idle();
		assertTrue(c.get().getFragmentManager().findFragmentById(R.id.container) instanceof FragMulti);
		assertEquals("70", number());
		key(R.id.call);
		assertEquals("tel:70", next().getDataString());
	}
}
