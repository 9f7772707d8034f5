// Stand-in for the server-managed policy of Google's licensing library (LVL), written from its
// callers in this project.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in policy: only carried to the checkers, it caches nothing and allows nothing.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
		// nothing to keep
	}
}
