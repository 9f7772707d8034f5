package com.privivio.android.lib.market;

/**
 * A {@link MarketRatingCallback} which does not differentiate between the
 * different cases the user might click on the buttons of the dialog. Instead
 * the method {@link #callback()} is called once.
 * 
 */
public abstract class AbstractSimpleMarketRatingCallback implements MarketRatingCallback {

	/**
	 * Every outcome funnels into callback(). It runs at most once per askForRating call, and the
	 * methods are final so subclasses cannot split them.
	 */
	@Override
	public final void dialogOk() {
		callback();
	}

	@Override
	public final void dialogCanceled() {
		callback();
	}

	@Override
	public final void dialogNever() {
		callback();
	}

	@Override
	public final void skipped() {
		callback();
	}

	/**
	 * The callback just takes place once. This method is always called.
	 */
	public abstract void callback();

}
