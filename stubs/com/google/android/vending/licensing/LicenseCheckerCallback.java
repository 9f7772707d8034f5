// Stand-in for the callback interface of Google's licensing library (LVL), written from its
// callers in this project.
package com.google.android.vending.licensing;

/**
 * Receives the answer of {@link LicenseChecker#checkAccess(LicenseCheckerCallback)}.
 */
public interface LicenseCheckerCallback {

	/** the application is licensed */
	public void allow(int reason);

	/** the application is not licensed */
	public void dontAllow(int reason);

	/** the check could not be made, e.g. because of a bad package name or key */
	public void applicationError(int errorCode);
}
