package com.privivio.android.lib.market;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to initialize the list with the supported markets once and
 * avoid instantiating the same list over and over again
 * 
 */
public final class SupportedMarkets {

	/**
	 * All supported markets: Android market and RenbeRel app center
	 */
	public static final List<Markets> ALL_MARKETS = new ArrayList<Markets>(2);

	private SupportedMarkets() {
		// hides the default constructor
	}

	public enum Markets {
		ANDROID_MARKET, RENBEREL_APP_CENTER
	}

	static {
		// Insertion order is the order openAppInMarket tries markets. The list is mutable and
		// shared, so changes affect every caller.
		ALL_MARKETS.add(Markets.ANDROID_MARKET);
		ALL_MARKETS.add(Markets.RENBEREL_APP_CENTER);
	}
}
