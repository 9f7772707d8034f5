package com.privivio.android.lib.hint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privivio.android.lib.prefs.AbstractAppPreferences;
import com.privivio.android.superlib.R;

/**
 * Shows the "hint" (currently only in a dialog) and does handle the saving if
 * the user do not want to see the same hint again.
 * 
 */
public final class ShowHint {

	private final static ShowHint INSTANCE = new ShowHint();

	/**
	 * Returns this singleton's instance
	 * 
	 * @return this singleton's instance
	 */
	public static ShowHint getInstance() {
		return INSTANCE;
	}

	private ShowHint() {
		// Enforces singleton behaviour
	}

	/**
	 * Show the hint to the user and saves if the hint should be shown to the
	 * user the next time that the application starts.
	 * 
	 * @param hint
	 *            the hint
	 */
	public void showHint(final Hint hint) {
		if (hint != null && hint.getActivity() != null) {
			// Created on each call and bound to the hint's activity.
			final Prefs prefs = new Prefs(hint.getActivity());
			// A hint is shown until the user opts out.
			if (prefs.showHint(hint)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(hint.getActivity());
				final LayoutInflater inflater = hint.getActivity().getLayoutInflater();
				final View view = inflater.inflate(R.layout.hint_dialog, null);
				builder.setView(view);
				builder.setTitle(R.string.hint_dialog);

				TextView hintTextView = (TextView) view.findViewById(R.id.txtHintDialog);
				hintTextView.setText(hint.getHintText());

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox is read only when OK is pressed. Dismissing the dialog any
						// other way saves nothing, and the hint shows again next time.
						CheckBox cbHint = (CheckBox) view.findViewById(R.id.cbHintDialog);
						if (cbHint != null) {
							// if checked ==> do not show again
							if (cbHint.isChecked()) {
								prefs.doNotShowAgaint(hint);
							}
						}
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	private class Prefs extends AbstractAppPreferences {

		protected Prefs(Context ctx) {
			super(ctx);
		}

		private boolean showHint(Hint hint) {
			// Default true: a key never stored counts as a hint still wanted.
			return hint != null && getBooleanValue(hint.getPreferencesKey(), true);
		}

		private void doNotShowAgaint(Hint hint) {
			if (hint != null) {
				setBooleanValue(hint.getPreferencesKey(), false);
			}
		}

	}
}
