package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Base of the stand-ins for the phone's own providers, which Robolectric lacks. Every URI of the
 * authority is served from one in-memory SQLite table, so projections, selections and sort orders
 * run as written by the caller.
 */
public abstract class TableProvider extends ContentProvider {

	private final String table;
	private final String columns;
	private final String defaultSortOrder;
	private SQLiteDatabase db;

	// columns: the column definitions of the table, after its _id key
	protected TableProvider(String table, String columns, String defaultSortOrder) {
		this.table = table;
		this.columns = columns;
		this.defaultSortOrder = defaultSortOrder;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (sortOrder == null)
			sortOrder = defaultSortOrder;
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
