package com.privivio.android.lib.hint;

import android.app.Activity;

/**
 * An abstract class for {@link Hint} implementations
 * 
 */
public abstract class AbstractHint implements Hint {

	/**
	 * May be null; ShowHint then shows nothing for this hint.
	 */
	private Activity activity;

	/**
	 * Constructs a hint that is bound to an {@link Activity} instance.
	 * 
	 * @param activity
	 *            the activity that is wrapped around
	 */
	protected AbstractHint(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final Activity getActivity() {
		return activity;
	}
}
