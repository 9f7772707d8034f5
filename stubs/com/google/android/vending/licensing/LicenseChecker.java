// Stand-in for the licence checker of Google's licensing library (LVL), written from its callers
// in this project. It stands for a licence server that is never reached: every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in licence checker: asks no server and answers every check with
 * {@link LicenseCheckerCallback#dontAllow(int)}.
 */
public class LicenseChecker {

	/** reason handed to dontAllow: no licence server answered */
	private static final int REASON_NOT_LICENSED = 0;

	/**
	 * The arguments are accepted as the real checker takes them, but nothing is kept: no key or
	 * policy can make a check pass.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
		// nothing to keep, the answer is always a refusal
	}

	/**
	 * Answers at once, on the calling thread, with dontAllow. allow() is never called.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(REASON_NOT_LICENSED);
	}
}
