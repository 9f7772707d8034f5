package com.privivio.android.vcard.cards.vcard.features;

import com.privivio.android.vcard.cards.vcard.types.parameters.EmailParameterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An e-mail address of a card (EMAIL) with its types.
 * 
 */
public class EmailFeature {

	/** the address */
	private final String email;

	/** the types, e.g. INTERNET and HOME */
	private final List<EmailParameterType> types = new ArrayList<EmailParameterType>();

	/**
	 * @param email the address
	 * @param types the type names, e.g. INTERNET and HOME
	 */
	public EmailFeature(String email, List<String> types) {
		this.email = email;
		for (String type : types) {
			this.types.add(new EmailParameterType(type));
		}
	}

	/**
	 * @return the address
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the types in the order of the card, e.g. INTERNET and HOME
	 */
	public Iterator<EmailParameterType> getEmailParameterTypes() {
		return types.iterator();
	}
}
