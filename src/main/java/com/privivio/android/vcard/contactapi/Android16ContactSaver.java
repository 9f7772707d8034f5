package com.privivio.android.vcard.contactapi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.EmailFeature;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;
import com.privivio.android.vcard.cards.vcard.features.OrganizationFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.features.TitleFeature;
import com.privivio.android.vcard.cards.vcard.types.parameters.AddressParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.EmailParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.TelephoneParameterType;
import com.privivio.android.vcard.util.Formatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Android 1.6 Implementation of import class, through the old {@link Contacts} API that comes
 * before ContactsContract. It writes what {@link Android20ContactSaver} writes, as far as the old
 * API has a place for it: nicknames and URLs are left out.
 * 
 */
@SuppressWarnings("deprecation")
public class Android16ContactSaver extends AbstractContactSaver {

	/**
	 * The demo flag is passed to the base class; when it is set, phone numbers and e-mail
	 * addresses are not imported.
	 */
	protected Android16ContactSaver(boolean isDemo) {
		super(isDemo);
	}

	@Override
	public void init() {
		// This saver needs no setup, but the factory still calls init() once after creating it.
		return;
	}

	/**
	 * Matching ignores case and only WORK and HOME are recognised; null, empty or any other value
	 * gives TYPE_UNRESOLVABLE.
	 */
	@Override
	public final int translateAddressType(String addressType) {
		int internalType = TYPE_UNRESOLVABLE;

		if ((addressType != null) && (!"".equals(addressType))) {
			if (addressType.equalsIgnoreCase("WORK")) {
				internalType = ContactMethods.TYPE_WORK;
			}
			else if (addressType.equalsIgnoreCase("HOME")) {
				internalType = ContactMethods.TYPE_HOME;
			}
		}
		return internalType;
	}

	/**
	 * Matching ignores case and only WORK, HOME and MOBILE are recognised; the old API has no
	 * mobile e-mail type, so MOBILE becomes TYPE_OTHER. Anything else, including null or empty,
	 * gives TYPE_UNRESOLVABLE.
	 */
	@Override
	public final int translateEmailType(String emailType) {
		int internalType = TYPE_UNRESOLVABLE;

		if ((emailType != null) && (!"".equals(emailType))) {
			if (emailType.equalsIgnoreCase("WORK")) {
				internalType = ContactMethods.TYPE_WORK;
			}
			else if (emailType.equalsIgnoreCase("HOME")) {
				internalType = ContactMethods.TYPE_HOME;
			}
			else if (emailType.equalsIgnoreCase("MOBILE")) {
				internalType = ContactMethods.TYPE_OTHER;
			}
		}
		return internalType;
	}

	/**
	 * The vCard names are those of {@link Android20ContactSaver#translatePhoneType(String)}. The
	 * old API has no main number, so "MAIN", like "text", "video" and "textphone", becomes
	 * TYPE_OTHER; "voice" becomes TYPE_HOME and "fax" becomes TYPE_FAX_HOME.
	 */
	@Override
	public final int translatePhoneType(String phoneType) {
		int internalType = TYPE_UNRESOLVABLE;

		if ((phoneType != null) && (!"".equals(phoneType))) {
			if (phoneType.equalsIgnoreCase("MAIN")) {
				internalType = Phones.TYPE_OTHER;
			}
			else if (phoneType.equalsIgnoreCase("WORK")) {
				internalType = Phones.TYPE_WORK;
			}
			else if (phoneType.equalsIgnoreCase("text")) {
				internalType = Phones.TYPE_OTHER;
			}
			else if (phoneType.equalsIgnoreCase("voice")) {
				internalType = Phones.TYPE_HOME;
			}
			else if (phoneType.equalsIgnoreCase("fax")) {
				internalType = Phones.TYPE_FAX_HOME;
			}
			else if (phoneType.equalsIgnoreCase("cell")) {
				internalType = Phones.TYPE_MOBILE;
			}
			else if (phoneType.equalsIgnoreCase("video")) {
				internalType = Phones.TYPE_OTHER;
			}
			else if (phoneType.equalsIgnoreCase("pager")) {
				internalType = Phones.TYPE_PAGER;
			}
			else if (phoneType.equalsIgnoreCase("textphone")) {
				internalType = Phones.TYPE_OTHER;
			}
		}
		return internalType;
	}

	/**
	 * The old API knows no accounts, so accountToImportTo is not used. The result holds one
	 * person URI per card, in input order, and an entry is null when the person could not be
	 * created.
	 */
	@Override
	public List<Uri> doImport(Activity activity, List<VCard> vCardsList, CharSequence accountToImportTo) {
		List<Uri> resultList = new ArrayList<Uri>();
		for (VCard v : vCardsList) {
			resultList.add(doImport(activity, v));
		}
		return resultList;
	}

	/**
	 * The person is created with its name and notes, in the "My Contacts" group so that the
	 * contacts list shows it; phones, contact methods and the organization refer to it.
	 */
	private Uri doImport(Activity activity, VCard vCard) {
		ContentResolver contentResolver = activity.getContentResolver();
		ContentValues values = new ContentValues();

		// name: the displayable name if the card has one, else given and family name
		if (vCard.getName() != null) {
			values.put(People.NAME, buildName(vCard));
		}

		// notes, with the birthday line
		StringBuffer notes = buildNotes(activity, vCard);
		if (notes.length() > 0) {
			values.put(People.NOTES, notes.toString());
		}

		Uri personUri = People.createPersonInMyContactsGroup(contentResolver, values);
		if (personUri == null) {
			return null;
		}

		// photos
		if (vCard.hasPhotos()) {
			Iterator<PhotoFeature> it = vCard.getPhotos();
			// we don't support more than one photo!
			PhotoFeature photo = it.next();
			if ((photo != null) && (photo.getPhoto() != null)) {
				People.setPhotoData(contentResolver, personUri, photo.getPhoto());
			}
		}

		// phones, ignoring that could be multiple numbers of the same type
		if (vCard.hasTelephoneNumbers() && !isDemo) {
			Uri phonesUri = Uri.withAppendedPath(personUri, People.Phones.CONTENT_DIRECTORY);
			Iterator<TelephoneFeature> phones = vCard.getTelephoneNumbers();
			while (phones.hasNext()) {
				TelephoneFeature phone = phones.next();
				// we default to other, if nothing could be found
				int phoneType = Phones.TYPE_OTHER;

				// The first resolvable parameter wins, as in Android20ContactSaver.
				Iterator<TelephoneParameterType> types = phone.getTelephoneParameterTypes();
				while (types.hasNext()) {
					int t = translatePhoneType(types.next().getDescription());
					if (t != TYPE_UNRESOLVABLE) {
						phoneType = t;
						break;
					}
				}

				values.clear();
				values.put(Phones.TYPE, phoneType);
				values.put(Phones.NUMBER, phone.getTelephone());

				contentResolver.insert(phonesUri, values);
			}
		}

		Uri methodsUri = Uri.withAppendedPath(personUri, People.ContactMethods.CONTENT_DIRECTORY);

		// emails, ignoring that could be multiple e-mail addresses of the same type
		if (vCard.hasEmails() && !isDemo) {
			Iterator<EmailFeature> emails = vCard.getEmails();
			while (emails.hasNext()) {
				int mailType = ContactMethods.TYPE_OTHER;
				EmailFeature email = emails.next();

				Iterator<EmailParameterType> types = email.getEmailParameterTypes();
				while (types.hasNext()) {
					int t = translateEmailType(types.next().getDescription());
					if (t != TYPE_UNRESOLVABLE) {
						mailType = t;
						break;
					}
				}

				values.clear();
				values.put(ContactMethods.KIND, Contacts.KIND_EMAIL);
				values.put(ContactMethods.TYPE, mailType);
				values.put(ContactMethods.DATA, email.getEmail());

				contentResolver.insert(methodsUri, values);
			}
		}

		// addresses, as one formatted string each
		if (vCard.hasAddresses()) {
			Iterator<AddressFeature> addresses = vCard.getAddresses();
			while (addresses.hasNext()) {
				AddressFeature address = addresses.next();

				int addressType = ContactMethods.TYPE_OTHER;
				Iterator<AddressParameterType> types = address.getAddressParameterTypes();
				while (types.hasNext()) {
					int t = translateAddressType(types.next().getDescription());
					if (t != TYPE_UNRESOLVABLE) {
						addressType = t;
						break;
					}
				}

				// The formatter leaves out the post office box, so it goes on a line of its own.
				String postal = Formatter.formatAddress(address);
				if (!"".equals(address.getPostOfficeBox())) {
					postal = address.getPostOfficeBox() + "\n" + postal;
				}

				values.clear();
				values.put(ContactMethods.KIND, Contacts.KIND_POSTAL);
				values.put(ContactMethods.TYPE, addressType);
				values.put(ContactMethods.DATA, postal);

				contentResolver.insert(methodsUri, values);
			}
		}

		// company and title
		if (vCard.hasOrganizations() || vCard.hasTitle()) {
			values.clear();
			values.put(Organizations.PERSON_ID, ContentUris.parseId(personUri));
			values.put(Organizations.TYPE, Organizations.TYPE_OTHER);
			// Columns are only set when the card has the value, as in Android20ContactSaver.
			if (vCard.hasOrganizations()) {
				OrganizationFeature organizations = vCard.getOrganizations();
				StringBuffer outStrOrganization = new StringBuffer();

				Iterator<String> orgaIt = organizations.getOrganizations();
				while (orgaIt.hasNext()) {
					if (outStrOrganization.length() > 0) {
						outStrOrganization.append(", ");
					}
					outStrOrganization.append(orgaIt.next());
				}
				values.put(Organizations.COMPANY, outStrOrganization.toString());
			}
			if (vCard.hasTitle()) {
				TitleFeature titleFeature = vCard.getTitle();
				values.put(Organizations.TITLE, titleFeature.getTitle());
			}

			contentResolver.insert(Organizations.CONTENT_URI, values);
		}
		return personUri;
	}

	/**
	 * The old API keeps a single name: the card's displayable name when it has a non-empty one,
	 * else given and family name, joined by a space.
	 */
	private String buildName(VCard vCard) {
		if (vCard.hasDisplayableNameFeature()) {
			String displayName = vCard.getDisplayableNameFeature().getName();
			if ((displayName != null) && (!"".equals(displayName))) {
				return displayName;
			}
		}
		NameFeature name = vCard.getName();
		StringBuffer buf = new StringBuffer();
		if (name.getGivenName() != null) {
			buf.append(name.getGivenName());
		}
		if ((name.getFamilyName() != null) && (!"".equals(name.getFamilyName()))) {
			if (buf.length() > 0) {
				buf.append(' ');
			}
			buf.append(name.getFamilyName());
		}
		return buf.toString();
	}
}
