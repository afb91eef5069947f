/*
 * Drives MainActivity's dial screen through button clicks and checks the number field and the
 * intents that Robolectric's shadow activity queues. setUp loads the sample contacts and call log
 * before the activity is built, and with an empty field the call and video buttons fall back to
 * 3331234567. Each call to next pops one started intent, so each assertion uses up the intent its
 * own click produced.
 */
package simone.cascino.multidialer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keypad, call / SMS buttons, number field (insert-or-edit, paste). */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {

	/**
	 * Index i holds the button for digit i, so type can map a character by subtracting '0'.
	 */
	static final int[] KEYS = { R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9 };
	MainActivity a;
	TextView number;

	static void type(MainActivity a, String s) {
		for (char c : s.toCharArray())
			a.findViewById(c == '*' ? R.id.ba : c == '#' ? R.id.bc : KEYS[c - '0']).performClick();
		// Runs the work posted to the main looper, so the field reflects every click before the
		// caller reads it.
		Phone.idle();
	}

	static void clip(MainActivity a, String text) {
		((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
	}

	@Before
	public void setUp() throws Exception {
		// The data is loaded before start, so the activity finds it when it first loads.
		Phone.fill();
		a = Phone.start();
		number = a.findViewById(R.id.number);
	}

	// the suggestion rows have an R.id.sms icon too
	android.view.View sms() {
		return a.findViewById(R.id.buttons).findViewById(R.id.sms);
	}

	Intent next() {
		// Pops the oldest intent the activity started, or returns null when none is queued.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void keysDeleteAndPlus() {
		type(a, "123456789*0#");
		assertEquals("123456789*0#", number.getText().toString());
		// Deleting drops the trailing '#', and a long press on 0 then appends '+' instead of '0'.
		a.findViewById(R.id.cancella).performClick();
		a.findViewById(R.id.b0).performLongClick();
		assertEquals("123456789*0+", number.getText().toString());
		// A long press on delete empties the whole field.
		a.findViewById(R.id.cancella).performLongClick();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void callButtonDialsTypedNumberOrRedials() {
		type(a, "*21#");
		a.findViewById(R.id.call).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		// The service code comes back intact from the tel URI.
		assertEquals("*21#", call.getData().getSchemeSpecificPart());
		// With the field cleared, the same button redials 3331234567 instead of doing nothing.
		a.findViewById(R.id.cancella).performLongClick();
		a.findViewById(R.id.call).performClick();
		assertEquals("tel:3331234567", next().getDataString());
	}

	@Test
	public void longCallTurnsSpeakerOnWhenOffHook() {
		type(a, "347");
		a.findViewById(R.id.call).performLongClick();
		assertEquals("tel:347", next().getDataString());
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// The speaker stays off until the phone reports off-hook, so the switch follows call-state
		// changes and not the long press itself.
		assertFalse(audio.isSpeakerphoneOn());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		// Returning to idle puts the audio mode back to normal.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	@Test
	public void smsButtonAndLongSmsVideoCall() {
		type(a, "347");
		sms().performClick();
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:347", sms.getDataString());
		// A long press on the same button places a call flagged with the videocall extra instead
		// of sending a message.
		sms().performLongClick();
		Intent video = next();
		assertEquals(Intent.ACTION_CALL, video.getAction());
		assertEquals("tel:347", video.getDataString());
		assertTrue(video.getBooleanExtra("videocall", false));
		// With the field empty, the video call also uses the redial number.
		a.findViewById(R.id.cancella).performLongClick();
		sms().performLongClick();
		video = next();
		assertEquals("tel:3331234567", video.getDataString());
		assertTrue(video.getBooleanExtra("videocall", false));
	}

	@Test
	public void numberFieldEditsContactOrPastes() {
		type(a, "555");
		// With a number typed, tapping the field opens the contact insert-or-edit screen and
		// passes that number along.
		number.performClick();
		Intent edit = next();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_ITEM_TYPE, edit.getType());
		assertEquals("555", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		a.findViewById(R.id.cancella).performLongClick();
		clip(a, "3331234567");
		// With the field empty, the tap pastes the clipboard instead and starts no activity.
		number.performClick();
		assertEquals("3331234567", number.getText().toString());
		assertNull(next());
	}

	@Test
	public void pasteTakesOnlyNumbers() {
		// This first tap happens before any clip is set.
		number.performClick();
		clip(a, "call 333");
		// Text with letters is refused, while digits with '+', spaces and dots are pasted
		// unchanged.
		number.performClick();
		assertEquals("", number.getText().toString());
		clip(a, "+39 333.12");
		number.performClick();
		assertEquals("+39 333.12", number.getText().toString());
	}
}
