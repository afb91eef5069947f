/*
 * Exercises the contacts drawer of MainActivity on phone rows inserted straight into the
 * ContactsContract provider. It covers calling, the number picker and badge dialogs, search and
 * the letter strip. It also covers refresh, the starred view, surname order, hiding SIM accounts
 * and restoring a badge from saved state. Rows that share a contact id reach the list as one
 * contact with several numbers. Tests build on the Phone.fill data, which the assertions expect to
 * show six contacts.
 */
package simone.cascino.multidialer;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import simone.cascino.multidialer.dialogs.Badge;
import simone.cascino.multidialer.dialogs.CallPopup;
import simone.cascino.multidialer.util.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts drawer; retrieveContacts' merge, starred list, letter strip, surname sort, SIM filter; Badge recreation. */
@RunWith(RobolectricTestRunner.class)
public class ContactsDrawerTest {

	@Before
	public void setUp() throws Exception {
		Phone.fill();
	}

	@Test
	public void drawerCallsChoosesBadgesSearchesAndRefreshes() throws Exception {
		MainActivity a = Phone.start();
		ListView list = Phone.openDrawer(a, R.id.contactsImage, R.id.navigation_drawer, R.id.navigation_list);
		assertEquals(6, list.getCount());
		assertEquals("Anna Rossi", name(list, 0));
		click(list, 0);
		assertEquals("tel:3331234567", called());
		click(list, 3);
		ListView numbers = Phone.dialog(a, CallPopup.class).getDialog().findViewById(R.id.callingList);
		assertEquals(2, numbers.getCount());
		numbers.performItemClick(numbers.getChildAt(1), 1, 0);
		assertEquals("tel:0612345678", called());
		Phone.dialog(a, CallPopup.class).dismiss();
		Phone.longPress(list, 3);
		Badge badge = Phone.dialog(a, Badge.class);
		assertEquals("Marco Bianchi", ((TextView) badge.getDialog().findViewById(R.id.title)).getText().toString());
		numbers = badge.getDialog().findViewById(R.id.callingList);
		numbers.getChildAt(0).findViewById(R.id.sms).performClick();
		assertEquals("smsto:3479876543", shadowOf(a).getNextStartedActivity().getDataString());
		badge.getDialog().findViewById(R.id.title).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.android.contacts/contacts/2", view.getDataString());
		badge.dismiss();
		((TextView) a.findViewById(R.id.search)).setText("RO");
		Phone.idle();
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.alphabet).getVisibility());
		click(list, 0);
		assertEquals("tel:3331234567", called());
		a.findViewById(R.id.imageCancel).performClick();
		assertEquals(6, list.getCount());
		LinearLayout strip = a.findViewById(R.id.alphabet);
		touch(a, strip, MotionEvent.ACTION_DOWN, 0);
		touch(a, strip, MotionEvent.ACTION_UP, 0);
		// Added after start, so only the refresh brings it in: seven rows, Zoe last, reached
		// through band 6 as Z.
		contact(9, "Zoe Gialli", "Gialli, Zoe", "3470000000", 0, "com.google");
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.contactsRefresh))).onRefresh();
		Phone.idle();
		assertEquals(7, list.getCount());
		assertEquals("Zoe Gialli", name(list, 6));
		touch(a, strip, MotionEvent.ACTION_DOWN, 6);
		assertEquals("Z", ((TextView) a.findViewById(R.id.popLetter)).getText().toString());
		assertEquals(6, list.getSelectedItemPosition());
	}

	@Test
	public void mergesNumbersStarsAndIndexesDigitsUnderHash() throws Exception {
		contact(1, "Anna Rossi", "Rossi, Anna", "3330000000", 1, "com.google");
		contact(1, "Anna Rossi", "Rossi, Anna", "3331234567", 1, "com.google");
		contact(7, "2Pac", "2Pac", "111", 0, "com.google");
		contact(8, "1 Direction", "1 Direction", "222", 0, "com.google");
		MainActivity a = Phone.start();
		ListView list = Phone.openDrawer(a, R.id.contactsImage, R.id.navigation_drawer, R.id.navigation_list);
		Contact anna = a.getContacts().get(2);
		assertEquals("[3331234567, 3330000000]", anna.getNumber().toString());
		assertEquals(2, anna.getLabel().size());
		LinearLayout strip = a.findViewById(R.id.alphabet);
		String letters = "";
		for (int i = 0; i < strip.getChildCount(); i++)
			letters += ((TextView) strip.getChildAt(i)).getText();
		assertEquals("#AGLMPS", letters);
		// Band 1 is A, selecting Anna at row 2; while the finger is down the drawer stays locked
		// open, and releasing unlocks it.
		touch(a, strip, MotionEvent.ACTION_DOWN, 1);
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("A", ((TextView) a.findViewById(R.id.popLetter)).getText().toString());
		DrawerLayout drawers = a.findViewById(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawers.getDrawerLockMode(a.findViewById(R.id.navigation_drawer)));
		// Band 4 is M, which the list selects at row 5.
		touch(a, strip, MotionEvent.ACTION_MOVE, 4);
		assertEquals(5, list.getSelectedItemPosition());
		touch(a, strip, MotionEvent.ACTION_UP, 0);
		assertEquals(0, list.getSelectedItemPosition());
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(a.findViewById(R.id.navigation_drawer)));
		// The starred view hides the strip and lists 3 contacts, their merged numbers included;
		// starredFull brings back all 8.
		a.findViewById(R.id.imageStarred).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(3, list.getCount());
		click(list, 0);
		assertEquals(2, ((ListView) Phone.dialog(a, CallPopup.class).getDialog().findViewById(R.id.callingList)).getCount());
		a.findViewById(R.id.starredFull).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(8, list.getCount());
	}

	@Test
	public void sortsBySurnameAndHidesSimAccounts() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("sortBySurname", true).putBoolean("noSim", true).commit();
		contact(7, "Ada Sim", "Sim, Ada", "1", 0, "com.android.contacts.sim");
		contact(8, "Bea Sim", "Sim, Bea", "2", 0, "com.anddroid.contacts.sim");
		contact(9, "Cid Sim", "Sim, Cid", "3", 0, "USIM Account");
		MainActivity a = Phone.start();
		ListView list = Phone.openDrawer(a, R.id.contactsImage, R.id.navigation_drawer, R.id.navigation_list);
		String names = "";
		for (int i = 0; i < list.getCount(); i++)
			names += name(list, i) + ";";
		assertEquals("Bianchi, Marco;Colombo, Sara;Esposito, Paolo;Rossi, Anna;Verdi, Luca;", names);
		assertEquals("B", ((TextView) ((LinearLayout) a.findViewById(R.id.alphabet)).getChildAt(0)).getText().toString());
	}

	@Test
	public void badgeRecreatedFromParcelledArgumentsKeepsContact() {
		ActivityController<MainActivity> c = Phone.start(new Intent(Intent.ACTION_MAIN));
		ListView list = Phone.openDrawer(c.get(), R.id.contactsImage, R.id.navigation_drawer, R.id.navigation_list);
		Phone.longPress(list, 3);
		Bundle saved = new Bundle();
		c.pause().stop().saveInstanceState(saved);
		Parcel p = Parcel.obtain();
		saved.writeToParcel(p, 0);
		p.setDataPosition(0);
		Bundle restored = p.readBundle(getClass().getClassLoader());
		c.destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
		Phone.idle();
		Badge badge = Phone.dialog(again, Badge.class);
		assertEquals("Marco Bianchi", ((TextView) badge.getDialog().findViewById(R.id.title)).getText().toString());
		ListView numbers = badge.getDialog().findViewById(R.id.callingList);
		assertEquals(2, numbers.getCount());
		assertEquals("0612345678", numbers.getAdapter().getItem(1));
		numbers.performItemClick(numbers.getChildAt(0), 0, 0);
		assertEquals("tel:3479876543", shadowOf(again).getNextStartedActivity().getDataString());
	}

	/**
	 * Package-visible so other tests can add contacts. Each call adds one number, and a second
	 * call with the same id adds a number to that contact. The lookup key is lookup plus the id,
	 * and TYPE 2 is the mobile phone type.
	 */
	static void contact(int id, String name, String alt, String number, int starred, String account) {
		ContentValues v = new ContentValues();
		v.put(CommonDataKinds.Phone.CONTACT_ID, id);
		v.put(CommonDataKinds.Phone.LOOKUP_KEY, "lookup" + id);
		v.put(CommonDataKinds.Phone.DISPLAY_NAME, name);
		v.put(CommonDataKinds.Phone.DISPLAY_NAME_ALTERNATIVE, alt);
		v.put(CommonDataKinds.Phone.NUMBER, number);
		v.put(CommonDataKinds.Phone.TYPE, 2);
		v.put(CommonDataKinds.Phone.STARRED, starred);
		v.put(RawContacts.ACCOUNT_TYPE, account);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CommonDataKinds.Phone.CONTENT_URI, v);
	}


	private static String name(ListView list, int i) {
		return ((Contact) list.getItemAtPosition(i)).getName();
	}

	/**
	 * getChildAt needs row i to be laid out on screen.
	 */
	private static void click(ListView list, int i) {
		list.performItemClick(list.getChildAt(i), i, 0);
		Phone.idle();
	}

	/**
	 * Fails unless the next started activity is a direct call, then returns its tel: URI.
	 */
	private static String called() {
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, in.getAction());
		return in.getDataString();
	}


	/**
	 * Touches the middle of a letter band: with a 700 px strip and 7 letters, band 1 sits at y =
	 * 1.5 × 100 = 150.
	 */
	private static void touch(MainActivity a, LinearLayout strip, int action, int band) {
		long t = SystemClock.uptimeMillis();
		float y = (band + 0.5f) * strip.getHeight() / strip.getChildCount();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
		Phone.idle();
	}

}
