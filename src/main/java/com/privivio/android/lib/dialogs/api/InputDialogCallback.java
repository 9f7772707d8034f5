package com.privivio.android.lib.dialogs.api;

/**
 * Callback interface for an input dialog
 * 
 */
public interface InputDialogCallback {

	/**
	 * Will be called when the ok button is clicked.
	 * 
	 * @param txtInput
	 *            the input text
	 */
	void ok(CharSequence txtInput);

	/**
	 * Will be called when the cancel button is clicked.
	 * 
	 * @param txtInput
	 *            the input text
	 */
	void cancel(CharSequence txtInput);

}
