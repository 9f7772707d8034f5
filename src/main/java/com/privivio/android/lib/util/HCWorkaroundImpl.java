/*
 * Calls two Activity methods added in API level 11: invalidateOptionsMenu rebuilds the options
 * menu and recreate rebuilds the activity. HoneyCombWorkarounds selects this class only on such
 * devices.
 */
package com.privivio.android.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;

public class HCWorkaroundImpl implements Workarounds {

	@SuppressLint("NewApi")
	@Override
	public void refreshActionBarMenu(Activity activity) {
		activity.invalidateOptionsMenu();
	}

	@SuppressLint("NewApi")
	@Override
	public void refreshActivity(Activity activity) {
		activity.recreate();
	}

}
