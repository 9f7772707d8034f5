// Stand-in for the phone's contacts provider (authority com.android.contacts), which the device
// supplies and the test host lacks. Written from the callers in this project: it keeps raw contacts
// and their data rows in an in-memory SQLite database, one contact per raw contact.
package host.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Contacts provider for tests. Tables: raw_contacts (_id, account_name, account_type) and data
 * (_id, raw_contact_id, mimetype, data1..data14 as TEXT, data15 as BLOB). The contact id of a raw
 * contact is its own id.
 * <ul>
 * <li>raw_contacts: insert, answers raw_contacts/&lt;id&gt;; query</li>
 * <li>raw_contacts/&lt;id&gt;/entity: query, one row per data row (one row if there is none), with
 * _id, contact_id, data_id, mimetype, data1..data15</li>
 * <li>data: insert (raw_contact_id required), answers data/&lt;id&gt;; query on all data rows with
 * _id, raw_contact_id, contact_id, mimetype, data1..data15</li>
 * </ul>
 * Register it in a test with
 * <code>Robolectric.buildContentProvider(ContactsProviderStandIn.class).create(ContactsContract.AUTHORITY)</code>.
 */
public class ContactsProviderStandIn extends ContentProvider {

	private static final String TABLE_RAW_CONTACTS = "raw_contacts";
	private static final String TABLE_DATA = "data";
	private static final String VIEW_DATA = "view_data";
	private static final String VIEW_ENTITIES = "view_entities";

	private static final int RAW_CONTACTS = 1;
	private static final int RAW_CONTACT_ENTITY = 2;
	private static final int DATA = 3;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#/" + RawContacts.Entity.CONTENT_DIRECTORY, RAW_CONTACT_ENTITY);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
	}

	private SQLiteOpenHelper helper;

	/**
	 * Opens a fresh in-memory database, so every provider instance starts empty.
	 */
	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return RawContacts.CONTENT_TYPE;
		case DATA:
			return Data.CONTENT_TYPE;
		default:
			return null;
		}
	}

	/**
	 * Inserts a raw contact (empty values allowed, as without an account) or a data row; unknown
	 * columns make SQLite throw.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = (values == null) ? new ContentValues() : values;
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return ContentUris.withAppendedId(RawContacts.CONTENT_URI,
					helper.getWritableDatabase().insertOrThrow(TABLE_RAW_CONTACTS, RawContacts.ACCOUNT_NAME, v));
		case DATA:
			if (v.getAsLong(Data.RAW_CONTACT_ID) == null) {
				throw new IllegalArgumentException("raw_contact_id is required: " + uri);
			}
			return ContentUris.withAppendedId(Data.CONTENT_URI,
					helper.getWritableDatabase().insertOrThrow(TABLE_DATA, null, v));
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Projection, selection, selection arguments and sort order go to SQLite as given; for the
	 * entity directory the raw contact id is added as the first argument.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			return db.query(TABLE_RAW_CONTACTS, projection, selection, selectionArgs, null, null, sortOrder);
		case RAW_CONTACT_ENTITY:
			String where = RawContacts._ID + " = ?";
			if (selection != null && selection.length() > 0) {
				where = where + " AND (" + selection + ")";
			}
			int count = (selectionArgs == null) ? 0 : selectionArgs.length;
			String[] args = new String[count + 1];
			args[0] = uri.getPathSegments().get(1);
			if (count > 0) {
				System.arraycopy(selectionArgs, 0, args, 1, count);
			}
			return db.query(VIEW_ENTITIES, projection, where, args, null, null, sortOrder);
		case DATA:
			return db.query(VIEW_DATA, projection, selection, selectionArgs, null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Not needed by the callers.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update is not supported: " + uri);
	}

	/**
	 * Not needed by the callers.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete is not supported: " + uri);
	}

	/**
	 * Creates the tables and the two views in an unnamed, in-memory database.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {

		private DatabaseHelper(Context context) {
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder dataColumns = new StringBuilder();
			StringBuilder viewColumns = new StringBuilder();
			for (int i = 1; i <= 15; i++) {
				dataColumns.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
				viewColumns.append(", data.data").append(i).append(" AS data").append(i);
			}
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " account_name TEXT, account_type TEXT)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " raw_contact_id INTEGER NOT NULL REFERENCES raw_contacts(_id),"
					+ " mimetype TEXT" + dataColumns + ")");
			db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, data.raw_contact_id AS raw_contact_id,"
					+ " data.raw_contact_id AS contact_id, data.mimetype AS mimetype" + viewColumns
					+ " FROM data");
			db.execSQL("CREATE VIEW view_entities AS SELECT raw_contacts._id AS _id,"
					+ " raw_contacts._id AS contact_id, data._id AS data_id, data.mimetype AS mimetype"
					+ viewColumns + " FROM raw_contacts LEFT OUTER JOIN data"
					+ " ON (data.raw_contact_id = raw_contacts._id)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// only one version, kept in memory
		}
	}
}
