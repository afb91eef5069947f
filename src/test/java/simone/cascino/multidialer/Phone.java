package simone.cascino.multidialer;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import phone.CallLogProviderStub;
import phone.ContactsProviderStub;
import phone.SampleData;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the phone as the tests find it, with the stand-in providers registered and filled
 * from stubs/sample_data.txt, a normal window, and background tasks run at once.
 */
public class Phone {

	public static void fill() throws Exception {
		Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
		Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
		SampleData.load(RuntimeEnvironment.getApplication().getContentResolver(), new File("stubs/sample_data.txt"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SMultiWindowActivity.setMultiWindow(false);
	}

	public static ActivityController<MainActivity> start(Intent intent) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	public static MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN)).get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the first-run changelog, taps the icon that opens a drawer and lets it slide; returns its list. */
	public static ListView openDrawer(MainActivity a, int icon, int drawer, int list) {
		((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).dismiss();
		DrawerLayout d = a.findViewById(R.id.drawer_layout);
		a.findViewById(icon).performClick();
		for (int i = 0; i < 50 && !d.isDrawerOpen(a.findViewById(drawer)); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			d.computeScroll();
		}
		assertTrue(d.isDrawerOpen(a.findViewById(drawer)));
		return a.findViewById(list);
	}

	/** A finger held on row i of a list for two seconds. */
	public static void longPress(ListView list, int i) {
		View row = list.getChildAt(i);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
		idle();
	}

	/** The dialog shown under the shared tag, of the given type. */
	public static <T extends DialogFragment> T dialog(MainActivity a, Class<T> type) {
		idle();
		return type.cast(a.getFragmentManager().findFragmentByTag("dialog"));
	}
}
