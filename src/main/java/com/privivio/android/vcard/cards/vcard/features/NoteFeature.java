package com.privivio.android.vcard.cards.vcard.features;

/**
 * A note of a card (NOTE); a card may have several.
 * 
 */
public class NoteFeature {

	/** the text of the note */
	private final String note;

	/**
	 * @param note the text of the note
	 */
	public NoteFeature(String note) {
		this.note = note;
	}

	/**
	 * @return the text of the note
	 */
	public String getNote() {
		return note;
	}
}
