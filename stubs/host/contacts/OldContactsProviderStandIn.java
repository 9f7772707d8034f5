// Stand-in for the contacts provider of a pre-2.0 phone (authority contacts, the old
// android.provider.Contacts API), which the device supplies and the test host lacks. Written from
// its callers: the framework's People.createPersonInMyContactsGroup and People.setPhotoData, and
// Android16ContactSaver. It keeps the rows in an in-memory SQLite database.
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
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.Contacts.Groups;
import android.provider.Contacts.Photos;

/**
 * Old contacts provider for tests. Tables: people (_id, name, notes), photos (_id, person, data),
 * groups (_id, name, system_id; it holds the system group "Contacts" from the start),
 * groupmembership (_id, person, group_id), phones (_id, person, type, number), contact_methods
 * (_id, person, kind, type, data) and organizations (_id, person, type, company, title).
 * <ul>
 * <li>people, groupmembership, organizations: insert, answers &lt;table&gt;/&lt;id&gt;</li>
 * <li>people/&lt;id&gt;/phones, people/&lt;id&gt;/contact_methods: insert for that person</li>
 * <li>people/&lt;id&gt;/photo: update, sets the person's photo</li>
 * <li>each table: query</li>
 * </ul>
 * Register it in a test with
 * <code>Robolectric.buildContentProvider(OldContactsProviderStandIn.class).create(Contacts.AUTHORITY)</code>.
 */
@SuppressWarnings("deprecation")
public class OldContactsProviderStandIn extends ContentProvider {

	private static final String[] TABLES = {"people", "photos", "groups", "groupmembership", "phones",
			"contact_methods", "organizations"};
	private static final int PEOPLE = 0;
	private static final int PHOTOS = 1;
	private static final int GROUPMEMBERSHIP = 3;
	private static final int PHONES = 4;
	private static final int CONTACT_METHODS = 5;
	private static final int ORGANIZATIONS = 6;

	/** added to a table's index for its directory below a person */
	private static final int PERSON_DIRECTORY = 100;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(Contacts.AUTHORITY, TABLES[i], i);
		}
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/" + Photos.CONTENT_DIRECTORY, PERSON_DIRECTORY + PHOTOS);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/phones", PERSON_DIRECTORY + PHONES);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/contact_methods", PERSON_DIRECTORY + CONTACT_METHODS);
	}

	private SQLiteOpenHelper helper;

	/**
	 * Opens a fresh in-memory database, so every provider instance starts with the system group only.
	 */
	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Not needed by the callers.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts a row (empty values allowed); below a person, the person's id is set from the URI.
	 * Unknown columns make SQLite throw.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		ContentValues v = new ContentValues(values);
		if (match == PERSON_DIRECTORY + PHONES || match == PERSON_DIRECTORY + CONTACT_METHODS) {
			match -= PERSON_DIRECTORY;
			v.put("person", Long.parseLong(uri.getPathSegments().get(1)));
		}
		else if (match != PEOPLE && match != GROUPMEMBERSHIP && match != ORGANIZATIONS) {
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		long id = helper.getWritableDatabase().insertOrThrow(TABLES[match], BaseColumns._ID, v);
		return ContentUris.withAppendedId(Uri.withAppendedPath(Contacts.CONTENT_URI, TABLES[match]), id);
	}

	/**
	 * Projection, selection, selection arguments and sort order go to SQLite as given.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match < 0 || match >= TABLES.length) {
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return helper.getReadableDatabase().query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
	}

	/**
	 * Only the photo of a person: it replaces the photo the person had.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != PERSON_DIRECTORY + PHOTOS) {
			throw new UnsupportedOperationException("update is not supported: " + uri);
		}
		ContentValues v = new ContentValues(values);
		v.put("person", Long.parseLong(uri.getPathSegments().get(1)));
		helper.getWritableDatabase().insertWithOnConflict(TABLES[PHOTOS], null, v, SQLiteDatabase.CONFLICT_REPLACE);
		return 1;
	}

	/**
	 * Not needed by the callers.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete is not supported: " + uri);
	}

	/**
	 * Creates the tables and the system group in an unnamed, in-memory database.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {

		private DatabaseHelper(Context context) {
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String id = "_id INTEGER PRIMARY KEY AUTOINCREMENT";
			String person = "person INTEGER NOT NULL REFERENCES people(_id)";
			db.execSQL("CREATE TABLE people (" + id + ", name TEXT, notes TEXT)");
			db.execSQL("CREATE TABLE photos (" + id + ", person INTEGER NOT NULL UNIQUE REFERENCES people(_id), data BLOB)");
			db.execSQL("CREATE TABLE groups (" + id + ", name TEXT, system_id TEXT)");
			db.execSQL("CREATE TABLE groupmembership (" + id + ", " + person + ", group_id INTEGER NOT NULL REFERENCES groups(_id))");
			db.execSQL("CREATE TABLE phones (" + id + ", " + person + ", type INTEGER, number TEXT)");
			db.execSQL("CREATE TABLE contact_methods (" + id + ", " + person + ", kind INTEGER, type INTEGER, data TEXT)");
			db.execSQL("CREATE TABLE organizations (" + id + ", " + person + ", type INTEGER, company TEXT, title TEXT)");

			ContentValues group = new ContentValues();
			group.put(Groups.NAME, Groups.GROUP_MY_CONTACTS);
			group.put(Groups.SYSTEM_ID, Groups.GROUP_MY_CONTACTS);
			db.insert("groups", null, group);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// only one version, kept in memory
		}
	}
}
