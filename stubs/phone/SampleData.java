package phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Fills the stand-in contacts and call-log providers (already registered) from a sample file such
 * as stubs/sample_data.txt, through the resolver as any app would insert.
 */
public class SampleData {

	public static void load(ContentResolver resolver, File file) throws IOException {
		long now = System.currentTimeMillis();
		BufferedReader in = new BufferedReader(new FileReader(file));
		String line;
		while ((line = in.readLine()) != null) {
			// -1 keeps empty fields, such as the number of a private call
			String[] f = line.split("\\|", -1);
			ContentValues v = new ContentValues();
			if (f[0].equals("contact")) {
				v.put(Phone.CONTACT_ID, Long.parseLong(f[1]));
				v.put(Phone.LOOKUP_KEY, "lookup" + f[1]);
				v.put(Phone.DISPLAY_NAME, f[2]);
				v.put(Phone.DISPLAY_NAME_ALTERNATIVE, f[3]);
				v.put(Phone.NUMBER, f[4]);
				v.put(Phone.TYPE, Integer.parseInt(f[5]));
				v.put(Phone.STARRED, Integer.parseInt(f[6]));
				v.put(RawContacts.ACCOUNT_TYPE, f[7]);
				resolver.insert(Phone.CONTENT_URI, v);
			} else if (f[0].equals("call")) {
				v.put(CallLog.Calls.NUMBER, f[1]);
				v.put(CallLog.Calls.TYPE, Integer.parseInt(f[2]));
				v.put(CallLog.Calls.DURATION, Long.parseLong(f[3]));
				v.put(CallLog.Calls.CACHED_NAME, f[4]);
				v.put(CallLog.Calls.DATE, now - Long.parseLong(f[5]) * 3600000L);
				resolver.insert(CallLog.Calls.CONTENT_URI, v);
			}
		}
		in.close();
	}
}
