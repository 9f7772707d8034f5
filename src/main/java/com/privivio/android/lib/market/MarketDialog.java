package com.privivio.android.lib.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.privivio.android.superlib.R;

import java.util.List;

/**
 * A dialog that asks the user if he wants to open the Android Market
 * application.
 * 
 * 
 */
public final class MarketDialog {

	private final static String LOG_TAG = "MarketDialog";

	private MarketDialog() {
		// Enforces noninstantiability
	}

	/**
	 * Ask the user if he wants to search the Android Market for the application.
	 * 
	 * @param a
	 *            the activity
	 * @param questionID
	 *            the id of the dialog question as stored in strings.xml
	 * @param packageName
	 *            the package name
	 * @param markets
	 *            a list of the markets that shall be searched
	 */
	public static void askForMarket(final Activity a, final int questionID, final String packageName,
			List<SupportedMarkets.Markets> markets) {
		askForMarket(a, questionID, packageName, null, markets);
	}

	/**
	 * Ask the user if he wants to search the Android Market for the application.
	 * 
	 * @param a
	 *            the activity
	 * @param questionID
	 *            the id of the dialog question as stored in strings.xml
	 * @param packageName
	 *            the package name
	 * @param callback
	 *            an instance of {@link MarketDialogCallback} that is
	 *            called for dialog feedback
	 * @param markets
	 *            a list of the markets that shall be searched
	 */
	public static void askForMarket(final Activity a, final int questionID, final String packageName,
			final MarketDialogCallback callback, List<SupportedMarkets.Markets> markets) {
		askForMarket(a, a.getString(questionID), packageName, callback, markets);
	}

	/**
	 * Ask the user if he wants to search the Android Market for the application.
	 * 
	 * @param a
	 *            the activity
	 * @param question
	 *            the dialog question
	 * @param packageName
	 *            the package name
	 * @param markets
	 *            a list of the markets that shall be searched
	 */
	public static void askForMarket(final Activity a, final String question, final String packageName,
			List<SupportedMarkets.Markets> markets) {
		askForMarket(a, question, packageName, null, markets);
	}

	/**
	 * Ask the user if he wants to search the Android Market for the application.
	 * 
	 * @param a
	 *            the activity
	 * @param question
	 *            the dialog question
	 * @param packageName
	 *            the package name
	 * @param callback
	 *            an instance of {@link MarketDialogCallback} that is
	 *            called for dialog feedback
	 * @param markets
	 *            a list of the markets that shall be searched
	 */
	public static void askForMarket(final Activity a, final String question, final String packageName,
			final MarketDialogCallback callback, final List<SupportedMarkets.Markets> markets) {
		AlertDialog.Builder b = new AlertDialog.Builder(a);
		// Not cancelable, so the dialog closes only through yes or no, and exactly one callback
		// method fires.
		b.setCancelable(false);
		b.setMessage(question);

		b.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The market is opened before dialogOk fires. dialogOk is called even when no
				// market could be opened and only the toast appeared.
				openAppInMarket(packageName, a, markets);
				dialog.cancel();

				if (callback != null) {
					callback.dialogOk();
				}
			}
		});
		b.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				if (callback != null) {
					callback.dialogCanceled();
				}
			}
		});
		b.create().show();
	}

	/**
	 * Opens an application in the first market available.
	 * 
	 * @param packageName
	 *            the application to search for
	 * @param activity
	 *            the activity
	 * @param markets
	 *            a list of the markets that shall be searched
	 */
	public static void openAppInMarket(String packageName, Activity activity, List<SupportedMarkets.Markets> markets) {
		// Markets are tried in list order and the first that starts wins. A null or empty list
		// goes straight to the toast.
		boolean opened = false;
		if (markets != null) {
			for (SupportedMarkets.Markets m : markets) {
				Log.d(LOG_TAG, "Trying " + m);
				String goToMarket = null;
				switch (m) {
				case ANDROID_MARKET:
					goToMarket = "market://details?id=" + packageName;
					break;
				case RENBEREL_APP_CENTER:
					goToMarket = "appcenter://package/" + packageName;
					break;
				// Enum values without a URI here are skipped.
				default:
					goToMarket = null;
				}

				if (goToMarket != null) {
					try {
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(goToMarket));
						activity.startActivity(marketIntent);
						opened = true;

						Log.d(LOG_TAG, m + " successfully opened");
						// Stops at the first market that started, so later markets are never
						// tried.
						break;
					} catch (ActivityNotFoundException e) {
						// No installed app handles this URI scheme; move on to the next market.
						Log.d(LOG_TAG, "Could not open " + goToMarket);
						continue;
					}
				}
			}
		}

		// The toast is the only feedback when nothing opened; no exception reaches the caller.
		if (!opened) {
			Toast.makeText(activity, R.string.no_app_market, Toast.LENGTH_LONG).show();
		}
	}

}
