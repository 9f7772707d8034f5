/*
 * Simulates a DONUT device by overwriting Build.VERSION.SDK_INT and clearing the saver factory's
 * cached instance, so that the factory builds a fresh saver for the old Contacts API. A content
 * provider registered under Contacts.AUTHORITY holds the inserted rows. The tests read them back
 * through rows() and compare them as strings. tearDown restores both static fields, because static
 * values outlive a single test.
 */
package com.privivio.android.vcard.contactapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.Contacts.Photos;

import com.privivio.android.vcard.R;
import com.privivio.android.vcard.cards.engine.VCardEngine;
import com.privivio.android.vcard.demo.PreviewActivity;
import com.privivio.android.vcard.demo.PreviewActivityTest;

import host.contacts.OldContactsProviderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/** A pre-2.0 phone: the factory's old-API saver, run by the demo's preview and directly. */
@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class Android16ContactSaverTest {

	private int sdk;
	private ContactSaver saver;

	@Before
	public void setUp() {
		// Registers a provider for the old contacts authority so that inserts and queries through
		// the resolver have a target.
		Robolectric.buildContentProvider(OldContactsProviderStandIn.class).create(Contacts.AUTHORITY);
		sdk = Build.VERSION.SDK_INT;
		// The current instance is saved before it is cleared so that tearDown can put it back.
		saver = ReflectionHelpers.getStaticField(ContactSaverFactory.class, "instance");
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.DONUT);
		// With instance null, the next getInstance call must build a new saver, and that saver
		// sees the lowered SDK_INT.
		ReflectionHelpers.setStaticField(ContactSaverFactory.class, "instance", null);
	}

	@After
	public void tearDown() {
		// Restores the real values; otherwise other tests in the same JVM would see a DONUT device
		// and this test's saver.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		ReflectionHelpers.setStaticField(ContactSaverFactory.class, "instance", saver);
	}

	/** the rows of a table in insertion order, each as its columns joined by '|' */
	private static List<String> rows(ContentResolver resolver, Uri table, String... columns) {
		List<String> rows = new ArrayList<String>();
		// Sorting by _id gives insertion order; the first column starts each joined row.
		Cursor c = resolver.query(table, columns, null, null, "_id");
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < columns.length; i++) {
				row.append('|').append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	@Test
	public void demoImportsThroughTheOldApi() throws Exception {
		// two.vcf is a test resource with two cards, handed to the preview through the vcf_extra
		// extra.
		String cards = new String(getClass().getResourceAsStream("/two.vcf").readAllBytes(), StandardCharsets.UTF_8);
		PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("vcf_extra", cards))
				.setup().get();
		a.findViewById(R.id.btnTargetAccount).performClick();
		// On this SDK the account button only shows a toast.
		assertEquals("Choosing an account needs Android 2.0 or newer.", ShadowToast.getTextOfLatestToast());

		PreviewActivityTest.importAndAwaitFinished(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("content://contacts/people/1"), shadowOf(a).getNextStartedActivity().getData());

		ContentResolver r = a.getContentResolver();
		// The birthday is written into the notes in the default locale's medium date format, so
		// the expectation is built the same way; month 4 means May because months count from zero.
		String birthday = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(1980, 4, 17).getTime());
		assertEquals(List.of("John Doe|M\u00fcller says hi \nBirthday " + birthday + " \n",
				"Jane R.|Line one\nLine two, with a fold \n"), rows(r, People.CONTENT_URI, "name", "notes"));
		// Only person 1 gets a photo row, with 73 bytes of data.
		assertEquals(List.of("1|73"), rows(r, Photos.CONTENT_URI, "person", "length(data)"));
		// no phone or e-mail in the demo
		assertEquals(List.of(), rows(r, Phones.CONTENT_URI, "number"));
		// ContactMethods rows list person, kind, type and data; kind 2 is a postal address, each
		// stored as multi-line text, with type 2 for the first person and type 1 for the second.
		assertEquals(List.of("1|2|2|Main St 1\nTown, Region 12345\nCountry", "2|2|1|Side Rd 2, Flat 3\nVillage \n"),
				rows(r, ContactMethods.CONTENT_URI, "person", "kind", "type", "data"));
		// The organisation units are joined with ", " into company, and the title goes into its
		// own column.
		assertEquals(List.of("1|2|Acme, Sales|Manager"), rows(r, Organizations.CONTENT_URI, "person", "type", "company", "title"));
	}

	@Test
	public void fullEditionStoresPhonesAndEmailsWithTheirFirstKnownType() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// This test calls getInstance with false, unlike the demo test, and passes null as
		// doImport's third argument.
		ContactSaverFactory.getInstance(false).doImport(activity, new VCardEngine().parseFoldedVCard("BEGIN:VCARD\n"
				+ "TEL;PREF;CELL:1\nTEL;WORK;VOICE:2\nTEL;X-ODD:3\nEMAIL;INTERNET;HOME:a@b.c\nEMAIL:d@e.f\nEND:VCARD\n"), null);
		ContentResolver r = activity.getContentResolver();
		// Each number is stored with the first of its types that the old API knows: PREF is passed
		// over, so CELL gives Phones type 2 (mobile), WORK gives 3, and X-ODD, with no known type,
		// falls back to 7 (other).
		assertEquals(List.of("2|1", "3|2", "7|3"), rows(r, Phones.CONTENT_URI, "type", "number"));
		// Both addresses have kind 1, e-mail; INTERNET is passed over for HOME, type 1, and an
		// address with no type gets 3, other.
		assertEquals(List.of("1|1|a@b.c", "1|3|d@e.f"), rows(r, ContactMethods.CONTENT_URI, "kind", "type", "data"));
	}
}
