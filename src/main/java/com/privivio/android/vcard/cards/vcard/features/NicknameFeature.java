package com.privivio.android.vcard.cards.vcard.features;

import java.util.Iterator;
import java.util.List;

/**
 * The nicknames of a card (NICKNAME, a comma separated list).
 * 
 */
public class NicknameFeature {

	/** the nicknames in the order of the card */
	private final List<String> nicknames;

	/**
	 * @param nicknames the nicknames in the order of the card
	 */
	public NicknameFeature(List<String> nicknames) {
		this.nicknames = nicknames;
	}

	/**
	 * @return the nicknames in the order of the card
	 */
	public Iterator<String> getNicknames() {
		return nicknames.iterator();
	}
}
