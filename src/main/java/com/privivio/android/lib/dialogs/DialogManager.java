package com.privivio.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privivio.android.lib.dialogs.api.InputDialogCallback;
import com.privivio.android.superlib.R;

/**
 * Manages simple standard dialogs
 * 
 */
public final class DialogManager {

	private DialogManager() {

	}

	/**
	 * Provides a simple input dialog. The title is passed via <code>title</code>. If the ok button is
	 * clicked then {@link InputDialogCallback#ok ok} on <code>callback</code> is called (if
	 * <code>callback</code> is not <code>null</code>).
	 * If the cancel button is clicked then {@link InputDialogCallback#cancel cancel} on
	 * <code>callback</code> is called (if <code>callback</code> is not <code>null</code>).
	 * 
	 * @param ctx
	 *            the application context
	 * @param title
	 *            the title of the dialog
	 * @param callback
	 *            the callback
	 */
	public static void showInputDialog(final Context ctx, final String title, final InputDialogCallback callback) {
		// Each call builds a new dialog; nothing is cached or reused.
		final Dialog dialog = new Dialog(ctx);
		dialog.setContentView(R.layout.inputtext_dialog);
		dialog.setTitle(title);

		final TextView txtInput = (TextView) dialog.findViewById(R.id.txtInputTextDialog);
		final Button btnOk = (Button) dialog.findViewById(R.id.btnInputTextDialogOk);
		final Button btnCancel = (Button) dialog.findViewById(R.id.btnInputTextDialogCancel);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs. The text view keeps its contents, so
				// reading it afterwards still works.
				dialog.cancel();
				if (callback != null) {
					callback.ok(trimCharSequence(txtInput.getText()));
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (callback != null) {
					// Cancel also passes the trimmed input, so the caller can keep what was typed.
					callback.cancel(trimCharSequence(txtInput.getText()));
				}
			}
		});

		dialog.show();
	}

	/**
	 * Removes leading and trailing whitespace and returns a String; "  abc " becomes "abc".
	 */
	private static CharSequence trimCharSequence(CharSequence charSequence) {
		return String.valueOf(charSequence).trim();
	}
}
