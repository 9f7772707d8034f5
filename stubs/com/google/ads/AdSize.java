// Stand-in for the banner size of the old AdMob SDK, written from its callers in this project.
package com.google.ads;

/**
 * Size of an ad placeholder in density-independent pixels.
 */
public final class AdSize {

	/** the standard banner, 320 x 50 dp */
	public static final AdSize BANNER = new AdSize(320, 50);

	/** width in dp */
	final int widthDp;

	/** height in dp */
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
