package com.privivio.android.vcard.cards.engine;

/**
 * Thrown when a vCard text can't be read: a block without END:VCARD, or a value that is not what
 * its property needs.
 * 
 */
public class VCardException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what could not be read
	 * @param cause the error behind it, or null
	 */
	public VCardException(String message, Throwable cause) {
		super(message, cause);
	}
}
