/*
 * Tests of the suggestion list that fills while digits are typed on the dial screen. setUp adds
 * one extra phone row on top of Phone.fill's data, then starts the activity and keeps its list and
 * number field. show empties the field before typing, so each call lists matches for exactly the
 * digits given. Rows are checked by count and by the name the list returns for each position.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import simone.cascino.multidialer.dialogs.Badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Suggestions while typing (number and T9 matches; tap calls, long tap fills, photo opens the badge). */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	MainActivity a;
	ListView list;
	TextView number;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		// The row is inserted before Phone.start, so the activity starts with it already among the
		// phones.
		ContentValues v = new ContentValues();
		v.put(CommonDataKinds.Phone.CONTACT_ID, 7);
		v.put(CommonDataKinds.Phone.LOOKUP_KEY, "lookup7");
		v.put(CommonDataKinds.Phone.DISPLAY_NAME, "Jo Fox-Quy");
		v.put(CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE, "Fox-Quy, Jo");
		v.put(CommonDataKinds.Phone.NUMBER, "888");
		v.put(CommonDataKinds.Phone.TYPE, 2);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CommonDataKinds.Phone.CONTENT_URI, v);
		a = Phone.start();
		list = a.findViewById(R.id.suggestions);
		number = a.findViewById(R.id.number);
	}

	/**
	 * Emptying the field first makes each call type into a blank field, so a second call in a test
	 * does not build on the digits of the one before.
	 */
	void show(String digits) {
		number.setText("");
		KeypadTest.type(a, digits);
	}

	@Test
	public void rowsCallFillAndOpenBadge() {
		((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).dismiss();
		show("333");
		assertEquals(1, list.getCount());
		assertEquals("Anna Rossi", list.getItemAtPosition(0));
		View row = list.getChildAt(0);
		// A tap starts an activity whose data is the tel: URI of the row's number, while the long
		// tap below only copies that number into the field.
		list.performItemClick(row, 0, 0);
		assertEquals("tel:3331234567", shadowOf(a).getNextStartedActivity().getDataString());
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		assertEquals("3331234567", number.getText().toString());
		Phone.idle();
		list.getChildAt(0).findViewById(R.id.roundImage).performClick();
		Phone.idle();
		assertTrue(a.getFragmentManager().findFragmentByTag("dialog") instanceof Badge);
	}

	@Test
	public void t9MatchesNameDigitsOnAllPhones() {
		// "jo fox-quy": capitals lowered, '-' dropped, space kept -> "56 369789"
		show("369789");
		assertEquals(1, list.getCount());
		assertEquals("Jo Fox-Quy", list.getItemAtPosition(0));
		show("62726");
		assertEquals(2, list.getCount());
		assertEquals("Marco Bianchi", list.getItemAtPosition(1));
	}

	@Test
	public void numberAndT9MatchesListEachPhoneOnce() {
		// six phones contain 7, Luca's and Jo's come in by T9 only; none twice
		show("7");
		assertEquals(8, list.getCount());
	}
}
