package com.privivio.android.vcard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privivio.android.vcard.cards.engine.VCardEngine;
import com.privivio.android.vcard.cards.vcard.VCard;

import org.junit.Test;

import java.util.Locale;

/** The quoted-printable decoder, the card order and the address format. */
public class UtilTest {

	static {
		// Formatter reads the locale once, when it is loaded
		Locale.setDefault(Locale.US);
	}

	private static VCard card(String properties) throws Exception {
		return new VCardEngine().parseFoldedVCard("BEGIN:VCARD\n" + properties + "END:VCARD\n").get(0);
	}

	@Test
	public void stringFixerJoinsSoftBreaksAndKeepsOtherLines() throws Exception {
		assertNull(StringFixer.fixString(null));
		assertEquals("", StringFixer.fixString(""));
		// line breaks in the value become spaces; other lines are trimmed
		assertEquals("NOTE;ENCODING=QUOTED-PRINTABLE:a b c \nFN:x\n",
				StringFixer.fixString("NOTE;ENCODING=QUOTED-PRINTABLE:a=20=\n b=\n=20c=0D=0A\n  FN:x  "));
	}

	@Test
	public void comparatorFallsBackFromDisplayNameToFamilyToGivenToText() throws Exception {
		VCardComparator c = VCardComparator.getInstance();
		// display names when both have one, even against the family names
		assertTrue(c.compare(card("NAME:Adam\nN:Zed;A\n"), card("NAME:Bert\nN:Ann;B\n")) < 0);
		// family names otherwise, then given names
		assertTrue(c.compare(card("NAME:Zoe\nN:Ann;Z\n"), card("N:Bell;A\n")) < 0);
		assertTrue(c.compare(card("N:Doe;Jane\n"), card("N:Doe;John\n")) < 0);
		// no name at all: the card's text
		assertTrue(c.compare(card("FN:A\n"), card("FN:B\n")) < 0);
	}

	@Test
	public void addressFormatWithAndWithoutRegion() throws Exception {
		assertEquals("1 Main St\nSpringfield, IL 62701\nUSA",
				Formatter.formatAddress(card("ADR:;;1 Main St;Springfield;IL;62701;USA\n").getAddresses().next()));
		assertEquals("1 Main St\nSpringfield 62701\nUSA",
				Formatter.formatAddress(card("ADR:;;1 Main St;Springfield;;62701;USA\n").getAddresses().next()));
	}
}
