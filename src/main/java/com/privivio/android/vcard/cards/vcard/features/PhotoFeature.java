package com.privivio.android.vcard.cards.vcard.features;

/**
 * A photo of a card (PHOTO).
 * 
 */
public class PhotoFeature {

	/** the image bytes, or null if the card only links to the photo */
	private final byte[] photo;

	/**
	 * @param photo the image bytes, or null if the card only links to the photo
	 */
	public PhotoFeature(byte[] photo) {
		this.photo = photo;
	}

	/**
	 * @return the image bytes, or null if the card only links to the photo
	 */
	public byte[] getPhoto() {
		return photo;
	}
}
