// Stand-in for the licence checker of the app-centre licensing client (de.renberel.licensing),
// written from its callers in this project. It stands for a licence server that is never reached:
// every check is refused.
package de.renberel.licensing;

import android.content.Context;

import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * Stand-in licence checker: asks no server and answers every check with
 * {@link IRenbeRelLicenseCheckerCallback#dontAllow()}.
 */
public class RenbeRelLicenseChecker {

	/**
	 * The arguments are accepted as the real checker takes them, but nothing is kept: no key or
	 * policy can make a check pass.
	 */
	public RenbeRelLicenseChecker(Context context, String packageName, String licenseKey,
			ServerManagedPolicy policy, String googleKey) {
		// nothing to keep, the answer is always a refusal
	}

	/**
	 * Answers at once, on the calling thread, with dontAllow. allow() is never called.
	 */
	public void checkAccess(IRenbeRelLicenseCheckerCallback callback) {
		callback.dontAllow();
	}
}
