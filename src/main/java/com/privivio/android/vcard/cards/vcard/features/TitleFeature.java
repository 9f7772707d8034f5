package com.privivio.android.vcard.cards.vcard.features;

/**
 * The job title of a card (TITLE).
 * 
 */
public class TitleFeature {

	/** the job title */
	private final String title;

	/**
	 * @param title the job title
	 */
	public TitleFeature(String title) {
		this.title = title;
	}

	/**
	 * @return the job title
	 */
	public String getTitle() {
		return title;
	}
}
