package com.privivio.android.license;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.privivio.android.license.api.LicenseCheckErrors;
import com.privivio.android.license.api.LogTag;
import com.privivio.android.license.api.PrivivioLicenseCheckable;
import com.privivio.android.license.api.PrivivioLicenseCheckableWithDialog;
import com.privivio.android.superlib.R;

import de.renberel.licensing.RenbeRelLicenseCheckCode;
import de.renberel.licensing.RenbeRelLicenseChecker;
import de.renberel.licensing.IRenbeRelLicenseCheckerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a license check on a new thread against RenbeRel or Google Play, then reports back
 * through Handlers. The Handlers are built without a Looper argument, so the checker must be
 * created on a thread that has one. Their callbacks run there.
 */
@SuppressLint("HandlerLeak")
public final class PrivivioLicenseChecker implements LogTag {
	/**
	 * Holds both markets and is filled by the static block below. Because it contains
	 * RENBEREL_APP_CENTER, a callback that returns this list gets the RenbeRel check.
	 */
	public static final List<PrivivioLicenseCheckable.Markets> ALL_MARKETS = new ArrayList<PrivivioLicenseCheckable.Markets>(2);

	/**
	 * Passed to RenbeRelLicenseChecker as its key argument; only the RenbeRel path reads it.
	 */
	private static final String RENBEREL_LICENSE_KEY = "rO0ABXNyABRqYXZhLm1hdGguVwvuKS38WMaccgq1bc+sH/euDmWAELMJJdg3G858wyBHRHoycZKMRV9kjVbLAUSqwUThjS5asjrcvc3HeZFvGxKnUACOrN01VSK6L5K1Hmi5LQPNd4fvahWuGdTLvDAisju1pKStaWGUV5S6iuFJfgM2AL3mTW9jNf19kWTpufwdgY0UfDESIfPYkJY///////////////3////+RQNASFMqUBJpZzssM/bOHXKdEjDOpZCLGXTM3dLwvlehOQWFTSRuC0Cy35ENWLoKB4+u/UrfDWu0W2hDLAAJXAlJA360CMMeVT8M/+RXLTNzMGxlkdPZD+8luIuDJ4uU67/vnuv4f75u1r+D4OJtmS8/l9trm9Bmab8DH8BUgeaQm4KUgoexoMIqaAv81KE1LWH2PBXFk9mmhV19q7OWnrLY///////////////+/////zBLIAA9bYL+PLCSGZKGYVIAgA==";
	
	static {
		ALL_MARKETS.add(PrivivioLicenseCheckable.Markets.ANDROID_MARKET);
		ALL_MARKETS.add(PrivivioLicenseCheckable.Markets.RENBEREL_APP_CENTER);
	}

	/**
	 * Bundle keys shared by the senders on the worker thread and the Handlers that read the
	 * messages.
	 */
	private static final String LICENSE_ERROR = "licenseError";
	private static final String LICENSE_RESULT = "licenseResult";

	/**
	 * Set only for a dialog-capable callback whose message is non-null; licenseResult and
	 * licenseError cancel it.
	 */
	private ProgressDialog dialog;
	private PrivivioLicenseCheckable callback;
	private String dialogMessage;
	/**
	 * The constructor that ran decides this flag. The dialog message is read once at construction,
	 * so later changes to it are not seen.
	 */
	private boolean withDialog;

	public PrivivioLicenseChecker(PrivivioLicenseCheckable callback) {
		this.callback = callback;
		this.withDialog = false;
		this.dialogMessage = null;
	}

	public PrivivioLicenseChecker(PrivivioLicenseCheckableWithDialog callback) {
		this.callback = callback;
		this.withDialog = true;
		this.dialogMessage = callback.getDialogMessage();
	}

	/**
	 * Everything up to starting the worker runs on the caller's thread. ProgressDialog.show needs
	 * the UI thread, so this is called from there when a dialog is wanted.
	 */
	public void doLicenseCheck() {
		Context ctx = this.callback.getLicenseContext();

		if (withDialog && callback != null) {
			if (dialogMessage != null) {
				// The dialog is indeterminate and not cancelable, so it stays until one of the
				// handlers cancels it.
				dialog = ProgressDialog.show(ctx, "", dialogMessage, true,
						false);
			}
		}

		Runnable check = null;

		// RenbeRel is used whenever the supported markets include it, even if Google Play is
		// listed too. A null list falls back to Google Play.
		if (callback != null && callback.getSupportedMarkets() != null
				&& callback.getSupportedMarkets().contains(PrivivioLicenseCheckable.Markets.RENBEREL_APP_CENTER)) {
			check = new RenbeRelCheck(ctx);
		} else {
			check = new AndroidMarketCheck(ctx);
		}

		if (check != null) {
			// Each call starts a new thread, and checkAccess begins from it. Results reach the
			// caller only through the Handlers.
			Thread licenseThread = new Thread(check);
			licenseThread.start();
		}
	}

	/**
	 * Runs on the Handler's Looper thread. It closes the dialog first and then forwards the result
	 * unchanged.
	 */
	private void licenseResult(boolean result) {
		if (withDialog && dialog != null) {
			dialog.cancel();
		}

		if (callback != null) {
			callback.licenseResult(result);
		}
	}

	private void licenseError(LicenseCheckErrors error) {
		if (withDialog && dialog != null) {
			dialog.cancel();
		}

		// Only ELSE_BUT_ALLOW sets this, and only inside the Toast branch. When
		// showToastOnLicenseError is false, ELSE_BUT_ALLOW still goes to licenseCheckError.
		boolean forceAllow = false;

		if (callback != null) {
			if (callback.showToastOnLicenseError()) {
				Context ctx = callback.getLicenseContext();
				int errorStringID;

				switch (error) {
				case INVALID_PACKAGE_NAME:
					errorStringID = R.string.license_error_invalid_package;
					break;
				case INVALID_PUBLIC_KEY:
					errorStringID = R.string.license_error_invalid_public_key;
					break;
				case NOT_CONNECTED:
					errorStringID = R.string.license_error_not_connected;
					break;
				case NOT_MARKET_MANAGED:
					errorStringID = R.string.license_error_not_market_managed;
					break;
				case SERVER_FAILURE:
					errorStringID = R.string.license_error_server_failure;
					break;
				case ELSE_BUT_ALLOW:
					errorStringID = R.string.license_error_else_but_allow;
					forceAllow = true;
					break;
				default:
					errorStringID = R.string.license_error_else;
					break;
				}

				// Builds the message as the common text, then ": ", then the specific text, e.g.
				// the common string followed by the not-connected string.
				StringBuffer buf = new StringBuffer();
				buf.append(ctx.getString(R.string.license_error_common)).append(": ").append(ctx.getString(errorStringID));
				
				Toast.makeText(ctx, buf.toString(), Toast.LENGTH_LONG).show();
			}

			// With forceAllow the error is reported as a granted license: the callback sees
			// licenseResult(true) and never licenseCheckError.
			if (forceAllow) {
				callback.licenseResult(true);
			} else {
				callback.licenseCheckError(error);
			}
		}
	}

	private Handler licenseCheckedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing message, bundle or key counts as false, so a malformed message is treated
			// as not licensed.
			boolean result = msg != null && msg.getData() != null
					&& msg.getData().containsKey(LICENSE_RESULT)
					&& msg.getData().getBoolean(LICENSE_RESULT);
			licenseResult(result);
		}
	};

	private Handler licenseErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LicenseCheckErrors error = null;
			if (msg != null && msg.getData() != null
					&& msg.getData().containsKey(LICENSE_ERROR)) {
				error = (LicenseCheckErrors) msg.getData().getSerializable(
						LICENSE_ERROR);
			}

			// A message without an error is dropped; neither callback method runs and the dialog
			// stays open.
			if (error != null) {
				licenseError(error);
			}
		}

	};

	/**
	 * Builds the RenbeRel checker on the worker thread and turns its three outcomes into Messages
	 * for the two Handlers.
	 */
	private final class RenbeRelCheck implements Runnable {
		private Context ctx;
		private RenbeRelLicenseChecker licenseChecker;

		private RenbeRelCheck(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// creation of checker object
			licenseChecker = new RenbeRelLicenseChecker(ctx,
					ctx.getPackageName(),
					RENBEREL_LICENSE_KEY,
					new ServerManagedPolicy(
							ctx,
							new AESObfuscator(callback.getLicenseSalt(), ctx
									.getPackageName(), getDeviceID(ctx))),
					callback.getLicenseKey());

			licenseChecker
					.checkAccess(new IRenbeRelLicenseCheckerCallback() {
						private void sendResult(boolean result) {
							// sendMessage queues the Message on the Handler's Looper, so
							// licenseResult runs on that thread and not on the one calling back
							// here.
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putBoolean(LICENSE_RESULT, result);
							msg.setData(data);
							licenseCheckedHandler.sendMessage(msg);
						}

						@Override
						public void allow() {
							Log.d("PrivivioLicenseCheck", "allow!");
							sendResult(true);
						}

						@Override
						public void dontAllow() {
							Log.w("PrivivioLicenseCheck", "dontAllow!");
							sendResult(false);
						}

						@Override
						public void applicationError(
								RenbeRelLicenseCheckCode errorCode) {
							Log.w("PrivivioLicenseCheck", errorCode.toString());
							Message msg = new Message();
							Bundle data = new Bundle();
							// The RenbeRel code is mapped to the shared error enum, which
							// travels in the Bundle as a Serializable.
							data.putSerializable(LICENSE_ERROR, LicenseCheckErrors.fromRenbeRelError(errorCode));
							msg.setData(data);
							licenseErrorHandler.sendMessage(msg);
						}
					});
		}

	}

	/**
	 * Follows the same flow as RenbeRelCheck but uses Google Play's LicenseChecker, whose
	 * callbacks carry an int reason.
	 */
	private final class AndroidMarketCheck implements Runnable {
		private Context ctx;
		LicenseChecker licenseChecker;

		private AndroidMarketCheck(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			licenseChecker = new LicenseChecker(
					ctx,
					new ServerManagedPolicy(
							ctx,
							new AESObfuscator(callback.getLicenseSalt(), ctx
									.getPackageName(), getDeviceID(ctx))),
					callback.getLicenseKey());

			licenseChecker.checkAccess(new LicenseCheckerCallback() {
				private void sendResult(boolean result) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean(LICENSE_RESULT, result);
					msg.setData(data);
					licenseCheckedHandler.sendMessage(msg);
				}

				@Override
				public void allow(int reason) {
					// The reason is only logged; sendResult passes on just the boolean, so the
					// callback never sees it.
					Log.d("PrivivioLicenseCheck", "allow (reason " + reason + ")!");
					sendResult(true);
				}

				@Override
				public void dontAllow(int reason) {
					Log.w("PrivivioLicenseCheck", "dontAllow (reason " + reason + ")!");
					sendResult(false);
				}

				@Override
				public void applicationError(int errorCode) {
					Log.w("PrivivioLicenseCheck", "applicationError on google license check, errorCode "
					        + errorCode);
					Message msg = new Message();
					Bundle data = new Bundle();
					// The Google Play code is mapped to the same enum as RenbeRel errors, so
					// licenseError handles both markets alike.
					data.putSerializable(LICENSE_ERROR, LicenseCheckErrors.fromGooglePlayError(errorCode));
					msg.setData(data);
					licenseErrorHandler.sendMessage(msg);
				}

			});
		}
	}

	private String getDeviceID(Context ctx) {
		String deviceID = Settings.Secure.getString(
				ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return deviceID;
	}
}
