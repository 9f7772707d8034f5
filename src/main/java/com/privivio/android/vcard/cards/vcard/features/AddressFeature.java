package com.privivio.android.vcard.cards.vcard.features;

import com.privivio.android.vcard.cards.vcard.types.parameters.AddressParameterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A postal address of a card (ADR: post office box; extended address; street; locality; region;
 * postal code; country) with its types. Each getter gives "" for a part the card leaves out.
 * 
 */
public class AddressFeature {

	/** the parts of the address, without escapes */
	private final List<String> parts;

	/** the types, e.g. WORK or HOME */
	private final List<AddressParameterType> types = new ArrayList<AddressParameterType>();

	/**
	 * @param parts the parts of the address, without escapes
	 * @param types the type names, e.g. WORK or HOME
	 */
	public AddressFeature(List<String> parts, List<String> types) {
		this.parts = parts;
		for (String type : types) {
			this.types.add(new AddressParameterType(type));
		}
	}

	/**
	 * @return the part at the given position, "" if the card has none there
	 */
	private String part(int index) {
		return index < parts.size() ? parts.get(index) : "";
	}

	/**
	 * @return the post office box
	 */
	public String getPostOfficeBox() {
		return part(0);
	}

	/**
	 * @return the street address
	 */
	public String getStreetAddress() {
		return part(2);
	}

	/**
	 * @return the locality, e.g. the city
	 */
	public String getLocality() {
		return part(3);
	}

	/**
	 * @return the region, e.g. the state or province
	 */
	public String getRegion() {
		return part(4);
	}

	/**
	 * @return the postal code
	 */
	public String getPostalCode() {
		return part(5);
	}

	/**
	 * @return the country name
	 */
	public String getCountryName() {
		return part(6);
	}

	/**
	 * @return the types in the order of the card, e.g. WORK or HOME
	 */
	public Iterator<AddressParameterType> getAddressParameterTypes() {
		return types.iterator();
	}
}
