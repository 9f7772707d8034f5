package com.privivio.android.lib.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.privivio.android.lib.prefs.AbstractAppPreferences;
import com.privivio.android.superlib.R;

/**
 * Ask the user for rating this application so the application can be found
 * easier on the Android Market
 * 
 */
public final class MarketRating {

	/**
	 * Default value when to ask the user for his rating every "nth" time.
	 */
	public static final int DEFAULT_ASK_EVERY_NTH_TIME = 5;

	/**
	 * Default value for how often the question has to be shown before the
	 * never option is offered.
	 */
	public static final int DEFAULT_SHOW_EVERY_NTH_TIME = 3;

	/**
	 * Signals that the user should be asked every time the rating question
	 * should be shown.
	 */
	public static final int ASK_EVERY_TIME = -1;

	/**
	 * Signals that the never option should be offered every time the rating
	 * question is shown.
	 */
	public static final int SHOW_NEVER_EVERY_TIME = -1;

	private static final MarketRating INSTANCE = new MarketRating();

	private MarketRating() {
		// only used to create the inner preferences instances
	}

	/**
	 * Asks the user for rating this application on the Android Market
	 * application with the default values.
	 * 
	 * @param activity
	 *            The activity that wraps around this dialog
	 * @see #askForRating(Activity, MarketRatingCallback,
	 *      int, int)
	 * @see #DEFAULT_ASK_EVERY_NTH_TIME
	 * @see #DEFAULT_SHOW_EVERY_NTH_TIME
	 */
	public static void askForRating(Activity activity) {
		askForRating(activity, null, DEFAULT_ASK_EVERY_NTH_TIME, DEFAULT_SHOW_EVERY_NTH_TIME);
	}

	/**
	 * Asks the user for rating this application on the Android Market
	 * application with the default values.
	 * 
	 * @param activity
	 *            The activity that wraps around this dialog
	 * @param callback
	 *            defines a callback for the user action.
	 * @see #askForRating(Activity, MarketRatingCallback,
	 *      int, int)
	 * @see #DEFAULT_ASK_EVERY_NTH_TIME
	 * @see #DEFAULT_SHOW_EVERY_NTH_TIME
	 */
	public static void askForRating(Activity activity, MarketRatingCallback callback) {
		askForRating(activity, callback, DEFAULT_ASK_EVERY_NTH_TIME, DEFAULT_SHOW_EVERY_NTH_TIME);
	}

	/**
	 * Asks the user for rating this application on the Android Market
	 * application.
	 * 
	 * @param activity
	 *            The activity that wraps around this dialog
	 * @param askEveryNthTime
	 *            Defines when the user should be asked the question. A value of
	 *            <code>5</code> signals that the user should be asked every 5th
	 *            time. Good values start from 5 on. For
	 *            testing purposes setting <code>askEveryNthTime</code> to
	 *            <code>1</code> might be good. Set this value to <code>-1</code>
	 *            if the user should be asked <i>every</i> time the method is
	 *            called.
	 * @param showNeverAfterNthTimes
	 *            Offers the never option once the dialog was shown
	 *            <code>showNeverAfterNthTimes</code> times. A value of
	 *            <code>3</code> signals that the never option is available
	 *            after the question dialog was shown <code>3</code> times.
	 */
	public static void askForRating(Activity activity, int askEveryNthTime, int showNeverAfterNthTimes) {
		askForRating(activity, null, askEveryNthTime, showNeverAfterNthTimes);
	}

	/**
	 * Asks the user for rating this application on the Android Market
	 * application.
	 * 
	 * @param activity
	 *            The activity that wraps around this dialog
	 * @param callback
	 *            defines a callback for the user action.
	 * @param askEveryNthTime
	 *            Defines when the user should be asked the question. A value of
	 *            <code>5</code> signals that the user should be asked every 5th
	 *            time. Good values start from 5 on. For
	 *            testing purposes setting <code>askEveryNthTime</code> to
	 *            <code>1</code> might be good. Set this value to <code>-1</code>
	 *            if the user should be asked <i>every</i> time the method is
	 *            called.
	 * @param showNeverAfterNthTimes
	 *            Offers the never option once the dialog was shown
	 *            <code>showNeverAfterNthTimes</code> times. A value of
	 *            <code>3</code> signals that the never option is available
	 *            after the question dialog was shown <code>3</code> times.
	 */
	public static void askForRating(final Activity activity, final MarketRatingCallback callback, int askEveryNthTime,
			final int showNeverAfterNthTimes) {

		if (activity != null) {
			// Preferences is a non-static inner class and needs an enclosing MarketRating, which
			// the private singleton supplies.
			final Preferences prefs = INSTANCE.new Preferences(activity);

			// The call counter grows on every call, including skipped calls and after never was
			// chosen. With defaults the dialog appears on calls 5, 10, 15 and so on.
			int counter = prefs.updateCounter();
			// askEveryNthTime must be positive or ASK_EVERY_TIME; zero makes the modulo throw
			// ArithmeticException.
			if (!prefs.showNever() && ((askEveryNthTime == ASK_EVERY_TIME) || (counter % askEveryNthTime == 0))) {

				// Counts dialogs actually shown; it grows before the user answers.
				int visibleCounter = prefs.updateVisibleCounter();

				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setMessage(R.string.rating_question);
				b.setCancelable(false);

				b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						showMarketPage(activity);
						// Answering yes also stops future prompts, whether or not a market could
						// be opened.
						prefs.setShowNever();

						if (callback != null) {
							callback.dialogOk();
						}
					}
				});

				b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						if (callback != null) {
							callback.dialogCanceled();
						}
					}
				});

				// With defaults the never button first appears on the third shown dialog, which is
				// call 15.
				if ((showNeverAfterNthTimes == SHOW_NEVER_EVERY_TIME) || (visibleCounter >= showNeverAfterNthTimes)) {
					b.setNeutralButton(R.string.never, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.setShowNever();
							dialog.cancel();
							if (callback != null) {
								callback.dialogNever();
							}
						}
					});
				}

				b.create().show();
			} else {
				// Fires when never is set or this call is not an nth one. A null activity fires no
				// callback at all.
				if (callback != null) {
					callback.skipped();
				}
			}
		}
	}

	/**
	 * Tries every supported market in order; if none opens, only a toast is shown.
	 */
	private static void showMarketPage(final Activity activity) {
		MarketDialog.openAppInMarket(activity.getPackageName(), activity, SupportedMarkets.ALL_MARKETS);
	}

	private final class Preferences extends AbstractAppPreferences {

		/**
		 * These keys keep state across launches; renaming one resets that counter or flag.
		 */
		private static final String KEY_COUNTER = "com.privivio.market.rating.counter";
		private static final String KEY_VISIBLE_COUNTER = "com.privivio.market.rating.visiblecounter";
		private static final String KEY_SHOW_NEVER = "com.privivio.market.rating.shownever";

		private Preferences(Context ctx) {
			super(ctx);
		}

		private int updateCounter() {
			// Starts from 0 when nothing is stored, so the first call returns 1.
			int counter = getIntValue(KEY_COUNTER, 0);
			counter += 1;

			setIntValue(KEY_COUNTER, counter);

			Log.d("MarketRating", "Counter updated to " + counter);

			return counter;
		}

		private int updateVisibleCounter() {
			int counter = getIntValue(KEY_VISIBLE_COUNTER, 0);
			counter += 1;

			setIntValue(KEY_VISIBLE_COUNTER, counter);

			Log.d("MarketRating", "Visible counter updated to " + counter);

			return counter;
		}

		private void setShowNever() {
			setBooleanValue(KEY_SHOW_NEVER, true);
			Log.d("MarketRating", "Not showing the MarketRating dialog any more");
		}

		private boolean showNever() {
			return getBooleanValue(KEY_SHOW_NEVER, false);
		}
	}
}
