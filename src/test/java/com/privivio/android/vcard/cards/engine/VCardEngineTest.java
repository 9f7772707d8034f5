/*
 * Plain JUnit tests with no Android runtime that feed vCard text to VCardEngine.parseFoldedVCard
 * and read the fields back from the resulting VCard. parseOne wraps the given lines in one
 * BEGIN/END block with CRLF endings and requires exactly one card. join flattens iterators of
 * parameter types, notes or strings into a bracketed list so that each result can be compared as
 * one string.
 */
package com.privivio.android.vcard.cards.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.NoteFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.types.parameters.ParameterType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/** The rules of the vCard reader: lines, encodings, parameters, values and errors. */
public class VCardEngineTest {

	private static VCard parseOne(String... lines) throws VCardException {
		StringBuilder text = new StringBuilder("BEGIN:VCARD\r\n");
		for (String line : lines) {
			text.append(line).append("\r\n");
		}
		// Any count other than one fails here, so each test sees exactly the card it described.
		List<VCard> cards = new VCardEngine().parseFoldedVCard(text.append("END:VCARD\r\n").toString());
		assertEquals(1, cards.size());
		return cards.get(0);
	}

	private static String join(Iterator<?> it) {
		List<String> result = new ArrayList<String>();
		while (it.hasNext()) {
			Object o = it.next();
			// Only these three element kinds are handled; any other type fails the String cast.
			result.add(o instanceof ParameterType ? ((ParameterType) o).getDescription()
					: o instanceof NoteFeature ? ((NoteFeature) o).getNote() : (String) o);
		}
		return result.toString();
	}

	@Test
	public void foldedLinesAndEscapes() throws Exception {
		// A continuation line begins with a space or tab, which is dropped when it joins the
		// previous line, so " ne;;;" completes "Ja" as "Jane". The escapes \, \; \\ and \n decode
		// to comma, semicolon, backslash and newline.
		VCard vc = parseOne("VERSION:3.0", "N:Roe;Ja", " ne;;;", "FN:Jane\\, the \\;Roe\\\\",
				"NOTE:one\\ntwo\\, with a fo", "\tld", "NICKNAME:JR, Ja\\,ne", "ORG:Acme\\; Co;Sales",
				"ADR:;;Side Rd 2\\; Flat 3;Village;;;");
		assertEquals("Jane", vc.getName().getGivenName());
		assertEquals("Jane, the ;Roe\\", vc.getFormattedName().getFormattedName());
		assertEquals("one\ntwo, with a fold", vc.getNotes().next().getNote());
		assertEquals("[JR, Ja,ne]", join(vc.getNicknames().getNicknames()));
		// In ORG the escaped semicolon stays inside "Acme; Co" while the bare one splits the
		// units; in NICKNAME a bare comma splits the values.
		assertEquals("[Acme; Co, Sales]", join(vc.getOrganizations().getOrganizations()));
		AddressFeature adr = vc.getAddresses().next();
		assertEquals("Side Rd 2; Flat 3", adr.getStreetAddress());
		assertEquals("Village", adr.getLocality());
		// A part left empty between separators comes back as an empty string.
		assertEquals("", adr.getPostalCode());
	}

	@Test
	public void addressPartsAreEmptyWhenAbsent() throws Exception {
		AddressFeature adr = parseOne("ADR:;;Main St 1").getAddresses().next();
		assertEquals("Main St 1", adr.getStreetAddress());
		// Absent trailing parts also read as empty strings and not null; a null would be
		// concatenated as the text "null" and fail this check.
		assertEquals("", adr.getPostOfficeBox() + adr.getLocality() + adr.getRegion() + adr.getPostalCode() + adr.getCountryName());
	}

	@Test
	public void quotedPrintableWithAndWithoutCharset() throws Exception {
		// A quoted-printable line ending in = continues on the next line with no separator, so
		// "J=" and "=C3=B6rg" join into Jörg. Without CHARSET the bytes read as UTF-8, and a bare
		// QUOTED-PRINTABLE parameter leaves "plain" unchanged.
		VCard vc = parseOne("VERSION:2.1", "N;ENCODING=QUOTED-PRINTABLE:M=C3=BCller;J=", "=C3=B6rg",
				"NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=ISO-8859-1:5 =80 f=FCr =", " Caf=E9",
				"NOTE;QUOTED-PRINTABLE:plain");
		assertEquals("Müller", vc.getName().getFamilyName());
		assertEquals("Jörg", vc.getName().getGivenName());
		assertEquals("[5 € für Café, plain]", join(vc.getNotes()));
	}

	@Test
	public void parameterForms() throws Exception {
		// Parameter forms: lower-case names and values keep their case, comma lists, repeated
		// TYPE, bare 2.1 types, a group prefix such as item1., and a quoted list. The unknown X-
		// property is ignored without any error.
		VCard vc = parseOne("tel;type=WORK,voice:1", "TEL;TYPE=CELL;TYPE=pref:2", "TEL;WORK;VOICE:3",
				"item1.EMAIL;TYPE=INTERNET:a@b.c", "TEL;TYPE=\"HOME,FAX\":4", "X-UNKNOWN;FOO=bar:skipped");
		Iterator<TelephoneFeature> tels = vc.getTelephoneNumbers();
		// Telephone entries come back in file order.
		assertEquals("[WORK, voice]", join(tels.next().getTelephoneParameterTypes()));
		assertEquals("[CELL, pref]", join(tels.next().getTelephoneParameterTypes()));
		assertEquals("[WORK, VOICE]", join(tels.next().getTelephoneParameterTypes()));
		assertEquals("[HOME, FAX]", join(tels.next().getTelephoneParameterTypes()));
		assertEquals("a@b.c", vc.getEmails().next().getEmail());
		assertEquals("[INTERNET]", join(vc.getEmails().next().getEmailParameterTypes()));
	}

	@Test
	public void photos() throws Exception {
		byte[] expected = "JPEG bytes of a tiny photo!".getBytes("US-ASCII");
		// 2.1: bare BASE64, continuation lines indented or not, the value ends at an empty line
		VCard vc21 = parseOne("VERSION:2.1", "PHOTO;JPEG;BASE64:", "  SlBFRyBieXRlcyBv", "ZiBhIHRpbnkg",
				"cGhvdG8h", "", "TITLE:Boss");
		assertArrayEquals(expected, vc21.getPhotos().next().getPhoto());
		assertEquals("Boss", vc21.getTitle().getTitle());
		// 3.0 photos use ENCODING=b with ordinary folding; a photo given by VALUE=uri has no
		// embedded bytes, so getPhoto returns null.
		VCard vc30 = parseOne("VERSION:3.0", "PHOTO;ENCODING=b;TYPE=JPEG:SlBFRyBieXRlcyBvZiBhIH", " RpbnkgcGhvdG8h",
				"PHOTO;VALUE=uri:http://example.com/me.jpg");
		Iterator<PhotoFeature> photos = vc30.getPhotos();
		assertArrayEquals(expected, photos.next().getPhoto());
		assertNull(photos.next().getPhoto());
	}

	@Test
	public void birthdayFormats() throws Exception {
		for (String bday : new String[] {"1980-05-17", "19800517", "1980-05-17T10:00:00Z", "19800517T100000"}) {
			Calendar c = parseOne("BDAY:" + bday).getBirthDay().getBirthday();
			// Each date is packed as year*10000 + month*100 + day, which gives 19800517.
			// Calendar's month counts from zero, hence the +1. The input text serves as the
			// failure message.
			assertEquals(bday, 1980 * 10000 + 500 + 17,
					c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH));
		}
	}

	@Test
	public void severalCardsInOrderAndNoCard() throws Exception {
		// Text outside BEGIN/END is ignored, the markers match in any case, and bare \n line
		// endings are accepted.
		List<VCard> cards = new VCardEngine().parseFoldedVCard(
				"junk\nBEGIN:VCARD\nFN:One\nEND:VCARD\n\nbegin:vcard\nFN:Two\nend:vcard\n");
		assertEquals(2, cards.size());
		assertEquals("One", cards.get(0).getFormattedName().getFormattedName());
		assertEquals("Two", cards.get(1).getFormattedName().getFormattedName());
		assertFalse(cards.get(1).hasNotes());
		// Text with no card gives an empty list, not an exception.
		assertEquals(0, new VCardEngine().parseFoldedVCard("no card here\n").size());
	}

	@Test
	public void unreadableTextThrows() {
		// The failing inputs are a card without END, a BEGIN inside a card that is still open, a
		// birthday that is not a date, and a date with an impossible month and day.
		String[] bad = {"BEGIN:VCARD\nFN:One\n", "BEGIN:VCARD\nFN:One\nBEGIN:VCARD\nFN:Two\nEND:VCARD\n",
				"BEGIN:VCARD\nBDAY:soon\nEND:VCARD\n", "BEGIN:VCARD\nBDAY:1980-13-45\nEND:VCARD\n"};
		for (String text : bad) {
			try {
				new VCardEngine().parseFoldedVCard(text);
				fail("no exception for " + text);
			} catch (VCardException expected) {
				// expected
			}
		}
	}
}
