// Stand-in for the ad view of the old AdMob SDK, written from its callers in this project. It loads
// nothing from the network and only shows a placeholder.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder banner: a grey box of the ad size, which shows the word "Ad" once an ad was
 * requested.
 */
public class AdView extends TextView {

	/** text shown after {@link #loadAd(AdRequest)} */
	private static final String PLACEHOLDER = "Ad";

	/**
	 * The ad unit id is not used, as no ad is fetched.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinWidth(Math.round(adSize.widthDp * density));
		setMinHeight(Math.round(adSize.heightDp * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	/**
	 * Makes no network call; only shows the placeholder word.
	 */
	public void loadAd(AdRequest request) {
		setText(PLACEHOLDER);
	}
}
