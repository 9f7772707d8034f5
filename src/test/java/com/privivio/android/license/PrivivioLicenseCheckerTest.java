/*
 * Tests the licence checker in a Robolectric environment where no market grants the licence, for
 * each choice of markets, and checks the tables that map market errors onto LicenseCheckErrors.
 * Checkable is the client handed to the checker: it supplies the markets, key, salt and dialog
 * text, and it records the boolean result. The test polls the main looper until that result
 * arrives.
 */
package com.privivio.android.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.privivio.android.license.api.LicenseCheckErrors;
import com.privivio.android.license.api.PrivivioLicenseCheckable;
import com.privivio.android.license.api.PrivivioLicenseCheckableWithDialog;

import de.renberel.licensing.RenbeRelLicenseCheckCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The licence check through each market, and the mapping of the markets' errors. */
@RunWith(RobolectricTestRunner.class)
public class PrivivioLicenseCheckerTest {

	private static final class Checkable implements PrivivioLicenseCheckableWithDialog {
		private final Activity activity = Robolectric.setupActivity(Activity.class);
		private final List<Markets> markets;
		/**
		 * Stays null until the checker reports; the polling loop waits on this.
		 */
		private Boolean result;

		private Checkable(List<Markets> markets) {
			this.markets = markets;
		}

		public List<Markets> getSupportedMarkets() { return markets; }
		/**
		 * Any error callback fails the test, so a refusal must arrive as licenseResult(false) and
		 * not as an error.
		 */
		public void licenseCheckError(LicenseCheckErrors error) { throw new AssertionError(error); }
		public void licenseResult(boolean licenseVerified) { result = licenseVerified; }
		public Context getLicenseContext() { return activity; }
		public boolean showToastOnLicenseError() { return true; }
		public String getLicenseKey() { return PrivivioLicenseCheckable.OLD_COMMON_ANDROID_LICENSE_KEY; }
		public byte[] getLicenseSalt() { return new byte[20]; }
		public String getDialogMessage() { return "Checking"; }
	}

	@Test
	public void eachMarketRefusesTheLicence() throws Exception {
		// Three market lists are checked: all markets, Android Market alone, and null. Each of
		// them, null included, must still produce a result.
		for (List<PrivivioLicenseCheckable.Markets> markets : Arrays.asList(PrivivioLicenseChecker.ALL_MARKETS,
				Arrays.asList(PrivivioLicenseCheckable.Markets.ANDROID_MARKET), null)) {
			Checkable checkable = new Checkable(markets);
			new PrivivioLicenseChecker(checkable).doLicenseCheck();
			Dialog progress = ShadowDialog.getLatestDialog();
			// A progress dialog must already be showing right after the check starts, because this
			// checkable is the dialog variant.
			assertTrue(progress.isShowing());
			// Polls at most 500 times with 10 ms sleeps, about five seconds in all, and idles the
			// main looper each time so that results posted from other threads are delivered.
			for (int i = 0; i < 500 && checkable.result == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// If no result arrived in time, unboxing the null fails the test here as well.
			assertFalse(markets + " refuses", checkable.result);
			// The progress dialog must be dismissed once the result has arrived.
			assertFalse(progress.isShowing());
		}
	}

	@Test
	public void errorsMapToTheSharedCodes() {
		// Parallel arrays: expected[i] is what codes[i] must map to; the three GOOGLE_ codes map
		// onto the same shared errors as their app-center counterparts.
		LicenseCheckErrors[] expected = {LicenseCheckErrors.INVALID_PACKAGE_NAME, LicenseCheckErrors.NOT_MARKET_MANAGED,
				LicenseCheckErrors.INVALID_PUBLIC_KEY, LicenseCheckErrors.SERVER_FAILURE, LicenseCheckErrors.NOT_CONNECTED,
				LicenseCheckErrors.NOT_MARKET_MANAGED, LicenseCheckErrors.INVALID_PACKAGE_NAME, LicenseCheckErrors.INVALID_PUBLIC_KEY};
		RenbeRelLicenseCheckCode[] codes = {RenbeRelLicenseCheckCode.ERROR_INVALID_PACKAGE_NAME,
				RenbeRelLicenseCheckCode.ERROR_NOT_APP_CENTER_MANAGED, RenbeRelLicenseCheckCode.ERROR_INVALID_PUBLIC_KEY,
				RenbeRelLicenseCheckCode.ERROR_SERVER_FAILURE, RenbeRelLicenseCheckCode.ERROR_NOT_CONNECTED,
				RenbeRelLicenseCheckCode.GOOGLE_NOT_MARKET_MANAGED, RenbeRelLicenseCheckCode.GOOGLE_INVALID_PACKAGE_NAME,
				RenbeRelLicenseCheckCode.GOOGLE_INVALID_PUBLIC_KEY};
		for (int i = 0; i < codes.length; i++) {
			// The code's name serves as the failure message, so a mismatch names the entry that
			// failed.
			assertEquals(codes[i].name(), expected[i], LicenseCheckErrors.fromRenbeRelError(codes[i]));
		}
		// Play codes 1, 3 and 5 map to specific errors, while 2 maps to ELSE_BUT_ALLOW.
		assertEquals(LicenseCheckErrors.INVALID_PACKAGE_NAME, LicenseCheckErrors.fromGooglePlayError(1));
		assertEquals(LicenseCheckErrors.NOT_MARKET_MANAGED, LicenseCheckErrors.fromGooglePlayError(3));
		assertEquals(LicenseCheckErrors.INVALID_PUBLIC_KEY, LicenseCheckErrors.fromGooglePlayError(5));
		assertEquals(LicenseCheckErrors.ELSE_BUT_ALLOW, LicenseCheckErrors.fromGooglePlayError(2));
	}
}
