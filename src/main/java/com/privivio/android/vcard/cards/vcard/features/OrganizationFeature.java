package com.privivio.android.vcard.cards.vcard.features;

import java.util.Iterator;
import java.util.List;

/**
 * The organization of a card (ORG): the name, then its units, e.g. company and department.
 * 
 */
public class OrganizationFeature {

	/** the organization name and its units, in the order of the card */
	private final List<String> organizations;

	/**
	 * @param organizations the organization name and its units, in the order of the card
	 */
	public OrganizationFeature(List<String> organizations) {
		this.organizations = organizations;
	}

	/**
	 * @return the organization name and its units, in the order of the card
	 */
	public Iterator<String> getOrganizations() {
		return organizations.iterator();
	}
}
