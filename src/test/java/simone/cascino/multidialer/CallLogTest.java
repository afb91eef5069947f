/*
 * Checks the call-log drawer of MainActivity against calls written straight into the CallLog
 * provider. It covers row text and actions, the filter, delete and statistics dialogs, day headers
 * and how private numbers show, plus TimeConversion alone. Tests build on the Phone.fill data,
 * which the assertions expect to hold nine calls, and may add or wipe rows before the activity
 * starts. Helpers read the provider back directly, so a test can tell a deleted call from one a
 * filter only hides.
 */
package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import simone.cascino.multidialer.dialogs.CallStatus;
import simone.cascino.multidialer.dialogs.LogDelete;
import simone.cascino.multidialer.dialogs.LogFilter;
import simone.cascino.multidialer.util.LogItem;
import simone.cascino.multidialer.util.TimeConversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call-log drawer, LogFilter, LogDelete, statistics (MyTask, CallStatus); TimeConversion; day headers, private numbers. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	@Before
	public void setUp() throws Exception {
		Phone.fill();
	}

	@Test
	public void logRowsCallCopySmsDeleteAndRefresh() throws Exception {
		MainActivity a = Phone.start();
		ListView log = Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		assertEquals(9, log.getCount());
		assertEquals("Anna Rossi", text(log, 0, R.id.nameView));
		// Row 0 shows its length after a comma as 2m 5s, while the duration text of row 2 has no
		// comma at all.
		assertTrue(text(log, 0, R.id.durationView).endsWith(", 2m 5s"));
		assertFalse(text(log, 2, R.id.durationView).contains(","));
		log.performItemClick(log.getChildAt(0), 0, 0);
		assertEquals("tel:3331234567", shadowOf(a).getNextStartedActivity().getDataString());
		log.getChildAt(0).findViewById(R.id.sms).performClick();
		assertEquals("smsto:3331234567", shadowOf(a).getNextStartedActivity().getDataString());
		// A long press copies the row's number into the dial field and closes the log drawer; the
		// 1000 ms of stepped animation below lets the slide finish.
		Phone.longPress(log, 1);
		assertEquals("3479876543", ((TextView) a.findViewById(R.id.number)).getText().toString());
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
		}
		assertFalse(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(a.findViewById(R.id.logDrawer)));
		// Deleting a row removes that call only: 8 calls remain, one of them another call from the
		// same number.
		log.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(8, count(null));
		assertEquals(1, count(Calls.NUMBER + " = '3331234567'"));
		assertEquals(8, log.getCount());
		call("999", Calls.INCOMING_TYPE, 1, null, System.currentTimeMillis());
		// SwipeRefreshLayout has no getter for its listener, so reflection fetches it and calls
		// onRefresh as a pull would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.logRefresh))).onRefresh();
		// Still 8 until the looper runs, so the reload lands through posted work; afterwards the
		// new call is first, newest at the top.
		assertEquals(8, log.getAdapter().getCount());
		Phone.idle();
		assertEquals(9, log.getCount());
		assertEquals("999", ((LogItem) log.getItemAtPosition(0)).getNumber());
	}

	@Test
	public void filterDeleteAndStatisticsDialogs() {
		MainActivity a = Phone.start();
		ListView log = Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		// The statistics button first shows a ProgressDialog and, once the looper runs, a
		// CallStatus tagged with the empty string.
		button(a, 2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Phone.idle();
		assertTrue(a.getFragmentManager().findFragmentByTag("") instanceof CallStatus);
		((DialogFragment) a.getFragmentManager().findFragmentByTag("")).dismiss();
		filter(a, R.id.missed);
		assertEquals(2, log.getCount());
		button(a, 1).performClick();
		LogDelete delete = Phone.dialog(a, LogDelete.class);
		// Delete all clears all 9 calls in the provider, not only the 2 that the missed filter
		// shows.
		delete.getDialog().findViewById(R.id.deleteAll).performClick();
		Phone.idle();
		assertEquals(0, count(null));
		assertEquals("9 calls deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, log.getCount());
	}

	@Test
	public void convertsSeconds() {
		// 3725 s is 3600 + 120 + 5, so 1h 2m 5s; the hours part appears only from 3600 up.
		assertEquals("0s", TimeConversion.convertionSeconds("0"));
		assertEquals("1m 0s", TimeConversion.convertionSeconds("60"));
		assertEquals("1m 1s", TimeConversion.convertionSeconds("61"));
		assertEquals("59m 59s", TimeConversion.convertionSeconds("3599"));
		assertEquals("1h 0m 0s", TimeConversion.convertionSeconds("3600"));
		assertEquals("1h 2m 5s", TimeConversion.convertionSeconds("3725"));
	}

	@Test
	public void statisticsTallyTypesAndShares() {
		call("1", Calls.VOICEMAIL_TYPE, 10, "", System.currentTimeMillis());
		call("2", Calls.MISSED_TYPE, 5, "", System.currentTimeMillis());
		MainActivity a = Phone.start();
		Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		button(a, 2).performClick();
		Phone.idle();
		CallStatus status = (CallStatus) a.getFragmentManager().findFragmentByTag("");
		assertEquals("Total call time\n9m 39s\n\nIncoming call time\n2m 35s (26.8%)\n\nOutgoing call time\n6m 49s (70.6%)"
				+ "\n\nTotal calls\n11\n\nIncoming calls\n2 (18.2%)\n\nOutgoing calls\n3 (27.3%)"
				+ "\n\nMissed calls\n3 (27.3%)\n\nRejected calls\n2 (18.2%)",
				((TextView) status.getDialog().findViewById(R.id.prova)).getText().toString());
	}

	@Test
	public void filterCodesMatchCallLogTypes() {
		MainActivity a = Phone.start();
		ListView log = Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		int[] radios = {R.id.incoming, R.id.outgoing, R.id.missed, R.id.rejected, R.id.none};
		int[] types = {Calls.INCOMING_TYPE, Calls.OUTGOING_TYPE, Calls.MISSED_TYPE, Calls.REJECTED_TYPE, 0};
		int[] counts = {2, 3, 2, 2, 9};
		for (int i = 0; i < radios.length; i++) {
			filter(a, radios[i]);
			assertEquals(counts[i], log.getCount());
			for (int j = 0; j < log.getCount() && types[i] > 0; j++)
				assertEquals("" + types[i], ((LogItem) log.getItemAtPosition(j)).getType());
			button(a, 0).performClick();
			assertTrue(((RadioButton) Phone.dialog(a, LogFilter.class).getDialog().findViewById(radios[i])).isChecked());
			Phone.dialog(a, LogFilter.class).dismiss();
		}
	}

	@Test
	public void deleteDialogRemovesOneTypeEach() {
		call("1", Calls.VOICEMAIL_TYPE, 10, "", System.currentTimeMillis());
		MainActivity a = Phone.start();
		ListView log = Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		button(a, 1).performClick();
		LogDelete delete = Phone.dialog(a, LogDelete.class);
		int[] ids = {R.id.deleteIncoming, R.id.deleteOutgoing, R.id.deleteMissed, R.id.deleteRejected};
		String[] left = {"2,2,2,3,3,4,5,5", "3,3,4,5,5", "4,5,5", "4"};
		String[] toasts = {"2", "3", "2", "2"};
		for (int i = 0; i < ids.length; i++) {
			delete.getDialog().findViewById(ids[i]).performClick();
			Phone.idle();
			assertEquals(left[i], types());
			assertEquals(toasts[i] + " calls deleted", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1, log.getCount());
	}

	@Test
	public void dayHeadersAndPrivateOrUnknownNumbers() {
		RuntimeEnvironment.getApplication().getContentResolver().delete(Calls.CONTENT_URI, null, null);
		call("-2", Calls.INCOMING_TYPE, 5, null, at(10, 10));
		call("", Calls.MISSED_TYPE, 0, "null", at(10, 9));
		call("345", Calls.REJECTED_TYPE, 0, "Bob", at(9, 23));
		call("null", Calls.OUTGOING_TYPE, 7, "", at(8, 1));
		MainActivity a = Phone.start();
		ListView log = Phone.openDrawer(a, R.id.logImage, R.id.logDrawer, R.id.logList);
		int[] header = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
		String[] names = {"Unknown", "Unknown", "Bob", "Unknown"};
		String[] numbers = {"Private number", "Private number", "345", "Private number"};
		for (int i = 0; i < 4; i++) {
			View row = row(log, i);
			assertEquals(header[i], row.findViewById(R.id.data).getVisibility());
			assertEquals(names[i], text(log, i, R.id.nameView));
			assertEquals(numbers[i], text(log, i, R.id.numberView));
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.sms).getVisibility());
		}
		// Row 0 has its sms button hidden; passing it back as the convert view for row 2 checks
		// that a reused row shows the button again.
		View reused = log.getAdapter().getView(2, row(log, 0), log);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.sms).getVisibility());
		assertEquals("10/Mar/2024", text(log, 0, R.id.data));
		assertEquals("09/Mar/2024", text(log, 2, R.id.data));
	}

	/**
	 * clear() zeroes seconds and milliseconds, so each value is that exact local hour.
	 */
	private static long at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, day, hour, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Writes a row straight to the provider; a null name leaves CACHED_NAME null.
	 */
	private static void call(String number, int type, int duration, String name, long date) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.TYPE, type);
		v.put(Calls.DURATION, duration);
		v.put(Calls.CACHED_NAME, name);
		v.put(Calls.DATE, date);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
	}

	private static int count(String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Calls.CONTENT_URI, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Ordered by type, so the text does not depend on insertion order.
	 */
	private static String types() {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Calls.CONTENT_URI,
				new String[]{Calls.TYPE}, null, null, Calls.TYPE);
		String s = "";
		while (c.moveToNext())
			s += (s.isEmpty() ? "" : ",") + c.getInt(0);
		c.close();
		return s;
	}


	// the filter, delete and statistics buttons above the log
	private static View button(MainActivity a, int i) {
		// Depends on the layout: the drawer's first child must be the bar holding these buttons in
		// this order.
		return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.logDrawer)).getChildAt(0)).getChildAt(i);
	}

	/**
	 * Picks the radio, confirms through the dismiss button and idles so the reloaded list is in
	 * place.
	 */
	private static void filter(MainActivity a, int radio) {
		button(a, 0).performClick();
		LogFilter f = Phone.dialog(a, LogFilter.class);
		f.getDialog().findViewById(radio).performClick();
		f.getDialog().findViewById(R.id.dismiss).performClick();
		Phone.idle();
	}

	/**
	 * A fresh row with no convert view, built for position i whether or not it is on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}


}
