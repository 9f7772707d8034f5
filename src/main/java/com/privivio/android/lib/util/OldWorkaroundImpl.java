/*
 * No-op implementation picked below API level 11, where both refresh calls are left undone.
 */
package com.privivio.android.lib.util;

import android.app.Activity;

public class OldWorkaroundImpl implements Workarounds {

	@Override
	public void refreshActionBarMenu(Activity activity) {
		// do nothing
	}

	@Override
	public void refreshActivity(Activity activity) {
		// do nothing
	}
}
