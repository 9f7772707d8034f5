/*
 * Imports parsed vCards into the Android contacts provider, creating one raw contact per card. The
 * list-based doImport calls doSingleImport for each card. doSingleImport picks a writable contacts
 * account, and the private doImport inserts the raw contact plus Data rows for name, photo,
 * nicknames, phones, emails, addresses, notes, organization and URLs. The translate methods map
 * vCard type strings to platform type codes for those rows. After writing, the raw contact's
 * entity is queried for its aggregated contact id, which becomes the returned contact URI. Phones
 * and emails are left out when the inherited demo flag is set.
 */
package com.privivio.android.vcard.contactapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.EmailFeature;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;
import com.privivio.android.vcard.cards.vcard.features.NicknameFeature;
import com.privivio.android.vcard.cards.vcard.features.OrganizationFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.features.TitleFeature;
import com.privivio.android.vcard.cards.vcard.features.URLFeature;
import com.privivio.android.vcard.cards.vcard.types.parameters.AddressParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.EmailParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.TelephoneParameterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Android 2.0 Implementation of import class.
 * 
 */
public class Android20ContactSaver extends AbstractContactSaver {
	
	
	/**
	 * Passes the demo flag to the base class; the private doImport reads it as isDemo to skip
	 * phones and emails.
	 */
	protected Android20ContactSaver(boolean isDemo) {
		super(isDemo);
	}

	/**
	 * Needs no setup here, but the factory still calls it once right after construction.
	 */
	@Override
	public void init() {
		return;
	}

	/**
	 * Matches case-insensitively, so "home" gives TYPE_HOME and "Work" gives TYPE_WORK. Null,
	 * empty or any other string gives TYPE_UNRESOLVABLE, which doImport replaces with TYPE_OTHER.
	 */
	@Override
	public final int translateAddressType(String addressType) {
		int internalType = TYPE_UNRESOLVABLE;
		
		if ((addressType != null) && (!"".equals(addressType))) {
			if (addressType.equalsIgnoreCase("WORK")) {
				internalType = CommonDataKinds.StructuredPostal.TYPE_WORK;
			}
			else if (addressType.equalsIgnoreCase("HOME")) {
				internalType = CommonDataKinds.StructuredPostal.TYPE_HOME;
			}
		}
		return internalType;
	}

	/**
	 * Same rule as for addresses, with MOBILE added. For example "INTERNET" returns
	 * TYPE_UNRESOLVABLE, while "mobile" returns TYPE_MOBILE.
	 */
	@Override
	public final int translateEmailType(String emailType) {
		int internalType = TYPE_UNRESOLVABLE;
		
		if ((emailType != null) && (!"".equals(emailType))) {
			if (emailType.equalsIgnoreCase("WORK")) {
				internalType = CommonDataKinds.Email.TYPE_WORK;
			}
			else if (emailType.equalsIgnoreCase("HOME")) {
				internalType = CommonDataKinds.Email.TYPE_HOME;
			}
			else if (emailType.equalsIgnoreCase("MOBILE")) {
				internalType = CommonDataKinds.Email.TYPE_MOBILE;
			}
		}
		return internalType;
	}

	/**
	 * Several strings share one code: "text", "video" and "textphone" all give TYPE_OTHER. "voice"
	 * gives TYPE_HOME and "fax" gives TYPE_FAX_HOME. For example "Cell" returns TYPE_MOBILE, and
	 * "ISDN" returns TYPE_UNRESOLVABLE.
	 */
	@Override
	public final int translatePhoneType(String phoneType) {
		int internalType = TYPE_UNRESOLVABLE;
		
		if ((phoneType != null) && (!"".equals(phoneType))) {
			if (phoneType.equalsIgnoreCase("MAIN")) {
				internalType = CommonDataKinds.Phone.TYPE_MAIN;
			}
			else if (phoneType.equalsIgnoreCase("WORK")) {
				internalType = CommonDataKinds.Phone.TYPE_WORK;
			}
			else if (phoneType.equalsIgnoreCase("text")) {
				internalType = CommonDataKinds.Phone.TYPE_OTHER;
			}
			else if (phoneType.equalsIgnoreCase("voice")) {
				internalType = CommonDataKinds.Phone.TYPE_HOME;
			}
			else if (phoneType.equalsIgnoreCase("fax")) {
				internalType = CommonDataKinds.Phone.TYPE_FAX_HOME;
			}
			else if (phoneType.equalsIgnoreCase("cell")) {
				internalType = CommonDataKinds.Phone.TYPE_MOBILE;
			}
			else if (phoneType.equalsIgnoreCase("video")) {
				internalType = CommonDataKinds.Phone.TYPE_OTHER;
			}
			else if (phoneType.equalsIgnoreCase("pager")) {
				internalType = CommonDataKinds.Phone.TYPE_PAGER;
			}
			else if (phoneType.equalsIgnoreCase("textphone")) {
				internalType = CommonDataKinds.Phone.TYPE_OTHER;
			}
		}
		return internalType;
	}

	/**
	 * Cards are imported in order, so the result list runs parallel to vCardsList. It holds one
	 * contact URI per card, or null where the contact id could not be read.
	 */
	@Override
	public List<Uri> doImport(Activity activity, List<VCard> vCardsList, CharSequence accountToImportTo) {
		List<Uri> resultList = new ArrayList<Uri>();
		for (VCard v : vCardsList) {
			resultList.add(doSingleImport(activity, v, accountToImportTo));
		}
		return resultList;
	}
	
	/**
	 * Chooses the target account, writes the card through the private doImport, then looks up the
	 * aggregated contact of the new raw contact.
	 */
	private Uri doSingleImport(Activity activity, VCard vCard, CharSequence accountToImportTo) {
		Uri rawContactUri = null, contactUri = null;
		List<Account> accounts = new ArrayList<Account>();
		List<String> accountTypes = new ArrayList<String>();
		// get the accounts
		AccountManager am = AccountManager.get(activity);
		Account[] installedAccounts = am.getAccounts();
		
		// get statically defined, writeable accountTypes
        SyncAdapterType[] syncs = ContentResolver.getSyncAdapterTypes();
        
        // Only account types whose sync adapter serves the contacts authority and supports
        // uploading are collected, so account types that cannot take new contacts are never
        // chosen.
        for (SyncAdapterType sync : syncs) {
            if (ContactsContract.AUTHORITY.equals(sync.authority) && sync.supportsUploading()) {
            	accountTypes.add(sync.accountType);
            }
        }
        
        // get the relevant accounts
		for (Account account : installedAccounts) {
			// Installed accounts are kept only if their type was collected above.
			if (accountTypes.contains(account.type)) {
				accounts.add(account);
			}
		}
		
		// depending on the number of accounts, we proceed differently:
		// 0 = set accountId to null; 1 = use that account as accountID; >1 = compare to accountToImportTo first
		if (accounts.isEmpty()) {
			// With no eligible account, the raw contact is inserted with no account name or type.
			rawContactUri = doImport(activity, vCard, null);
		}
		else {
			Account aAccountToUse = null;
			final int size = accounts.size();
			// With several accounts, one whose name equals accountToImportTo wins; otherwise the
			// first account of type "com.google" is used. If neither exists, aAccountToUse stays
			// null and the card is saved without an account, just as in the no-account case.
			if (size != 1) {
				for (Account a : accounts) {
					// if we have an account that matches
					if ((accountToImportTo != null) && (!"".equals(accountToImportTo)) && (accountToImportTo.equals(a.name))) {
						aAccountToUse = a;
						break;
					}
				}
				if (aAccountToUse == null) {
					for (Account a : accounts) {
						// if we have a google account to import to
						if ("com.google".equals(a.type)) {
							aAccountToUse = a;
							break;
						}
					}
				}
			}
			else {
				// A single eligible account is used whatever accountToImportTo says.
				aAccountToUse = accounts.get(0);
			}
			rawContactUri = doImport(activity, vCard, aAccountToUse);
		}
		Uri entityUri = Uri.withAppendedPath(rawContactUri, Entity.CONTENT_DIRECTORY);
		
        // The raw contact's entity directory is queried for CONTACT_ID, the id of the aggregated
        // contact this raw contact belongs to.
        Cursor c = activity.getContentResolver().query(entityUri, new String[] {RawContacts.CONTACT_ID}, null, null, null);
        String contactId = null;
        try {
        	// Keeps the CONTACT_ID of the last row read. If there are no rows, contactId stays
        	// null and the method returns null.
        	while (c.moveToNext()) {
        		contactId = c.getString(0);
        	}
        } 
        catch (Exception e) {
        	// Any failure while reading gives a null result instead of propagating.
        	contactId = null;
        }
        finally {
        	c.close();
        }
        
        if (contactId != null) {
        	// The contact URI is the contacts CONTENT_URI with the id appended; for example id
        	// "42" gives that URI ending in "/42".
        	contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
        }
		
		return contactUri;
	}
	
	/**
	 * Inserts the raw contact, then one Data row per item, each tied to it by RAW_CONTACT_ID and
	 * typed by MIMETYPE. Returns the raw contact URI that doSingleImport queries.
	 */
	private Uri doImport(Activity activity, VCard vCard, Account account) {
		Uri rawContactUri = null;
		
		ContentResolver contentResolver = activity.getContentResolver();
		ContentValues values = new ContentValues();
		// Without an account the values stay empty, so the insert creates a raw contact with no
		// account columns.
		if (account != null) {
			values.put(RawContacts.ACCOUNT_NAME, account.name);
			values.put(RawContacts.ACCOUNT_TYPE, account.type);
		}
		rawContactUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// The new row id is parsed from the returned URI and links every later Data row to this
		// raw contact.
		long rawContactId = ContentUris.parseId(rawContactUri);
		
		// names
		if (vCard.getName() != null) {
			NameFeature name = vCard.getName();
			
			// values is reused for every insert. Clearing it first removes the account columns and
			// the previous row's fields, so each Data row carries only its own kind.
			values.clear();
			values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
	        values.put(Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name.getGivenName());
			values.put(StructuredName.FAMILY_NAME, name.getFamilyName());
			// DISPLAY_NAME is written only when a displayable name feature exists; otherwise only
			// given and family names are stored.
			if (vCard.hasDisplayableNameFeature()) {
				values.put(StructuredName.DISPLAY_NAME, vCard.getDisplayableNameFeature().getName());
			}
	        
	        contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
		// photos
		if (vCard.hasPhotos()) {
			Iterator<PhotoFeature> it = vCard.getPhotos();
			// we don't support more than one photo!
			PhotoFeature photo = it.next();
			if ((photo != null) && (photo.getPhoto() != null)) {
				values.clear();
				values.put(Photo.RAW_CONTACT_ID, rawContactId);
	            values.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				values.put(Photo.PHOTO, photo.getPhoto());
				
				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);				
			}
		}

		// nickname
		if (vCard.hasNicknames()) {
			NicknameFeature nick = vCard.getNicknames();

			Iterator<String> nicks = nick.getNicknames();
			// Each nickname becomes its own Data row with TYPE_DEFAULT.
			while (nicks.hasNext()) {
				String n = nicks.next();

				values.clear();
				values.put(Nickname.RAW_CONTACT_ID, rawContactId);
	            values.put(Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
				values.put(Nickname.NAME, n);
				values.put(Nickname.TYPE, CommonDataKinds.Nickname.TYPE_DEFAULT);

				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}

		// phones, ignoring that could be multiple numbers of the same type
		if (vCard.hasTelephoneNumbers() && !isDemo) {
			Iterator<TelephoneFeature> phones = vCard.getTelephoneNumbers();
			while (phones.hasNext()) {
				TelephoneFeature phone = phones.next();
				// we default to other, if nothing could be found
				int phoneType = CommonDataKinds.Phone.TYPE_OTHER;
				
				Iterator<TelephoneParameterType> types = phone.getTelephoneParameterTypes();

				// The first parameter type that translates wins and ends the scan. For types
				// "voice" then "cell" the row gets TYPE_HOME; if none translates, TYPE_OTHER
				// stays.
				while (types.hasNext()) {
					TelephoneParameterType type = types.next();
					int t = translatePhoneType(type.getDescription());
					if (t != TYPE_UNRESOLVABLE) {	
						phoneType = t;
						break;
					}
				}
				
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
	            values.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, phone.getTelephone());
				values.put(Phone.TYPE, phoneType);

				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
		
		// emails, ignoring that could be multiple e-mail addresses of the same type
		if (vCard.hasEmails() && !isDemo) {
			Iterator<EmailFeature> emails = vCard.getEmails();
			while (emails.hasNext()) {
				int mailType = CommonDataKinds.Email.TYPE_OTHER;
				EmailFeature email = emails.next();
				
				Iterator<EmailParameterType> types = email.getEmailParameterTypes();
				while (types.hasNext()) {
					EmailParameterType type = types.next();
					int t = translateEmailType(type.getDescription());
					if (t != TYPE_UNRESOLVABLE) {
						mailType = t;
						break;
					}
				}
				
				values.clear();
				values.put(Email.RAW_CONTACT_ID, rawContactId);
	            values.put(Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				values.put(Email.DATA, email.getEmail());
				values.put(Email.TYPE, mailType);

				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}			
		}
		
		// addresses, ignoring multiple addresses of the same type
		if (vCard.hasAddresses()) {
			Iterator<AddressFeature> addresses = vCard.getAddresses();
			while (addresses.hasNext()) {
				AddressFeature address = addresses.next();

				// The address type defaults to TYPE_OTHER and follows the same first-match rule as
				// phones and emails.
				int addressType = CommonDataKinds.StructuredPostal.TYPE_OTHER;
				Iterator<AddressParameterType> types = address.getAddressParameterTypes();
				while (types.hasNext()) {
					AddressParameterType type = types.next();
					int t = translateAddressType(type.getDescription());
					if (t != TYPE_UNRESOLVABLE) {
						addressType = t;
						break;
					}
				}
				
				values.clear();
				values.put(StructuredPostal.RAW_CONTACT_ID, rawContactId);
	            values.put(Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				values.put(StructuredPostal.TYPE, addressType);
				// Each address part goes to its own StructuredPostal column, with locality stored
				// as CITY.
				values.put(StructuredPostal.STREET, address.getStreetAddress());
				values.put(StructuredPostal.POBOX, address.getPostOfficeBox());
				values.put(StructuredPostal.CITY, address.getLocality());
				values.put(StructuredPostal.REGION, address.getRegion());
				values.put(StructuredPostal.POSTCODE, address.getPostalCode());
				values.put(StructuredPostal.COUNTRY, address.getCountryName());

				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
		
		// notes
		StringBuffer notes = buildNotes(activity, vCard);

		// buildNotes comes from the base class. A Note row is written only when it returns a
		// non-empty buffer.
		if (notes.length() > 0) {
			values.clear();
			values.put(Note.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			values.put(Note.NOTE, notes.toString());
			
			contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
		// company and title
		if (vCard.hasOrganizations() || vCard.hasTitle()) {			
			StringBuffer outStrOrganization = new StringBuffer();
			if (vCard.hasOrganizations()) {
				OrganizationFeature organizations = vCard.getOrganizations();
				
				Iterator<String> orgaIt = organizations.getOrganizations();
				while (orgaIt.hasNext()) {
					// Several organization names are joined with ", "; for example "Acme" and
					// "Sales" give "Acme, Sales".
					if (outStrOrganization.length() > 0) {
						outStrOrganization.append(", ");
					}
					outStrOrganization.append(orgaIt.next());
				}
			}
			
			String outStrTitle = null;
			if (vCard.hasTitle()) {
				TitleFeature titleFeature = vCard.getTitle();
				outStrTitle = titleFeature.getTitle();
			}
			
			values.clear();
			values.put(Organization.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(Organization.TYPE, Organization.TYPE_OTHER);
			// COMPANY and TITLE are set only for the parts present, so a card with only a title
			// writes a row with no COMPANY value.
			if (vCard.hasOrganizations()) {
				values.put(Organization.COMPANY, outStrOrganization.toString());
			}
			if (vCard.hasTitle()) {
				values.put(Organization.TITLE, outStrTitle);
			}

			contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
		// URLs
		if (vCard.hasURLs()) {
			Iterator<URLFeature> urls = vCard.getURLs();
			// Each URL becomes its own Website row of TYPE_OTHER, stored as the URL's string form.
			while (urls.hasNext()) {
				URLFeature url = urls.next();
				values.clear();
				values.put(Website.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				values.put(Website.TYPE, Website.TYPE_OTHER);
				values.put(Website.URL, url.getURL().toString());

				contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
			}
		}
		return rawContactUri;
	}
}
