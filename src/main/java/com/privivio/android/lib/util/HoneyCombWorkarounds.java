/*
 * Picks an implementation once, in the static initializer, by comparing SDK_INT with HONEYCOMB:
 * the API 11 one on newer devices and the no-op one on older ones. Both static methods forward to
 * it. On older devices the calls therefore do nothing, and callers need no version check of their
 * own.
 */
package com.privivio.android.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

public final class HoneyCombWorkarounds {
	public static final boolean HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	private static Workarounds WORKAROUND;
	
	static {
		if (HONEYCOMB) {
			WORKAROUND = new HCWorkaroundImpl();
		} else {
			WORKAROUND = new OldWorkaroundImpl();
		}
	}
	
	private HoneyCombWorkarounds() {
		
	}
	
	@SuppressLint("NewApi")
	public static void refreshActionBarMenu(Activity activity) {
		WORKAROUND.refreshActionBarMenu(activity);
	}
	
	@SuppressLint("NewApi")
	public static void refreshActivity(Activity activity) {
		WORKAROUND.refreshActivity(activity);
	}
}
