/*
 * Opens each settings dialog from the menu of a ready MainActivity, changes its controls and
 * checks what is written to the default shared preferences. The dialogs save when closed with
 * their dismiss button, and a cancelled dialog writes nothing. Most saves then finish the activity
 * and start it again, which relaunched checks. Some tests build the relaunched activity with
 * Phone.start to see the dial screen follow the saved values.
 */
package simone.cascino.multidialer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import simone.cascino.multidialer.widget.MiniDialService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shortcuts, gestures, notification, other options and air controls settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private MainActivity a;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		a = MenuTest.ready().get();
		pref = PreferenceManager.getDefaultSharedPreferences(a);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shortcutsClearSlotAndPickContactNumber() {
		// Slot keys are the digits as strings, so slot 3 is stored under the key 3.
		pref.edit().putString("3", "111").commit();
		FragmentManager fm = a.getFragmentManager();
		DialogFragment slots = MenuTest.menu(a, 1, "shortcut_dialog");
		ListView list = slots.getDialog().findViewById(R.id.listShortcut);
		// There are nine slots, one per digit from 1 to 9, so adapter position 2 is slot 3.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("3: ", text(row, R.id.position));
		assertEquals("111", text(row, R.id.number));
		// Clearing writes an empty string instead of removing the key.
		row.findViewById(R.id.clear).performClick();
		assertEquals("", pref.getString("3", null));
		// Position 6 is slot 7, and tapping it opens the contact number picker under the tag
		// dialog.
		list.performItemClick(null, 6, 0);
		Phone.idle();
		ListView numbers = ((DialogFragment) fm.findFragmentByTag("dialog")).getDialog().findViewById(R.id.root);
		int i = 0;
		while (!"0612345678".equals(numbers.getAdapter().getItem(i))) i++;
		assertEquals("Marco Bianchi", text(numbers.getAdapter().getView(i, null, numbers), R.id.name));
		// Picking saves the number to slot 7 and reopens the shortcut dialog as a new instance
		// that shows it.
		numbers.performItemClick(null, i, 0);
		Phone.idle();
		assertEquals("0612345678", pref.getString("7", ""));
		DialogFragment again = (DialogFragment) fm.findFragmentByTag("shortcut_dialog");
		assertNotSame(slots, again);
		list = again.getDialog().findViewById(R.id.listShortcut);
		assertEquals("0612345678", text(list.getAdapter().getView(6, null, list), R.id.number));
	}

	@Test
	public void gesturesSaveOnDismissAndRelaunch() {
		Dialog d = MenuTest.menu(a, 2, "dialog").getDialog();
		// Each click toggles a gesture that starts enabled, and the two untouched gestures stay
		// true.
		d.findViewById(R.id.topFill).performClick();
		d.findViewById(R.id.leftEmpty).performClick();
		d.findViewById(R.id.dismiss).performClick();
		assertFalse(pref.getBoolean("topFill", true));
		assertFalse(pref.getBoolean("leftEmpty", true));
		assertTrue(pref.getBoolean("rightFill", false));
		assertTrue(pref.getBoolean("bottomEmpty", false));
		// Saving gestures restarts the activity.
		MenuTest.relaunched(a);
	}

	@Test
	public void notificationOptionStartsMiniDialerAfterRelaunch() {
		Dialog d = MenuTest.menu(a, 3, "dialog").getDialog();
		// Turning the mini dialer on takes effect on the next start, which queues MiniDialService
		// with no action.
		d.findViewById(R.id.miniDialerCheck).performClick();
		d.findViewById(R.id.dismiss).performClick();
		assertTrue(pref.getBoolean("miniD", false));
		Intent next = MenuTest.relaunched(a);
		// Clears the services started so far, so the next one read comes from the relaunched
		// activity.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Phone.start(next);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MiniDialService.class.getName(), service.getComponent().getClassName());
		assertNull(service.getAction());
	}

	@Test
	public void otherOptionsSaveAndDialScreenFollows() {
		Dialog d = MenuTest.menu(a, 4, "dialog").getDialog();
		// Each of these options starts in its default state and is flipped by one click.
		for (int id : new int[] {R.id.buttons, R.id.gestureTray, R.id.roundedSuggestion, R.id.smsInLog, R.id.sortBySurname, R.id.noSim})
			d.findViewById(id).performClick();
		((SeekBar) d.findViewById(R.id.numberSizeSetter)).setProgress(4);
		((SeekBar) d.findViewById(R.id.vibrationSetter)).setProgress(50);
		((SeekBar) d.findViewById(R.id.alphaSetter)).setProgress(100);
		// Progress 4 on the size bar is shown, and later saved, as 20, while the other two bars
		// save their progress unchanged.
		assertEquals("20", text(d.getWindow().getDecorView(), R.id.numberSizeView));
		assertEquals("100", text(d.getWindow().getDecorView(), R.id.alphaValue));
		// With no proximity sensor, the box will not stay checked and a toast explains why.
		d.findViewById(R.id.proximity).performClick();
		assertFalse(((CheckBox) d.findViewById(R.id.proximity)).isChecked());
		assertEquals(a.getString(R.string.errorProx), ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.dismiss).performClick();
		assertFalse(pref.getBoolean("buttons", true));
		assertFalse(pref.getBoolean("gestureTray", true));
		// The rounded suggestion box saves under roundInSuggestion, a key that differs from its
		// view id.
		assertFalse(pref.getBoolean("roundInSuggestion", true));
		assertFalse(pref.getBoolean("smsLogEnabled", true));
		assertTrue(pref.getBoolean("sortBySurname", false));
		assertTrue(pref.getBoolean("noSim", false));
		assertFalse(pref.getBoolean("proximity", true));
		assertEquals(20, pref.getInt("numberSize", 0));
		// The key is spelled vibrationStrenght.
		assertEquals(50, pref.getInt("vibrationStrenght", 0));
		assertEquals(100, pref.getInt("alpha", 0));
		MainActivity again = Phone.start(MenuTest.relaunched(a)).get();
		assertEquals(View.GONE, again.findViewById(R.id.buttons).getVisibility());
		// The saved size is in sp, so the pixel size is 20 times scaledDensity.
		assertEquals(20 * again.getResources().getDisplayMetrics().scaledDensity, ((TextView) again.findViewById(R.id.n1)).getTextSize(), 0.01);
		assertFalse(((GestureOverlayView) again.findViewById(R.id.gestureView)).isGestureVisible());
	}

	@Test
	public void proximityKeptWhenSensorPresent() {
		SensorManager sm = (SensorManager) a.getSystemService(SensorManager.class);
		// Once the sensor manager reports a proximity sensor, the box keeps its check and no toast
		// appears.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		Dialog d = MenuTest.menu(a, 4, "dialog").getDialog();
		d.findViewById(R.id.proximity).performClick();
		assertTrue(((CheckBox) d.findViewById(R.id.proximity)).isChecked());
		assertNull(ShadowToast.getLatestToast());
		d.findViewById(R.id.dismiss).performClick();
		assertTrue(pref.getBoolean("proximity", false));
	}

	@Test
	public void airControlsSaveHoverSettings() {
		Dialog d = MenuTest.menu(a, 5, "dialog").getDialog();
		View hover = d.findViewById(R.id.airLayout);
		// The hover settings stay hidden until air view is checked.
		assertEquals(View.GONE, hover.getVisibility());
		d.findViewById(R.id.airView).performClick();
		assertEquals(View.VISIBLE, hover.getVisibility());
		d.findViewById(R.id.clickRadio).performClick();
		((SeekBar) d.findViewById(R.id.delaySetter)).setProgress(800);
		// Progress 800 is shown as 1s and saved as 1000.
		assertEquals("1s", text(hover, R.id.delayValue));
		d.findViewById(R.id.dismiss).performClick();
		assertTrue(pref.getBoolean("airView", false));
		assertFalse(pref.getBoolean("airGesture", true));
		// The click radio saves hover_action as 0.
		assertEquals(0, pref.getInt("hover_action", 1));
		assertEquals(1000, pref.getInt("hover_delay", 0));
		MenuTest.relaunched(a);
	}

	@Test
	public void cancelledDialogsSaveNothing() {
		Dialog d = MenuTest.menu(a, 0, "dialog").getDialog();
		d.findViewById(R.id.red).performClick();
		// Cancelling instead of dismissing throws away the theme choice, and below the option
		// change too, and neither dialog restarts the activity.
		d.cancel();
		d = MenuTest.menu(a, 4, "dialog").getDialog();
		d.findViewById(R.id.buttons).performClick();
		d.cancel();
		Phone.idle();
		assertFalse(pref.contains("themes"));
		assertFalse(pref.contains("buttons"));
		assertFalse(a.isFinishing());
	}
}
