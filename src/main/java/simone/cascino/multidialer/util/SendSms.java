/*
 * Opens a messaging app addressed to the given phone number, using an ACTION_SENDTO intent with a
 * smsto: URI.
 */
package simone.cascino.multidialer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SendSms {

    public static void send(Context c, String phone) {

        Uri uri = Uri.parse("smsto:" + phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        c.startActivity(it);
    }
}
