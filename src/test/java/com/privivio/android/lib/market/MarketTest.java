/*
 * Robolectric tests of the rating prompt and the market dialog. Each callback writes a token into
 * the shared answers string. The click helper presses a button on the latest dialog. The rating
 * test calls askForRating many times with the default settings and reads from the token string
 * which calls were skipped and which showed a dialog.
 */
package com.privivio.android.lib.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.privivio.android.superlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rating prompt's counters and the market dialog. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	private Activity activity;
	private final StringBuilder answers = new StringBuilder();

	/**
	 * Tokens: "-" for a call that showed no dialog, and "ok ", "no " or "never " for the button
	 * that was pressed.
	 */
	private final MarketRatingCallback rating = new MarketRatingCallback() {
		public void dialogOk() { answers.append("ok "); }
		public void dialogCanceled() { answers.append("no "); }
		public void dialogNever() { answers.append("never "); }
		public void skipped() { answers.append('-'); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * Presses the button, runs what the click posted, then clears the record so the next lookup
	 * finds only newer dialogs; it returns the pressed dialog so the caller can still inspect its
	 * message.
	 */
	private static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		return dialog;
	}

	@Test
	public void ratingAsksEveryFifthCallAndOffersNeverFromTheThirdDialog() {
		for (int call = 1; call <= 15; call++) {
			MarketRating.askForRating(activity, rating);
			// With the defaults the dialog appears only on calls 5, 10 and 15; all other calls
			// report skipped.
			if (call % 5 == 0) {
				AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(activity.getString(R.string.rating_question), shadowOf(shown).getMessage().toString());
				boolean neverOffered = shown.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE;
				// The never button is visible only on the third dialog, at call 15, and pressing
				// it is what stops all later prompts.
				assertEquals(call == 15, neverOffered);
				click(call == 15 ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE);
			}
		}
		for (int call = 16; call <= 20; call++) {
			MarketRating.askForRating(activity, rating);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Trace: calls 1 to 4 give "----" and call 5 is cancelled with "no "; calls 6 to 10 repeat
		// that; calls 11 to 14 add four skips and call 15 gives "never "; calls 16 to 20 add five
		// more skips.
		assertEquals("----no ----no ----never -----", answers.toString());
	}

	@Test
	public void ratingYesOpensTheMarketAndStopsAsking() {
		// ASK_EVERY_TIME and SHOW_NEVER_EVERY_TIME make this very first call show the dialog with
		// the never button.
		MarketRating.askForRating(activity, rating, MarketRating.ASK_EVERY_TIME, MarketRating.SHOW_NEVER_EVERY_TIME);
		assertEquals(View.VISIBLE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + activity.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getData().toString());
		// After yes, the next call is skipped even though every call should ask, which gives the
		// "-" after "ok ".
		MarketRating.askForRating(activity, rating, MarketRating.ASK_EVERY_TIME, MarketRating.SHOW_NEVER_EVERY_TIME);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ok -", answers.toString());
	}

	@Test
	public void marketDialogOpensTheFirstMarketOrTellsThereIsNone() {
		MarketDialogCallback callback = new MarketDialogCallback() {
			public void dialogOk() { answers.append("ok "); }
			public void dialogCanceled() { answers.append("no "); }
		};
		MarketDialog.askForMarket(activity, "Full version?", "org.example.app", callback, SupportedMarkets.ALL_MARKETS);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=org.example.app", shadowOf(activity).getNextStartedActivity().getData().toString());
		// The yes click started exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// From here on, an activity can only start if an installed activity handles it; none is
		// registered, so the market cannot open and the no_app_market toast is shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MarketDialog.askForMarket(activity, "Full version?", "org.example.app", callback, SupportedMarkets.ALL_MARKETS);
		click(AlertDialog.BUTTON_POSITIVE);
		// dialogOk still fires in this case, which gives the second "ok " in the log.
		assertEquals(activity.getString(R.string.no_app_market), ShadowToast.getTextOfLatestToast());

		// The overload that takes a resource id shows that string as the message; cancelling adds
		// "no ".
		MarketDialog.askForMarket(activity, R.string.rating_question, "org.example.app", callback, SupportedMarkets.ALL_MARKETS);
		assertEquals(activity.getString(R.string.rating_question),
				shadowOf(click(AlertDialog.BUTTON_NEGATIVE)).getMessage().toString());
		assertEquals("ok ok no ", answers.toString());
	}
}
