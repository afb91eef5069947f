package simone.cascino.multidialer;

import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import phone.CallLogProviderStub;
import phone.ContactsProviderStub;
import phone.SampleData;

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
}
