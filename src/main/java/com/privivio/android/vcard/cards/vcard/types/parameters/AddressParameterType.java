package com.privivio.android.vcard.cards.vcard.types.parameters;

/**
 * A type of address, e.g. WORK or HOME.
 * 
 */
public class AddressParameterType extends ParameterType {

	/**
	 * @param description the type name as the card writes it
	 */
	public AddressParameterType(String description) {
		super(description);
	}
}
