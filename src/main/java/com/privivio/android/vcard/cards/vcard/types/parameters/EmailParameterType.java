package com.privivio.android.vcard.cards.vcard.types.parameters;

/**
 * A type of e-mail address, e.g. INTERNET, WORK or HOME.
 * 
 */
public class EmailParameterType extends ParameterType {

	/**
	 * @param description the type name as the card writes it
	 */
	public EmailParameterType(String description) {
		super(description);
	}
}
