/*
 * Runs the mini dialer notification from end to end. A start from MainActivity or a boot broadcast
 * queues MiniDialService, runService handles that intent on the test thread, and shown inflates
 * the posted notification so its buttons can be clicked. Each press clicks one button, which
 * queues another service start, and then handles it, so the text and the MiniDialer preference are
 * up to date before the next read. The miniD option decides whether a notification is posted at
 * all.
 */
package simone.cascino.multidialer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import simone.cascino.multidialer.widget.MiniDialService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini dialer notification, started by MainActivity and at boot. */
@RunWith(RobolectricTestRunner.class)
public class MiniDialerTest {

	private Application app;
	private SharedPreferences pref;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Phone.fill();
		app = RuntimeEnvironment.getApplication();
		pref = PreferenceManager.getDefaultSharedPreferences(app);
		// The shadow records every notification the app posts or cancels.
		notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	/** Runs the next intent the app started on the service, as its worker thread does. */
	private void runService() {
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals(MiniDialService.class.getName(), next.getComponent().getClassName());
		// The intent is handled on the test thread, so the notification is already updated when
		// this returns.
		Robolectric.buildIntentService(MiniDialService.class, next).create().handleIntent();
	}

	/** Shows the posted mini dialer as the status bar would. */
	private View shown() {
		// The mini dialer is posted with id 2 and must carry the ongoing flag.
		Notification n = notifications.getNotification(2);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// Inflates the notification's remote views into real views, a fresh copy on each call, so
		// callers read the latest state.
		return n.contentView.apply(app, new FrameLayout(app));
	}

	private void press(int id) {
		shown().findViewById(id).performClick();
		runService();
	}

	private String text() {
		return ((TextView) shown().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void mainActivityShowsMiniDialerWhoseKeysDialAndCall() {
		pref.edit().putBoolean("miniD", true).commit();
		Phone.start();
		runService();
		assertEquals("", text());
		String typed = "";
		for (int digit = 0; digit <= 9; digit++) {
			// Digit buttons are found by their names, sdb0 to sdb9.
			press(app.getResources().getIdentifier("sdb" + digit, "id", app.getPackageName()));
			typed += digit;
			assertEquals(typed, text());
		}
		// The typed digits are also kept in the MiniDialer preference.
		assertEquals("0123456789", pref.getString("MiniDialer", null));
		shadowOf(app).clearNextStartedActivities();
		press(R.id.call);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123456789", call.getDataString());
	}

	@Test
	public void deleteRemovesLastDigitAndCallWithNothingTypedDoesNothing() {
		pref.edit().putBoolean("miniD", true).commit();
		// A boot broadcast starts the service when the option is on.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.idle();
		runService();
		press(R.id.sdb1);
		press(R.id.sdb2);
		press(R.id.clear);
		assertEquals("1", text());
		// Pressing delete on an empty number leaves it empty instead of failing.
		press(R.id.clear);
		press(R.id.clear);
		assertEquals("", pref.getString("MiniDialer", null));
		shadowOf(app).clearNextStartedActivities();
		// With nothing typed, call starts no activity and leaves the single notification in place.
		press(R.id.call);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, notifications.size());
	}

	@Test
	public void optionOffDismissesNotificationAndBootStartsNothing() {
		pref.edit().putBoolean("miniD", true).commit();
		Phone.start();
		runService();
		press(R.id.sdb4);
		// With the option off, the next MainActivity start still runs the service, which removes
		// the notification but keeps the stored digits.
		pref.edit().putBoolean("miniD", false).commit();
		Phone.start();
		runService();
		assertEquals(0, notifications.size());
		assertEquals("4", pref.getString("MiniDialer", null));
		// With the option off, a boot starts no service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
