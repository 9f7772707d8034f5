package com.privivio.android.vcard.cards.vcard.features;

import java.util.List;

/**
 * The structured name of a card (N: family name; given name; additional names; prefixes;
 * suffixes).
 * 
 */
public class NameFeature {

	/** the N value as the card writes it */
	private final String text;

	/** the parts of the name, without escapes */
	private final List<String> parts;

	/**
	 * @param text the N value as the card writes it
	 * @param parts the parts of the name, without escapes
	 */
	public NameFeature(String text, List<String> parts) {
		this.text = text;
		this.parts = parts;
	}

	/**
	 * @return the family name, "" if the card has none
	 */
	public String getFamilyName() {
		return parts.get(0);
	}

	/**
	 * @return the given name, "" if the card has none
	 */
	public String getGivenName() {
		return parts.size() > 1 ? parts.get(1) : "";
	}

	/**
	 * @return the N value as the card writes it
	 */
	@Override
	public String toString() {
		return text;
	}
}
