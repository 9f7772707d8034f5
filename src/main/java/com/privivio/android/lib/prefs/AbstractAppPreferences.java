package com.privivio.android.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base for preference helpers; reads and writes the app's default shared preferences, so values
 * persist across starts.
 */
public abstract class AbstractAppPreferences {

	private final SharedPreferences prefs;

	protected AbstractAppPreferences(Context ctx) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	protected boolean getBooleanValue(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	protected void setBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	protected int getIntValue(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	protected void setIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
