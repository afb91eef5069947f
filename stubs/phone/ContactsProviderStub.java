package phone;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts): one row per phone
 * number, with the ContactsContract columns the app reads. Register it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts").
 */
public class ContactsProviderStub extends TableProvider {

	public ContactsProviderStub() {
		super("phones",
				"contact_id INTEGER, lookup TEXT, display_name TEXT, display_name_alt TEXT, "
				+ "data1 TEXT, data2 INTEGER, starred INTEGER DEFAULT 0, account_type TEXT, "
				+ "photo_uri TEXT, photo_thumb_uri TEXT",
				null);
	}
}
