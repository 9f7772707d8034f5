// Stand-in for the obfuscator of Google's licensing library (LVL), written from its callers in
// this project.
package com.google.android.vending.licensing;

/**
 * Stand-in obfuscator: only carried to the policy, it obfuscates nothing.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		// nothing to keep
	}
}
