package com.privivio.android.license.api;

import android.content.Context;

import java.util.List;

/**
 * Use an activity which implements this interface to get a feedback of a license check.
 */
public interface PrivivioLicenseCheckable {

  /**
   * @return a list of markets where this apps is supposed to work
   */
  public List<Markets> getSupportedMarkets();

  /** the error listener */
  public void licenseCheckError(LicenseCheckErrors error);

  /** license is valid or not*/
  public void licenseResult(boolean licenseVerified);

  public abstract Context getLicenseContext();

  public abstract boolean showToastOnLicenseError();

  public String getLicenseKey();

  public byte[] getLicenseSalt();

  /**
   * Interface fields are implicitly static and final, so this key cannot be reassigned.
   */
  public static String OLD_COMMON_ANDROID_LICENSE_KEY =
      "YOUR_BASE64_LICENSE_PUBLIC_KEY";

  /**
   * The only values getSupportedMarkets can return.
   */
  public static enum Markets {
    ANDROID_MARKET,
    RENBEREL_APP_CENTER
  }
}
