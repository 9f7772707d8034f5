package com.privivio.android.license.api;

import de.renberel.licensing.RenbeRelLicenseCheckCode;

/**
 * Contains a mapping of known errors that come from RenbeRel and Google LVL to errors for an unique standard for
 * my own.
 *
 */
public enum LicenseCheckErrors {
  INVALID_PACKAGE_NAME,
  NOT_MARKET_MANAGED,
  INVALID_PUBLIC_KEY,
  SERVER_FAILURE,
  NOT_CONNECTED,
  ELSE_BUT_ALLOW;

  /**
   * Both RenbeRel and Google codes map onto one shared set of constants. Any code not listed
   * falls through to ELSE_BUT_ALLOW, so the result is never null.
   */
  public static LicenseCheckErrors fromRenbeRelError(RenbeRelLicenseCheckCode error){
    LicenseCheckErrors errors = null;

    switch (error) {
      case ERROR_INVALID_PACKAGE_NAME: errors = INVALID_PACKAGE_NAME; break;
      case ERROR_NOT_APP_CENTER_MANAGED: errors = NOT_MARKET_MANAGED; break;
      case ERROR_INVALID_PUBLIC_KEY: errors = INVALID_PUBLIC_KEY; break;
      case ERROR_SERVER_FAILURE: errors = SERVER_FAILURE; break;
      case ERROR_NOT_CONNECTED: errors = NOT_CONNECTED; break;
      case GOOGLE_NOT_MARKET_MANAGED: errors = NOT_MARKET_MANAGED; break;
      case GOOGLE_INVALID_PACKAGE_NAME: errors = INVALID_PACKAGE_NAME; break;
      case GOOGLE_INVALID_PUBLIC_KEY: errors = INVALID_PUBLIC_KEY; break;
      default: errors = ELSE_BUT_ALLOW; break;
    }
    return errors;
  }

  /**
   * Only 1, 3 and 5 are mapped; every other integer yields ELSE_BUT_ALLOW.
   */
  public static LicenseCheckErrors fromGooglePlayError(int errorCode) {
    LicenseCheckErrors errors = null;

    switch (errorCode) {
      case 1: errors = INVALID_PACKAGE_NAME; break;
      case 3: errors = NOT_MARKET_MANAGED; break;
      case 5: errors = INVALID_PUBLIC_KEY; break;
      default: errors = ELSE_BUT_ALLOW; break;
    }

    return errors;
  }
}
