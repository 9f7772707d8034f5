package com.privivio.android.lib.hint;

import android.app.Activity;

/**
 * Marks all {@link Activity} derived objects that can display a hint about the
 * usage of the app. These hints are normally dialogs that shall be shown to the
 * user the first few times that the app starts or the particular views are
 * shown.
 * 
 */
public interface Hint {

	/**
	 * The preferences key that is used to save the value if this hint is shown
	 * to the user again
	 * 
	 * @return the preferences key that shall be used to store the value in the
	 *         preferences
	 */
	public String getPreferencesKey();

	/**
	 * Returns the text that shall be displayed to the user
	 * 
	 * @return the text that shall be shown
	 */
	public String getHintText();

	/**
	 * Returns the activity that wraps around this instance
	 * 
	 * @return the activity that wraps around this instance
	 */
	public Activity getActivity();
}
