package com.privivio.android.lib.display;

import android.view.Display;
import android.view.WindowManager;

/**
 * Determines the orientation of the device.
 * 
 */
public final class Orientation {

	/**
	 * Specifies the landscape mode
	 */
	public static final int LANDSCAPE = 1;

	/**
	 * Specifies the portrait mode
	 */
	public static final int PORTRAIT = 2;

	private Orientation() {
		// Enforces noninstantiability
	}

	/**
	 * Finds out if the device is in landscape or portrait mode.
	 * 
	 * @param wm
	 *            the {@link WindowManager}
	 * @return {@link #LANDSCAPE} if the device is in landscape mode;
	 *         {@link #PORTRAIT} if the device is in portrait mode.
	 */
	public static int getOrientation(WindowManager wm) {

		Display d = wm.getDefaultDisplay();

		int orientation;

		// Decided from pixel size, not a sensor. Equal width and height count as portrait, so a
		// square display reports PORTRAIT.
		if (d.getWidth() > d.getHeight()) {
			orientation = LANDSCAPE;
		} else {
			orientation = PORTRAIT;
		}
		return orientation;
	}
}
