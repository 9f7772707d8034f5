package com.privivio.android.vcard.cards.vcard;

import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.BirthdayFeature;
import com.privivio.android.vcard.cards.vcard.features.DisplayableNameFeature;
import com.privivio.android.vcard.cards.vcard.features.EmailFeature;
import com.privivio.android.vcard.cards.vcard.features.FormattedNameFeature;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;
import com.privivio.android.vcard.cards.vcard.features.NicknameFeature;
import com.privivio.android.vcard.cards.vcard.features.NoteFeature;
import com.privivio.android.vcard.cards.vcard.features.OrganizationFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.features.TitleFeature;
import com.privivio.android.vcard.cards.vcard.features.URLFeature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One contact read from a BEGIN:VCARD ... END:VCARD block. A property that occurs once per card
 * keeps its last occurrence; the others keep all of them in the order of the card.
 * 
 */
public class VCard {

	/** the block's text, unfolded and decoded */
	private final String text;

	private NameFeature name;
	private FormattedNameFeature formattedName;
	private DisplayableNameFeature displayableName;
	private NicknameFeature nicknames;
	private BirthdayFeature birthday;
	private OrganizationFeature organizations;
	private TitleFeature title;
	private final List<TelephoneFeature> telephoneNumbers = new ArrayList<TelephoneFeature>();
	private final List<EmailFeature> emails = new ArrayList<EmailFeature>();
	private final List<AddressFeature> addresses = new ArrayList<AddressFeature>();
	private final List<URLFeature> urls = new ArrayList<URLFeature>();
	private final List<NoteFeature> notes = new ArrayList<NoteFeature>();
	private final List<PhotoFeature> photos = new ArrayList<PhotoFeature>();

	/**
	 * @param text the block's text, unfolded and decoded
	 */
	public VCard(String text) {
		this.text = text;
	}

	/**
	 * @return the structured name (N), or null
	 */
	public NameFeature getName() {
		return name;
	}

	/**
	 * @param name the structured name (N)
	 */
	public void setName(NameFeature name) {
		this.name = name;
	}

	/**
	 * @return the formatted name (FN), or null
	 */
	public FormattedNameFeature getFormattedName() {
		return formattedName;
	}

	/**
	 * @param formattedName the formatted name (FN)
	 */
	public void setFormattedName(FormattedNameFeature formattedName) {
		this.formattedName = formattedName;
	}

	public boolean hasDisplayableNameFeature() {
		return displayableName != null;
	}

	/**
	 * @return the displayable name (NAME), or null
	 */
	public DisplayableNameFeature getDisplayableNameFeature() {
		return displayableName;
	}

	/**
	 * @param displayableName the displayable name (NAME)
	 */
	public void setDisplayableNameFeature(DisplayableNameFeature displayableName) {
		this.displayableName = displayableName;
	}

	public boolean hasNicknames() {
		return nicknames != null;
	}

	/**
	 * @return the nicknames (NICKNAME), or null
	 */
	public NicknameFeature getNicknames() {
		return nicknames;
	}

	/**
	 * @param nicknames the nicknames (NICKNAME)
	 */
	public void setNicknames(NicknameFeature nicknames) {
		this.nicknames = nicknames;
	}

	public boolean hasBirthday() {
		return birthday != null;
	}

	/**
	 * @return the birthday (BDAY), or null
	 */
	public BirthdayFeature getBirthDay() {
		return birthday;
	}

	/**
	 * @param birthday the birthday (BDAY)
	 */
	public void setBirthDay(BirthdayFeature birthday) {
		this.birthday = birthday;
	}

	public boolean hasOrganizations() {
		return organizations != null;
	}

	/**
	 * @return the organization (ORG), or null
	 */
	public OrganizationFeature getOrganizations() {
		return organizations;
	}

	/**
	 * @param organizations the organization (ORG)
	 */
	public void setOrganizations(OrganizationFeature organizations) {
		this.organizations = organizations;
	}

	public boolean hasTitle() {
		return title != null;
	}

	/**
	 * @return the job title (TITLE), or null
	 */
	public TitleFeature getTitle() {
		return title;
	}

	/**
	 * @param title the job title (TITLE)
	 */
	public void setTitle(TitleFeature title) {
		this.title = title;
	}

	public boolean hasTelephoneNumbers() {
		return !telephoneNumbers.isEmpty();
	}

	public Iterator<TelephoneFeature> getTelephoneNumbers() {
		return telephoneNumbers.iterator();
	}

	public void addTelephoneNumber(TelephoneFeature telephoneNumber) {
		telephoneNumbers.add(telephoneNumber);
	}

	public boolean hasEmails() {
		return !emails.isEmpty();
	}

	public Iterator<EmailFeature> getEmails() {
		return emails.iterator();
	}

	public void addEmail(EmailFeature email) {
		emails.add(email);
	}

	public boolean hasAddresses() {
		return !addresses.isEmpty();
	}

	public Iterator<AddressFeature> getAddresses() {
		return addresses.iterator();
	}

	public void addAddress(AddressFeature address) {
		addresses.add(address);
	}

	public boolean hasURLs() {
		return !urls.isEmpty();
	}

	public Iterator<URLFeature> getURLs() {
		return urls.iterator();
	}

	public void addURL(URLFeature url) {
		urls.add(url);
	}

	public boolean hasNotes() {
		return !notes.isEmpty();
	}

	public Iterator<NoteFeature> getNotes() {
		return notes.iterator();
	}

	public void addNote(NoteFeature note) {
		notes.add(note);
	}

	public boolean hasPhotos() {
		return !photos.isEmpty();
	}

	/**
	 * @return the photos (PHOTO); a photo that the card only links to has no bytes
	 */
	public Iterator<PhotoFeature> getPhotos() {
		return photos.iterator();
	}

	public void addPhoto(PhotoFeature photo) {
		photos.add(photo);
	}

	/**
	 * @return the block's text, unfolded and decoded, from BEGIN:VCARD to END:VCARD
	 */
	@Override
	public String toString() {
		return text;
	}
}
