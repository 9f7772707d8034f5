package com.privivio.android.lib.market;

/**
 * A callback to handle the user click actions
 * 
 */
public interface MarketRatingCallback {

	void dialogOk();

	void dialogCanceled();

	void dialogNever();

	/**
	 * Called when this call does not show the dialog.
	 */
	void skipped();

}
