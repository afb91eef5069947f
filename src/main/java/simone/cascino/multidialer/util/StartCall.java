/*
 * Starts a phone call through an ACTION_CALL intent with a tel: URI. The number is URI-encoded
 * first, so characters such as # are kept intact.
 */
package simone.cascino.multidialer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StartCall {


	public static void call(Context c, String number) {
		Intent in = new Intent(Intent.ACTION_CALL);
		in.setData(Uri.parse("tel:" + Uri.encode(number)));
		c.startActivity(in);
	}

	public static void videocall(Context c, String number) {

		Intent in = new Intent(Intent.ACTION_CALL);
		// Same intent as call, plus a boolean extra named "videocall" that the app handling the
		// call can read.
		in.putExtra("videocall", true);
		in.setData(Uri.parse("tel:" + Uri.encode(number)));
		c.startActivity(in);
	}

}
