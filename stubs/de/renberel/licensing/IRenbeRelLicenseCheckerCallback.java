// Stand-in for the callback interface of the app-centre licensing client (de.renberel.licensing),
// written from its callers in this project.
package de.renberel.licensing;

/**
 * Receives the answer of {@link RenbeRelLicenseChecker#checkAccess(IRenbeRelLicenseCheckerCallback)}.
 */
public interface IRenbeRelLicenseCheckerCallback {

	/** the application is licensed */
	public void allow();

	/** the application is not licensed */
	public void dontAllow();

	/** the check could not be made */
	public void applicationError(RenbeRelLicenseCheckCode errorCode);
}
