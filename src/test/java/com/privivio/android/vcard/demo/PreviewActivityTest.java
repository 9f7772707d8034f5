/*
 * Drives PreviewActivity under Robolectric. The screen is started by a VIEW intent on a file or
 * http URI, or by a "vcf_extra" string. It shows each card's fields as table rows, pages through
 * several cards, lets the user choose a target account and imports through an ImportThread. setUp
 * registers the contacts provider and sets an empty sync adapter list before every test. It also
 * copies the two.vcf resource into a temp file, so tests can open the card by a file: URI or serve
 * it over HTTP. The helpers read the row texts and the multi-card caption. They wait for
 * background work by sleeping and idling the main looper until a condition holds, such as the
 * "Import finished" dialog appearing.
 */
package com.privivio.android.vcard.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.privivio.android.vcard.ImportThread;
import com.privivio.android.vcard.R;
import com.sun.net.httpserver.HttpServer;

import host.contacts.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The preview: its starts, what it shows, the account chooser and the import. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

	private File vcf;

	@Before
	public void setUp() throws Exception {
		// Registers the provider again for each test; importReportsToTheLiveScreenOnly later
		// registers a blocking subclass over it.
		Robolectric.buildContentProvider(ContactsProviderStandIn.class).create(ContactsContract.AUTHORITY);
		// a phone always lists its sync adapters; Robolectric's list is null until set
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[0]);
		// createTempFile already creates the file, so the copy below needs REPLACE_EXISTING;
		// without it Files.copy would throw FileAlreadyExistsException.
		vcf = File.createTempFile("two", ".vcf");
		try (InputStream in = getClass().getResourceAsStream("/two.vcf")) {
			Files.copy(in, vcf.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Intent view(Uri uri) {
		// The "text/x-vcard" type is what lets the VIEW intent resolve to PreviewActivity, as
		// fileWithTwoCardsShowsEachField checks.
		return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/x-vcard");
	}

	private static PreviewActivity start(Intent intent) {
		// setup() runs the activity through create, start and resume, so the screen is filled when
		// this returns unless its work runs on another thread.
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	/** caption and value texts of the preview table, in order */
	private static List<String> rows(Activity a) {
		List<String> texts = new ArrayList<String>();
		TableLayout table = (TableLayout) a.findViewById(R.id.contentTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			// Captions and values sit in rows of their own, so the list alternates caption and
			// value; table children that are not view groups are skipped.
			if (row instanceof ViewGroup) {
				texts.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
			}
		}
		return texts;
	}

	private static String caption(Activity a) {
		return ((TextView) a.findViewById(R.id.txtMultiCaption)).getText().toString();
	}

	/** clicks Import and answers the "Import finished" dialog that the import thread brings */
	public static AlertDialog importAndAwaitFinished(Activity a) throws InterruptedException {
		a.findViewById(R.id.btnImport).performClick();
		return awaitFinished(a);
	}

	/** the "Import finished" dialog that the import thread brings */
	private static AlertDialog awaitFinished(Activity a) throws InterruptedException {
		idleUntil(() -> finishedDialog(a) != null);
		return finishedDialog(a);
	}

	/** the latest dialog if it is "Import finished", else null */
	private static AlertDialog finishedDialog(Activity a) {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Matches on the title text, so the progress or chooser dialog, when latest, gives null
		// and the wait goes on.
		return latest != null && a.getString(R.string.importFinished).equals(shadowOf(latest).getTitle().toString()) ? latest : null;
	}

	/** runs the main looper until done holds, for at most five seconds */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms make the five seconds. Each round idles the main looper so results
		// posted by background threads are delivered. If done never holds, the method returns
		// silently and the caller's assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void fileWithTwoCardsShowsEachField() {
		Intent intent = view(Uri.fromFile(vcf));
		// Checks that the manifest resolves a VIEW of a vCard file to PreviewActivity, as its
		// first match.
		assertEquals(PreviewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0).activityInfo.name);
		PreviewActivity a = start(intent);

		// The month is zero-based, so 4 is May. The date is formatted in MEDIUM style with the
		// default locale, matching the expected row on any host locale.
		String birthday = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(1980, 4, 17).getTime());
		assertEquals(List.of("Given name", "John", "Family name", "Doe", "Formatted name", "John Doe",
				"Nicknames", "Johnny, JD", "Telephone (WORK, VOICE)", "5551234", "E-mail (INTERNET, HOME)", "john@example.com",
				"Address (WORK)", "Main St 1, 12345 Town, Country, Region",
				"Birthday", birthday, "Organization", "Acme, Sales", "Title", "Manager",
				"Website", "http://example.com/john", "Note", "M\u00fcller says hi"), rows(a));
		// phones and e-mails are grey in the demo
		TableLayout table = (TableLayout) a.findViewById(R.id.contentTable);
		// Child 13 holds the phone's value, while rows() has it at index 9; the difference comes
		// from the table children that rows() skips because they are not view groups.
		TextView phone = (TextView) ((ViewGroup) table.getChildAt(13)).getChildAt(0);
		assertEquals("5551234", phone.getText().toString());
		assertEquals(Color.DKGRAY, phone.getCurrentTextColor());
		assertTrue(((ImageView) a.findViewById(R.id.picture)).getDrawable() instanceof BitmapDrawable);

		Button previous = (Button) a.findViewById(R.id.btnPrevious);
		Button next = (Button) a.findViewById(R.id.btnNext);
		// With two cards the header is visible, Previous is disabled on the first card and Next on
		// the last.
		assertEquals(View.VISIBLE, a.findViewById(R.id.multiHeader).getVisibility());
		assertEquals("vCard 1 of 2", caption(a));
		assertFalse(previous.isEnabled());
		next.performClick();
		assertEquals("vCard 2 of 2", caption(a));
		assertFalse(next.isEnabled());
		assertEquals(List.of("Given name", "Jane", "Family name", "Roe", "Formatted name", "Jane Roe", "Name", "Jane R.",
				"Telephone (CELL, PREF)", "+1 555 0000", "Address (HOME)", "Side Rd 2, Flat 3, Village",
				"Note", "Line one\nLine two, with a fold"), rows(a));
		previous.performClick();
		assertEquals("vCard 1 of 2", caption(a));
	}

	@Test
	public void extraStartShowsSingleCardWithoutHeader() {
		// Starts with the card text as the "vcf_extra" extra and no data URI.
		PreviewActivity a = start(new Intent().putExtra("vcf_extra", "BEGIN:VCARD\nVERSION:3.0\nFN:Solo\nEND:VCARD\n"));
		assertEquals(List.of("Formatted name", "Solo"), rows(a));
		// A single card hides the multi-card header entirely.
		assertEquals(View.GONE, a.findViewById(R.id.multiHeader).getVisibility());
		assertEquals("Import", ((Button) a.findViewById(R.id.btnImport)).getText().toString());
	}

	@Test
	public void webLinkIsDownloadedBesideTheScreen() throws Exception {
		// The latch holds back the server's answer, so the test can see the screen before the card
		// has arrived.
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back from getAddress when the URL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// The handler waits at most five seconds and then answers anyway.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = Files.readAllBytes(vcf.toPath());
			// Both paths receive the same body and differ only in status: "/two.vcf" gets 200, any
			// other path such as "/gone.vcf" gets 404.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/two.vcf") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// If the download ran on the main thread, setup would block on the held response and
			// the rows below would not be empty.
			PreviewActivity a = start(view(Uri.parse(url + "/two.vcf")));
			// the screen is up while the server still holds the card back
			assertTrue(rows(a).isEmpty());
			release.countDown();
			// Idles until the posted download result has filled the table; row 1 is then the first
			// value, "John".
			idleUntil(() -> !rows(a).isEmpty());
			assertEquals("John", rows(a).get(1));
			assertEquals("vCard 1 of 2", caption(a));

			// Clears earlier toasts so the wait below only ends on the toast of this start.
			ShadowToast.reset();
			start(view(Uri.parse(url + "/gone.vcf")));
			idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("Response code was 404", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void unusableStartsShowTheirErrors() {
		// An ftp URI is not a source the screen loads, so the first row shows the errIntent text
		// and Import is disabled.
		PreviewActivity unknown = start(view(Uri.parse("ftp://host/card.vcf")));
		assertTrue(rows(unknown).get(0).startsWith(unknown.getString(R.string.errIntent)));
		assertFalse(unknown.findViewById(R.id.btnImport).isEnabled());

		// Text with no card brings a dialog with errVCardNull.
		PreviewActivity noCard = start(new Intent().putExtra("vcf_extra", "just text"));
		assertEquals(noCard.getString(R.string.errVCardNull),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A card missing its END line brings a toast with errorVcard instead; noCard is only used
		// to look up the string.
		start(new Intent().putExtra("vcf_extra", "BEGIN:VCARD\nVERSION:3.0\nFN:Broken\n"));
		assertEquals(noCard.getString(R.string.errorVcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenAccountReceivesTheImport() throws Exception {
		// The third type cannot upload, so its account must not be offered as a target.
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
				new SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, true),
				new SyncAdapterType(ContactsContract.AUTHORITY, "org.example.sync", true, true),
				new SyncAdapterType(ContactsContract.AUTHORITY, "org.example.readonly", true, false) });
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(am).addAccount(new Account("me@gmail.com", "com.google"));
		shadowOf(am).addAccount(new Account("work", "org.example.sync"));
		shadowOf(am).addAccount(new Account("readonly", "org.example.readonly"));
		PreviewActivity a = start(view(Uri.fromFile(vcf)));

		a.findViewById(R.id.btnTargetAccount).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(chooser).getItems();
		// Only the two writable accounts appear in the chooser.
		assertArrayEquals(new CharSequence[] {"me@gmail.com", "work"}, items);
		// Item 1 chooses the "work" account.
		shadowOf(chooser).clickOnItem(1);

		// Confirming the finished dialog starts a VIEW of the new contact; the idle below lets
		// that click take effect.
		importAndAwaitFinished(a).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		// The id in the shown URI is then used as RawContacts._ID, so the check assumes the
		// provider hands out the same id for both.
		String contactId = shown.getData().getLastPathSegment();
		assertEquals(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(contactId).build(), shown.getData());

		Cursor raw = a.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.ACCOUNT_NAME},
				RawContacts._ID + "=?", new String[] {contactId}, null);
		assertTrue(raw.moveToFirst());
		assertEquals("work", raw.getString(0));
		raw.close();

		List<String> stored = new ArrayList<String>();
		Cursor data = a.getContentResolver().query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?",
				new String[] {contactId}, Data._ID);
		while (data.moveToNext()) {
			String type = data.getString(data.getColumnIndexOrThrow(Data.MIMETYPE));
			StringBuilder row = new StringBuilder(type.substring(type.lastIndexOf('/') + 1));
			// Appends the non-null values of data1 to data10, each after a '|'. Empty strings are
			// not null and still add a separator, which gives the "||" in the postal row.
			for (int column = 1; column <= 10; column++) {
				String value = data.getString(data.getColumnIndexOrThrow("data" + column));
				if (value != null) {
					row.append('|').append(value);
				}
			}
			stored.add(row.toString());
		}
		data.close();
		// The birthday has no row of its own; the expected note ends with it, formatted the same
		// way.
		String birthday = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(1980, 4, 17).getTime());
		// no phone or e-mail in the demo
		assertEquals(List.of("name|John|Doe", "photo", "nickname|Johnny|1", "nickname|JD|1",
				"postal-address_v2|2|Main St 1||Town|Region|12345|Country",
				"note|M\u00fcller says hi \nBirthday " + birthday + " \n", "organization|Acme, Sales|2|Manager",
				"website|http://example.com/john|7"), stored);
	}

	/** the contacts provider, whose writes wait until the test opens it */
	public static class HeldContactsProvider extends ContactsProviderStandIn {
		/**
		 * Each test assigns a new latch before starting an import; insert waits on whichever latch
		 * is current.
		 */
		static CountDownLatch open;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			try {
				// Keeps the import thread inside its first write until the test counts the latch
				// down, or for five seconds at most.
				open.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return super.insert(uri, values);
		}
	}

	@Test
	public void importReportsToTheLiveScreenOnly() throws Exception {
		// Replaces the provider from setUp for this test, so every insert of the import blocks on
		// the latch.
		Robolectric.buildContentProvider(HeldContactsProvider.class).create(ContactsContract.AUTHORITY);
		// turned while importing: the new screen takes the result
		HeldContactsProvider.open = new CountDownLatch(1);
		ActivityController<PreviewActivity> turned = Robolectric.buildActivity(PreviewActivity.class, view(Uri.fromFile(vcf))).setup();
		turned.get().findViewById(R.id.btnImport).performClick();
		// Recreates the screen while the import thread is still held inside insert.
		turned.recreate();
		// the platform shows the saved progress dialog again; Robolectric keeps it out of the saved state
		turned.get().showDialog(0);
		HeldContactsProvider.open.countDown();
		AlertDialog finished = awaitFinished(turned.get());
		// The finished dialog's context wraps the recreated activity, so the result went to the
		// new screen and not to the old one.
		assertSame(turned.get(), ((ContextWrapper) finished.getContext()).getBaseContext());

		// left while importing: nothing is shown
		HeldContactsProvider.open = new CountDownLatch(1);
		ActivityController<PreviewActivity> left = Robolectric.buildActivity(PreviewActivity.class, view(Uri.fromFile(vcf))).setup();
		left.get().findViewById(R.id.btnImport).performClick();
		// Right after the click the latest dialog is the progress dialog; it is kept to compare
		// against later.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		left.get().finish();
		left.pause().stop().destroy();
		HeldContactsProvider.open.countDown();
		// Joins every ImportThread so its result has been posted before the looper is idled.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ImportThread) {
				t.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// No dialog newer than the progress dialog appeared, so nothing was shown for the
		// destroyed screen.
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
	}
}
