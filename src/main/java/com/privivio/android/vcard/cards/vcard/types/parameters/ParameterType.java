package com.privivio.android.vcard.cards.vcard.types.parameters;

/**
 * A TYPE parameter of a vCard property, e.g. WORK, HOME, CELL or INTERNET.
 * 
 */
public abstract class ParameterType {

	/** the type name as the card writes it */
	private final String description;

	/**
	 * @param description the type name as the card writes it
	 */
	protected ParameterType(String description) {
		this.description = description;
	}

	/**
	 * @return the type name as the card writes it, in its case; callers compare it ignoring case
	 */
	public String getDescription() {
		return description;
	}
}
