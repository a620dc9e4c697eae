/*
 * Keeps phone rows in in-memory SQLite, lasting only as long as this provider.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), for runs and tests
 * under Robolectric; register it with Robolectric.setupContentProvider. Phone entries live in an
 * in-memory SQLite table with the columns the app reads. Phone.CONTENT_URI is queried through SQL;
 * insert and delete add and remove entries. Any other URI, contact photos among them, finds
 * nothing.
 */
public class ContactsProvider extends ContentProvider {
	private static final String TABLE = "phones";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + TABLE + " (" + Phone._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.DISPLAY_NAME + " TEXT, "
				+ Phone.NUMBER + " TEXT, " + Phone.TYPE + " INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (!Phone.CONTENT_URI.equals(uri))
			return new MatrixCursor(projection == null ? new String[]{Phone._ID} : projection);
		return db.query(TABLE, projection, selection, args, null, null, order);
	}

	/** Adds a phone entry; its Phone._ID is in the returned URI. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(Phone.CONTENT_URI, db.insert(TABLE, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(TABLE, selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(TABLE, values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets the directory type here; the real provider answers per URI, as with an
		// item type for one row.
		return Phone.CONTENT_TYPE;
	}
}
