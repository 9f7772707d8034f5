package com.privivio.android.vcard.cards.vcard.features;

/**
 * The displayable name of a card (NAME).
 * 
 */
public class DisplayableNameFeature {

	/** the displayable name */
	private final String name;

	/**
	 * @param name the displayable name
	 */
	public DisplayableNameFeature(String name) {
		this.name = name;
	}

	/**
	 * @return the displayable name
	 */
	public String getName() {
		return name;
	}
}
