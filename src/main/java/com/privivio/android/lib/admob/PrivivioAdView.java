package com.privivio.android.lib.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Creates a ad view for AdMob and performs the ad request.
 * 
 */
public final class PrivivioAdView extends AdView implements AdMobData {

	/**
	 * Creates an {@link AdView} and appends it to the view group whose ID is
	 * set in <code>viewGroupID</code>.
	 * 
	 * @param activity
	 *            the activity
	 * @param viewGroupID
	 *            the ID of the view group to which the {@link AdView} instance
	 *            should be appended
	 */
	public PrivivioAdView(Activity activity, int viewGroupID) {
		// The ID must name a ViewGroup in the activity's current content view, so call this after
		// setContentView; otherwise the cast or addView fails.
		super(activity, AdSize.BANNER, ADMOB_PUBLISHER_ID);
		ViewGroup rootLayout = (ViewGroup) activity.findViewById(viewGroupID);
		rootLayout.addView(this);
	}

	/**
	 * Loads the AdMob ad.
	 */
	public void loadAds() {
		AdRequest adRequest = new AdRequest();
		// The emulator and every listed device receive test ads instead of live ones.
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		for (String id : ADMOB_TEST_DEVICES) {
			adRequest.addTestDevice(id);
		}
		this.loadAd(adRequest);
	}
}
