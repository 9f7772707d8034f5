package com.privivio.android.vcard.cards.vcard.features;

import java.util.Calendar;

/**
 * The birthday of a card (BDAY).
 * 
 */
public class BirthdayFeature {

	/** the day of birth, at midnight in the default time zone */
	private final Calendar birthday;

	/**
	 * @param birthday the day of birth, at midnight in the default time zone
	 */
	public BirthdayFeature(Calendar birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the day of birth, at midnight in the default time zone
	 */
	public Calendar getBirthday() {
		return birthday;
	}
}
