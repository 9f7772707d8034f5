package com.privivio.android.lib.market;

/**
 * A callback interface to handle the dialog outcomes (yes or no) for the market
 * dialog.
 * 
 */
public interface MarketDialogCallback {

	/**
	 * The method is called once the user clicked yes
	 */
	public void dialogOk();

	/**
	 * The method is called once the user clicked no
	 */
	public void dialogCanceled();
}
