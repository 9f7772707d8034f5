/*
 * Lazily creates one shared ContactSaver chosen by platform level and calls init once on creation;
 * later calls reuse it and only update its demo flag.
 */
package com.privivio.android.vcard.contactapi;

import android.os.Build;

public final class ContactSaverFactory {
	
	private static ContactSaver instance = null;

	private ContactSaverFactory() {}
	
	public static ContactSaver getInstance(boolean isDemo) {
		if (instance == null) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
				instance = new Android16ContactSaver(isDemo);
			}
			else {				
				instance = new Android20ContactSaver(isDemo);
			}
			instance.init();
		}
		else {
			instance.setIsDemo(isDemo);
		}
		return instance;
	}
}
