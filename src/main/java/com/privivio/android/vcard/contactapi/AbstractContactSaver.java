package com.privivio.android.vcard.contactapi;

import android.app.Activity;

import com.privivio.android.vcard.R;
import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.BirthdayFeature;
import com.privivio.android.vcard.cards.vcard.features.NoteFeature;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Base of the contact savers: holds the demo flag, the rest is left to the implementations.
 */
public abstract class AbstractContactSaver implements ContactSaver {

	/** when set, phone numbers and e-mail addresses are not imported */
	protected boolean isDemo;

	protected AbstractContactSaver(boolean isDemo) {
		this.isDemo = isDemo;
	}

	@Override
	public void setIsDemo(boolean isDemo) {
		this.isDemo = isDemo;
	}

	@Override
	public boolean isDemo() {
		return isDemo;
	}

	/**
	 * The card's notes, each followed by " \n", then the birthday line; empty if the card has
	 * neither.
	 */
	protected StringBuffer buildNotes(Activity activity, VCard vCard) {
		StringBuffer notes = new StringBuffer();
		if (vCard.hasNotes()) {
			Iterator<NoteFeature> allNotes = vCard.getNotes();
			while (allNotes.hasNext()) {
				NoteFeature note = allNotes.next();
				notes.append(note.getNote());				
				notes.append(" \n");
			}
		}
		
		// The birthday is not stored as a separate event. It goes into the note as the localized
		// caption plus the MEDIUM date in the device locale.
		if (vCard.hasBirthday()) {
			BirthdayFeature bFeature = vCard.getBirthDay();
			Calendar bDay = bFeature.getBirthday();

			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			String birthdayStr = df.format(bDay.getTime());

			String caption = activity.getString(R.string.vcBirthday);
			String text = caption + " " + birthdayStr;

			notes.append(text);
			notes.append(" \n");
		}
		return notes;
	}
}
