package simone.cascino.multidialer.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that have none of their own, such as ThemeApplier's
 * static fields.
 */
public class MultiDialerApp extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

}
