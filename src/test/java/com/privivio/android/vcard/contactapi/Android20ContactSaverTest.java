/*
 * Tests the saver that ContactSaverFactory.getInstance(false) returns, against a contacts provider
 * run by Robolectric. One test maps vCard type strings to the ContactsContract type constants; the
 * others import a parsed card and read back where it was stored. importCard parses the card text
 * with VCardEngine and passes it to doImport. It then queries the content resolver for the raw
 * contact's account name and its data rows. setUp registers the provider and two writable sync
 * adapter types before every test, so only accounts of those types count as writable targets.
 */
package com.privivio.android.vcard.contactapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.privivio.android.vcard.cards.engine.VCardEngine;

import host.contacts.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The full edition's saver: type translation, the target account and phones and e-mails. */
@RunWith(RobolectricTestRunner.class)
public class Android20ContactSaverTest {

	private Activity activity;
	private ContactSaver saver;

	@Before
	public void setUp() {
		// Registers the provider under ContactsContract.AUTHORITY, so that both doImport's writes
		// and the queries in importCard reach it.
		Robolectric.buildContentProvider(ContactsProviderStandIn.class).create(ContactsContract.AUTHORITY);
		// Both types are created with supportsUploading true, which makes "com.google" and
		// "org.example.sync" accounts writable; an account type with no adapter here, such as
		// "org.example.none", is not.
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
				new SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, true),
				new SyncAdapterType(ContactsContract.AUTHORITY, "org.example.sync", true, true) });
		activity = Robolectric.setupActivity(Activity.class);
		saver = ContactSaverFactory.getInstance(false);
	}

	/**
	 * Takes arguments in pairs, account name then account type; an odd count throws on
	 * nameAndType[i + 1].
	 */
	private void addAccounts(String... nameAndType) {
		for (int i = 0; i < nameAndType.length; i += 2) {
			shadowOf(AccountManager.get(activity)).addAccount(new Account(nameAndType[i], nameAndType[i + 1]));
		}
	}

	/** imports one card and answers the account of its raw contact and its rows of the given column */
	private List<String> importCard(CharSequence account, String properties, String column) throws Exception {
		List<Uri> uris = saver.doImport(activity,
				new VCardEngine().parseFoldedVCard("BEGIN:VCARD\n" + properties + "END:VCARD\n"), account);
		// doImport answers one Uri per card; the last path segment of the first one is used as the
		// raw contact id in both queries below.
		String id = uris.get(0).getLastPathSegment();
		List<String> result = new ArrayList<String>();
		Cursor raw = activity.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.ACCOUNT_NAME},
				RawContacts._ID + "=?", new String[] {id}, null);
		// The result of moveToFirst is not checked; with no matching raw contact, getString would
		// throw.
		raw.moveToFirst();
		// The first element is the account name, which stays null when the contact is stored
		// without an account.
		result.add(raw.getString(0));
		raw.close();
		// Sorting by Data._ID keeps the rows in insert order, which the expected lists rely on.
		Cursor data = activity.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.MIMETYPE, column},
				Data.RAW_CONTACT_ID + "=?", new String[] {id}, Data._ID);
		while (data.moveToNext()) {
			// Keeps only the part of the MIME type after its last slash, so a phone row whose type
			// column is 2 is listed as "phone_v2:2".
			result.add(data.getString(0).substring(data.getString(0).lastIndexOf('/') + 1) + ":" + data.getString(1));
		}
		data.close();
		return result;
	}

	@Test
	public void typesTranslateOrStayUnresolvable() {
		// Lists inputs and expected results pairwise: case does not matter ("MAIN", "work"),
		// "voice" maps to TYPE_HOME, and "pref", the empty string and null give -1.
		String[] phones = {"MAIN", "work", "text", "voice", "fax", "cell", "video", "pager", "textphone", "pref", "", null};
		int[] phoneTypes = {Phone.TYPE_MAIN, Phone.TYPE_WORK, Phone.TYPE_OTHER, Phone.TYPE_HOME, Phone.TYPE_FAX_HOME,
				Phone.TYPE_MOBILE, Phone.TYPE_OTHER, Phone.TYPE_PAGER, Phone.TYPE_OTHER, -1, -1, -1};
		for (int i = 0; i < phones.length; i++) {
			// The input string serves as the assertion message, so a failure names the type that
			// was mistranslated; a null message is allowed.
			assertEquals(phones[i], phoneTypes[i], saver.translatePhoneType(phones[i]));
		}
		assertEquals(Email.TYPE_WORK, saver.translateEmailType("Work"));
		assertEquals(Email.TYPE_HOME, saver.translateEmailType("HOME"));
		assertEquals(Email.TYPE_MOBILE, saver.translateEmailType("mobile"));
		assertEquals(ContactSaver.TYPE_UNRESOLVABLE, saver.translateEmailType("INTERNET"));
		assertEquals(StructuredPostal.TYPE_WORK, saver.translateAddressType("work"));
		assertEquals(StructuredPostal.TYPE_HOME, saver.translateAddressType("Home"));
		assertEquals(ContactSaver.TYPE_UNRESOLVABLE, saver.translateAddressType("DOM"));
	}

	@Test
	public void fullEditionStoresPhonesAndEmailsWithTheirFirstKnownType() throws Exception {
		// With no accounts added and a null account, the account is null. In "TEL;PREF;CELL" the
		// unresolvable PREF is skipped and CELL gives data2 = 2 (Phone.TYPE_MOBILE). X-ODD gives 7
		// (TYPE_OTHER). INTERNET is skipped in favour of HOME, giving 1 (Email.TYPE_HOME). An
		// e-mail with no type gives 3 (Email.TYPE_OTHER).
		assertEquals(Arrays.asList(null, "phone_v2:2", "phone_v2:7", "email_v2:1", "email_v2:3"),
				importCard(null, "TEL;PREF;CELL:1\nTEL;X-ODD:2\nEMAIL;INTERNET;HOME:a@b.c\nEMAIL:d@e.f\n", "data2"));
	}

	@Test
	public void singleWritableAccountIsAlwaysTaken() throws Exception {
		// Only the first account's type has a sync adapter, so it is the single writable account.
		addAccounts("me@gmail.com", "com.google", "readonly", "org.example.none");
		// The requested name "other" matches no account, and the single writable account is used
		// anyway.
		assertEquals("me@gmail.com", importCard("other", "FN:A\n", "data1").get(0));
	}

	@Test
	public void accountOfTheChosenNameIsTakenElseGoogle() throws Exception {
		// Both accounts are writable here, so the requested name decides between them.
		addAccounts("work", "org.example.sync", "me@gmail.com", "com.google");
		assertEquals("work", importCard("work", "FN:A\n", "data1").get(0));
		// With no match for "unknown", and again for null below, the saver falls back to the
		// "com.google" account.
		assertEquals("me@gmail.com", importCard("unknown", "FN:A\n", "data1").get(0));
		assertEquals("me@gmail.com", importCard(null, "FN:A\n", "data1").get(0));
	}
}
