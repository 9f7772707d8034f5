package com.privivio.android.vcard.cards.vcard.types.parameters;

/**
 * A type of telephone number, e.g. CELL, WORK or FAX.
 * 
 */
public class TelephoneParameterType extends ParameterType {

	/**
	 * @param description the type name as the card writes it
	 */
	public TelephoneParameterType(String description) {
		super(description);
	}
}
