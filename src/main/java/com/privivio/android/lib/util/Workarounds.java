/*
 * Common contract that lets HoneyCombWorkarounds swap in an implementation per API level when the
 * class loads.
 */
package com.privivio.android.lib.util;

import android.app.Activity;

public interface Workarounds {
	public void refreshActionBarMenu(Activity activity);
	
	public void refreshActivity(Activity activity);
}
