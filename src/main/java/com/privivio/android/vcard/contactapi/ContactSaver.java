/*
 * Contract for saving parsed vCards as device contacts: translate methods map vCard type strings
 * to platform codes, and doImport saves a list of cards.
 */
package com.privivio.android.vcard.contactapi;

import android.app.Activity;
import android.net.Uri;

import com.privivio.android.vcard.cards.vcard.VCard;

import java.util.List;

/**
 * interface for import
 *
 */
public interface ContactSaver {
	
	/**
	 * Returned by the translate methods when a string matches no known type, so callers fall back
	 * to a default.
	 */
	public static final int TYPE_UNRESOLVABLE = -1;
	
	public void setIsDemo(boolean isDemo);
	
	public boolean isDemo();
	
	public void init();
	
	public int translateAddressType(String addressType);

	public int translateEmailType(String emailType);

	public int translatePhoneType(String phoneType);

	public List<Uri> doImport(Activity activity, List<VCard> vCardsList, CharSequence accountToImportTo);
}
