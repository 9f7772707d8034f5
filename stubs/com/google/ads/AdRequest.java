// Stand-in for the ad request of the old AdMob SDK, written from its callers in this project.
package com.google.ads;

/**
 * Ad request: nothing is ever sent, so the test devices are not kept.
 */
public class AdRequest {

	/** test device id standing for the emulator */
	public static final String TEST_EMULATOR = "emulator";

	/**
	 * Would ask for test ads on the given device; no ad is fetched here anyway.
	 */
	public void addTestDevice(String deviceId) {
		// nothing to keep
	}
}
