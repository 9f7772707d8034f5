package com.privivio.android.lib.admob;

/**
 * Data used by the AdMob wrapper
 * 
 */
public interface AdMobData {

	/**
	 * Publisher ID to be used to request the ads
	 */
	static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	/**
	 * Device IDs for testing
	 */
	static final String[] ADMOB_TEST_DEVICES = { "YOUR_TEST_DEVICE_ID" };
}
