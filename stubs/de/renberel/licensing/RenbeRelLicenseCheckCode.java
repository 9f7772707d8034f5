// Stand-in for the error codes of the app-centre licensing client (de.renberel.licensing), written
// from its callers in this project: exactly the codes that LicenseCheckErrors maps.
package de.renberel.licensing;

/**
 * Reasons handed to {@link IRenbeRelLicenseCheckerCallback#applicationError(RenbeRelLicenseCheckCode)}.
 */
public enum RenbeRelLicenseCheckCode {
	ERROR_INVALID_PACKAGE_NAME,
	ERROR_NOT_APP_CENTER_MANAGED,
	ERROR_INVALID_PUBLIC_KEY,
	ERROR_SERVER_FAILURE,
	ERROR_NOT_CONNECTED,
	GOOGLE_NOT_MARKET_MANAGED,
	GOOGLE_INVALID_PACKAGE_NAME,
	GOOGLE_INVALID_PUBLIC_KEY
}
