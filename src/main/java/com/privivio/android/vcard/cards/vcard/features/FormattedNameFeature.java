package com.privivio.android.vcard.cards.vcard.features;

/**
 * The formatted name of a card (FN), the name as a person would write it.
 * 
 */
public class FormattedNameFeature {

	/** the formatted name */
	private final String formattedName;

	/**
	 * @param formattedName the formatted name
	 */
	public FormattedNameFeature(String formattedName) {
		this.formattedName = formattedName;
	}

	/**
	 * @return the formatted name
	 */
	public String getFormattedName() {
		return formattedName;
	}
}
