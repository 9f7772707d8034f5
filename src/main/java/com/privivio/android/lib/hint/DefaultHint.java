package com.privivio.android.lib.hint;

import android.app.Activity;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * A default {@link Hint} implementation
 * 
 */
public final class DefaultHint extends AbstractHint {

	private String hintText;
	private String prefKey;

	/**
	 * Construct a hint without using the system
	 * 
	 * @param activity
	 *            the activity that is wrapped around
	 * @param hintText
	 *            the text that should be shown
	 */
	public DefaultHint(Activity activity, String hintText) {
		super(activity);

		this.hintText = hintText;

		if (this.hintText != null) {
			// The key depends on the text itself: "HINT_" plus 32 hex characters. Changed text, or
			// another locale's string for the same ID, gives a new key, so the hint shows again.
			this.prefKey = "HINT_" + DigestUtils.md5Hex(this.hintText);
		} else {
			// All hints with null text share this one key.
			this.prefKey = "HINT_NULL";
		}
	}

	/**
	 * Construct a hint using the string ID on the system. The string ID
	 * references the string that will be shown to the user.
	 * 
	 * @param activity
	 *            the activity that is wrapped around
	 * @param hintStringID
	 *            the string ID that references the string that will be shown to
	 *            the user
	 */
	public DefaultHint(Activity activity, int hintStringID) {
		this(activity, activity.getString(hintStringID));
	}

	@Override
	public String getPreferencesKey() {
		return this.prefKey;
	}

	@Override
	public String getHintText() {
		return hintText;
	}
}
