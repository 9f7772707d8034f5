package com.privivio.android.license.api;

/**
 * Implementing classes inherit LOG_TAG, so one logcat filter covers them.
 */
public interface LogTag {
  /** Useful for filter logcat */
  public static final String LOG_TAG = "PrivivioLicenseCheck";
}
