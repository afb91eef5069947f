/*
 * Covers long presses on the keypad: a digit either saves the field to that slot or calls the
 * slot's number, * opens the starred-contact grid, and # switches the ringer mode. Slots live in
 * the default shared preferences under their digit, so tests seed them before start, which builds
 * MainActivity and closes the first-run changelog. called pops the next started activity as its
 * action plus data, or gives null when nothing was started.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import simone.cascino.multidialer.dialogs.ShortcutReplace;
import simone.cascino.multidialer.dialogs.StarredGrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Speed dial, long * starred grid, long # ringer; setShortcut's branches. */
@RunWith(RobolectricTestRunner.class)
public class SpeedDialTest {

	private MainActivity a;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		// Tests write slots here before start, so the activity reads them.
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private void start() {
		a = Phone.start();
		((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).dismiss();
		Phone.idle();
	}

	private void type(String digits) {
		// Buttons are looked up by the name b followed by the character, so only digits reach a
		// key here.
		for (char c : digits.toCharArray())
			a.findViewById(a.getResources().getIdentifier("b" + c, "id", a.getPackageName())).performClick();
	}

	private void longKey(int id) {
		a.findViewById(id).performLongClick();
		Phone.idle();
	}

	private String called() {
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Joins action and data with a space, as in android.intent.action.CALL tel:123, or returns
		// null if nothing was started.
		return in == null ? null : in.getAction() + " " + in.getData();
	}

	private void assertToast(int res) {
		assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longDigitSavesThenCallsStoredNumber() {
		start();
		type("123");
		// An empty slot with a typed number saves that number and shows the saved toast.
		longKey(R.id.b5);
		assertEquals("123", pref.getString("5", null));
		assertToast(R.string.saved);
		longKey(R.id.cancella);
		// With the field empty, the same long press calls the saved number.
		longKey(R.id.b5);
		assertEquals(Intent.ACTION_CALL + " tel:123", called());
	}

	@Test
	public void storedSlotCallsSameNumberAndAsksForAnother() {
		pref.edit().putString("4", "555").commit();
		start();
		type("555");
		// When the typed number equals the stored one, the slot just calls it.
		longKey(R.id.b4);
		assertEquals(Intent.ACTION_CALL + " tel:555", called());
		type("6");
		// Typing 6 after the call makes the field 5556, which differs from the slot, so a replace
		// dialog shows the old number.
		longKey(R.id.b4);
		ShortcutReplace ask = (ShortcutReplace) a.getFragmentManager().findFragmentByTag("dialog");
		assertEquals("555", ((TextView) ask.getDialog().findViewById(R.id.oldNumber)).getText().toString());
		// Choosing call dials the old number and keeps the slot as it was.
		ask.getDialog().findViewById(R.id.call).performClick();
		Phone.idle();
		assertEquals(Intent.ACTION_CALL + " tel:555", called());
		assertEquals("555", pref.getString("4", null));
		longKey(R.id.b4);
		ask = (ShortcutReplace) a.getFragmentManager().findFragmentByTag("dialog");
		// Choosing replace stores 5556, closes the dialog and places no call.
		ask.getDialog().findViewById(R.id.replace).performClick();
		Phone.idle();
		assertEquals("5556", pref.getString("4", null));
		assertToast(R.string.replaced);
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
		assertNull(called());
	}

	@Test
	public void emptyFieldWithEmptySlotIsAnError() {
		// An empty string in a slot counts as empty, just like a missing key.
		pref.edit().putString("8", "").commit();
		start();
		// An empty field with an empty slot gives an error toast and writes nothing.
		longKey(R.id.b7);
		assertToast(R.string.errorShortcut);
		assertFalse(pref.contains("7"));
		longKey(R.id.b8);
		assertToast(R.string.errorShortcut);
		type("9");
		// A typed number fills an empty slot at once, with no dialog and no call.
		longKey(R.id.b8);
		assertEquals("9", pref.getString("8", null));
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
		assertNull(called());
	}

	@Test
	public void longStarShowsStarredGrid() {
		start();
		longKey(R.id.ba);
		StarredGrid grid = (StarredGrid) a.getFragmentManager().findFragmentByTag("dialog");
		RecyclerView list = grid.getDialog().findViewById(R.id.grid);
		// Three starred contacts are loaded, and the card with two numbers is found by its name.
		assertEquals(3, list.getAdapter().getItemCount());
		View marco = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View card = list.getChildAt(i);
			if (((TextView) card.findViewById(R.id.name)).getText().toString().equals("Marco Bianchi"))
				marco = card;
		}
		ViewGroup numbers = marco.findViewById(R.id.numbers);
		assertEquals(2, numbers.getChildCount());
		// Tapping a number calls it, tapping the photo opens the contact, and a long press copies
		// the number into the field and closes the grid.
		numbers.getChildAt(1).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:0612345678", called());
		marco.findViewById(R.id.image).performClick();
		assertEquals(Intent.ACTION_VIEW + " content://com.android.contacts/contacts/2", called());
		numbers.getChildAt(0).performLongClick();
		Phone.idle();
		assertEquals("3479876543", ((TextView) a.findViewById(R.id.number)).getText().toString());
		assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void longHashTogglesRinger() {
		start();
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// Normal goes to vibrate, and vibrate goes back to normal.
		longKey(R.id.bc);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		longKey(R.id.bc);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		// Silent also goes to normal, not to vibrate.
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		longKey(R.id.bc);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
	}
}
