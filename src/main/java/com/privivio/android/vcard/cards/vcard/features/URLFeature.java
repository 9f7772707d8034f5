package com.privivio.android.vcard.cards.vcard.features;

/**
 * A web address of a card (URL), kept as the card writes it.
 * 
 */
public class URLFeature {

	/** the web address */
	private final String url;

	/**
	 * @param url the web address
	 */
	public URLFeature(String url) {
		this.url = url;
	}

	/**
	 * @return the web address
	 */
	public String getURL() {
		return url;
	}
}
