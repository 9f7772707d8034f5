package com.privivio.android.vcard.cards.vcard.features;

import com.privivio.android.vcard.cards.vcard.types.parameters.TelephoneParameterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A telephone number of a card (TEL) with its types.
 * 
 */
public class TelephoneFeature {

	/** the number as the card writes it */
	private final String telephone;

	/** the types, e.g. WORK and VOICE */
	private final List<TelephoneParameterType> types = new ArrayList<TelephoneParameterType>();

	/**
	 * @param telephone the number as the card writes it
	 * @param types the type names, e.g. WORK and VOICE
	 */
	public TelephoneFeature(String telephone, List<String> types) {
		this.telephone = telephone;
		for (String type : types) {
			this.types.add(new TelephoneParameterType(type));
		}
	}

	/**
	 * @return the number as the card writes it
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * @return the types in the order of the card, e.g. WORK and VOICE
	 */
	public Iterator<TelephoneParameterType> getTelephoneParameterTypes() {
		return types.iterator();
	}
}
