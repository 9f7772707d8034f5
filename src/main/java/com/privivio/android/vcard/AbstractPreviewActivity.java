/*
 * Previews vCards from the launching intent and imports them into the contacts. The input can come
 * from an inline extra, a content or file URI, or an http(s) download, and it is parsed into a
 * list of cards shown one at a time in a table. Previous and next buttons page through the list,
 * and the import button hands the whole list to an ImportThread, whose result comes back through
 * MessageHandler. onCreate wires the buttons and the rating, license and market prompts, while
 * onStart reloads and re-parses the input each time the screen starts. The handler survives
 * rotation through onRetainNonConfigurationInstance, so an import that is still running reports to
 * the new instance.
 */
package com.privivio.android.vcard;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.privivio.android.lib.market.AbstractSimpleMarketRatingCallback;
import com.privivio.android.lib.market.MarketDialog;
import com.privivio.android.lib.market.MarketRating;
import com.privivio.android.lib.market.SupportedMarkets;
import com.privivio.android.lib.util.Downloader;
import com.privivio.android.lib.util.NotDownloadedException;
import com.privivio.android.license.PrivivioLicenseChecker;
import com.privivio.android.license.api.LicenseCheckErrors;
import com.privivio.android.license.api.PrivivioLicenseCheckable;
import com.privivio.android.license.api.PrivivioLicenseCheckableWithDialog;
import com.privivio.android.vcard.cards.engine.VCardEngine;
import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.AddressFeature;
import com.privivio.android.vcard.cards.vcard.features.DisplayableNameFeature;
import com.privivio.android.vcard.cards.vcard.features.EmailFeature;
import com.privivio.android.vcard.cards.vcard.features.FormattedNameFeature;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;
import com.privivio.android.vcard.cards.vcard.features.NoteFeature;
import com.privivio.android.vcard.cards.vcard.features.PhotoFeature;
import com.privivio.android.vcard.cards.vcard.features.TelephoneFeature;
import com.privivio.android.vcard.cards.vcard.features.URLFeature;
import com.privivio.android.vcard.cards.vcard.types.parameters.AddressParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.EmailParameterType;
import com.privivio.android.vcard.cards.vcard.types.parameters.TelephoneParameterType;
import com.privivio.android.vcard.util.Accounts;
import com.privivio.android.vcard.util.IntentExtras;
import com.privivio.android.vcard.util.LogTag;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Show preview of vcf file, thereafter import
 * 
 */
public abstract class AbstractPreviewActivity extends VCardActivity
		implements ImportResultValues, PrivivioLicenseCheckableWithDialog, IntentExtras, LogTag {

	/** ID for the import progress dialog */
	private static final int IMPORT_PROGRESS_DIALOG = 0;

	/** used to remember if the user got a license or not */
	private static boolean licenseAlreadyChecked = false;


	/** salt for license checks */
	private static final byte[] LICENSE_SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/** progress dialog displayed to user while preparing the import */
	private ProgressDialog dialog = null;

	/** contains the name of the last chosen account */
	private CharSequence latestChosenAccountName = null;

	/** list of vCards in the current vCard file */
	private List<VCard> currentVCardList = new ArrayList<VCard>();

	/** pointer to show current vcard */
	private int currentVCardPointer = 0;

	/** handler for messsages */
	private MessageHandler handler = new MessageHandler(this);

	/**
	 * Handler that checks if import was fine or not after import has finished
	 */
	private static final class MessageHandler extends Handler {
		/**
		 * The handler keeps a strong reference to the activity, which it needs to show dialogs and
		 * to finish the activity. Being a static nested class, it holds no other implicit outer
		 * reference. After a rotation it is handed to the new instance, see onCreate.
		 */
		private AbstractPreviewActivity apa;

		/**
		 * Only the field initializer calls this constructor; onCreate later re-points apa when a
		 * retained handler is reused.
		 */
		private MessageHandler(AbstractPreviewActivity apa) { this.apa = apa; }

		/**
		 * Reads the int under FINISHED from the message's Bundle. On success it also reads the
		 * contact URI string under URI_STRING_OF_NEW_CONTACT; on failure it reads the text under
		 * MESSAGE.
		 */
		@Override
		public void handleMessage(Message msg) {
			// A screen that the user has left shows nothing more.
			if (apa.isFinishing()) {
				return;
			}
			// Closes the spinner that importVCards opened with showDialog before starting the
			// thread, so this must run only after such an import has begun.
			apa.dismissDialog(IMPORT_PROGRESS_DIALOG);

			final Bundle b = msg.getData();
			// Any value other than FINISHED_SUCCESS takes the failure branch, and both branches
			// end by finishing the activity.
			if (b.getInt(FINISHED) == FINISHED_SUCCESS) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(apa);
				// The dialog cannot be cancelled, so the user has to answer yes or no, and each
				// answer finishes the activity.
				alertBuilder.setCancelable(false);
				alertBuilder.setTitle(R.string.importFinished);
				alertBuilder.setMessage(R.string.importShowContact);
				alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Opens the new contact with a standard view intent built from the URI
						// string the import put in the bundle, then closes this screen.
						Uri contactUri = Uri.parse(b.getString(URI_STRING_OF_NEW_CONTACT));
						Intent newIntent = new Intent(Intent.ACTION_VIEW, contactUri);
						apa.startActivity(newIntent);

						apa.finish();
					}
				});
				alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						apa.finish();
					}
				});
				AlertDialog alert = alertBuilder.create();
				alert.show();
			} else {
				// Shows the localized failure text followed by the import's message, e.g.
				// "<importFailed>: <message>", then leaves the screen.
				Toast.makeText(apa, apa.getString(R.string.importFailed) + ": " + b.getString(MESSAGE), Toast.LENGTH_LONG).show();
				apa.finish();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a rotation, the import that the previous instance started reports to this one.
		if (getLastNonConfigurationInstance() != null) {
			// The cast holds because onRetainNonConfigurationInstance in this class returns the
			// handler.
			handler = (MessageHandler) getLastNonConfigurationInstance();
			// Re-targets the retained handler so that results from the import started before the
			// rotation update this visible instance, not the destroyed one.
			handler.apa = this;
		}
		setContentView(R.layout.preview);

		// cancel button works...
		Button cancelBtn = (Button) findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Context ctx = getApplicationContext();
				Toast.makeText(ctx, ctx.getString(R.string.operationCanceled), Toast.LENGTH_SHORT).show();

				finish();
			}
		});

		AbstractSimpleMarketRatingCallback callback = new AbstractSimpleMarketRatingCallback() {
			@Override
			public void callback() {
				// licenseAlreadyChecked is static, so once a check succeeds, later instances in
				// the same process skip it. Until licenseResult runs, the import button stays
				// disabled.
				if (!licenseAlreadyChecked && !isDemo()) {
					// import button doesn't work as long as we aren't sure if the user
					// paid for the full version or not
					( (Button)findViewById(R.id.btnImport) ).setEnabled(false);
	
					// check license
					PrivivioLicenseChecker licenseChecker = new PrivivioLicenseChecker(AbstractPreviewActivity.this);
					licenseChecker.doLicenseCheck();
				}
	
				// if this is the demo version, show market support questions if necessary
				if (isDemo()) {
					// Demo builds get the market question instead of a license check.
					MarketDialog.askForMarket(AbstractPreviewActivity.this, R.string.demo_question, "com.privivio.android.vcard", SupportedMarkets.ALL_MARKETS);
				}
			}
		};
		// The license check and the demo market prompt run only inside the callback handed to
		// askForRating, not directly from onCreate.
		MarketRating.askForRating(this, callback);

		Button previousButton = (Button) findViewById(R.id.btnPrevious);
		previousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clamps at the first card, so pressing previous on card 0 redraws the same card.
				if (currentVCardPointer > 0) {
					currentVCardPointer--;
				}

				recalculateMultiHeader();
				showVCard(currentVCardList.get(currentVCardPointer));
			}
		});
		Button nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances only while a later card exists. With 3 cards, the pointer goes 0→1→2,
				// and at 2 the test 2 <= 1 fails, so it stays on the last card.
				if (currentVCardPointer <= currentVCardList.size() - 2) {
					currentVCardPointer++;
				}

				recalculateMultiHeader();
				showVCard(currentVCardList.get(currentVCardPointer));
			}
		});
	}

	@Override
	public final Object onRetainNonConfigurationInstance() {
		// Keeps the handler, not the activity, across a configuration change, so an ImportThread
		// holding it can still deliver its result.
		return handler;
	}

	/**
	 * Configures the multi header
	 */
	private void recalculateMultiHeader() {
		Button previousButton = (Button) findViewById(R.id.btnPrevious);
		Button nextButton = (Button) findViewById(R.id.btnNext);
		// The enabled states use the same bounds as the click guards, so at the first or last card
		// the matching button is greyed out.
		previousButton.setEnabled(currentVCardPointer != 0);
		nextButton.setEnabled(currentVCardPointer <= currentVCardList.size() - 2);

		// throw out header with number of vcard/total number of vcards
		Log.d(LOG_TAG, "currentVCardPointer: " + currentVCardPointer + ", listsize: " + currentVCardList.size());
		String headerString = getString(R.string.multi_vcard_caption);
		TextView headerText = (TextView) findViewById(R.id.txtMultiCaption);
		// Shows a 1-based position. For example, pointer 0 in a list of 3 fills the caption's two
		// placeholders with 1 and 3.
		headerText.setText(String.format(headerString, currentVCardPointer + 1, currentVCardList.size()));
	}

	@Override
	@SuppressLint("DefaultLocale")
	public final void onStart() {
		// Runs on every start and again after a download finishes, so every step below rebuilds
		// the screen from the intent.
		super.onStart();

		// nun gehts los
		TableLayout tbl = (TableLayout) findViewById(R.id.contentTable);
		// Clears rows left over from an earlier run before new content or an error is added.
		tbl.removeAllViews();

		// either show "not available" message, or present choose dialog
		Button targetBtn = (Button) findViewById(R.id.btnTargetAccount);
		// On API level 4 (DONUT) and lower, the account chooser is replaced by a toast saying it
		// is not available.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			targetBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(AbstractPreviewActivity.this, R.string.chooseTargetAccountNotAvailable, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			targetBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					final CharSequence[] accounts = Accounts.getAccounts(AbstractPreviewActivity.this);

					AlertDialog.Builder ab = new AlertDialog.Builder(AbstractPreviewActivity.this);
					ab.setTitle(R.string.chooseTargetAccount);
					// -1 preselects nothing. If the user never picks an account,
					// latestChosenAccountName stays null and is passed to ImportThread as null.
					ab.setSingleChoiceItems(accounts, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							latestChosenAccountName = accounts[which];

							dialog.dismiss();
						}
					});
					AlertDialog dialog = ab.create();
					dialog.show();
				}
			});
		}

		Button importBtn = (Button) findViewById(R.id.btnImport);
		// Re-enables import on each start. showError turns it off again when loading fails.
		importBtn.setEnabled(true);

		Intent i = getIntent();
		// Accepts the content, file, http and https schemes, or any intent that carries the
		// INTENT_EXTRA_VCF extra. Everything else falls through to the error text built at the
		// end.
		if ((i != null) && (((i.getScheme() != null) && ( (i.getScheme().equals("content")) || (i.getScheme().equals("file")) || (i.getScheme().equals("http")) || (i.getScheme().equals("https")) )) || ((i.getExtras() != null) && (i.getExtras().containsKey(INTENT_EXTRA_VCF)) ))) {
			try {
				String vCardStr;

				// The extra is checked before the scheme. After a download has stored its text
				// here, the rerun of onStart takes this branch and does not download again.
				if ((i.getExtras() != null) && (i.getExtras().containsKey(INTENT_EXTRA_VCF))) {
					// vcf is given in a keyed entry
					vCardStr = i.getExtras().getString(INTENT_EXTRA_VCF);
				} else 	if (i.getScheme().equals("http") || i.getScheme().equals("https")) {
					// content is given by url; it is downloaded off the UI thread, then kept as the
					// "vcf_extra" and shown by running this method again

					final String s = i.getData().toString();
					// The download runs on a worker thread. The UI thread then saves the text into
					// the intent and calls onStart again, which parses the saved text.
					new Thread() {
						public void run() {
							try {
								final String text = Downloader.downloadText(s);
								runOnUiThread(new Runnable() {
									public void run() {
										getIntent().putExtra(INTENT_EXTRA_VCF, text);
										onStart();
									}
								});
							} catch (final NotDownloadedException e) {
								// A failed download only shows the exception message, and the
								// activity stays open with no cards.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(AbstractPreviewActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}.start();
					// Returns with an empty table. The cards appear only when the download's rerun
					// of onStart finishes.
					return;
				} else {
					// read content as UTF-8 first
					InputStreamReader in = new InputStreamReader(getContentResolver().openInputStream(i.getData()), "UTF-8");

					StringBuffer buf = new StringBuffer();
					BufferedReader reader = new BufferedReader(in);

					String line = null;
					try {
						while  ((line = reader.readLine()) != null){
							buf.append(line);
							buf.append('\n');
						}
					} finally {
						// Closing the buffered reader also closes the reader it wraps. The finally
						// block releases the stream even when readLine throws.
						reader.close();
						in.close();
					}

					vCardStr = buf.toString();
					// The test ignores case because of toUpperCase. When a CHARSET appears, the
					// data is read a second time without an explicit charset, and this second text
					// replaces the UTF-8 one.
					if (vCardStr.toUpperCase().contains("CHARSET")) {
						// in this case we don't want the encoding done before

						InputStream newIn = getContentResolver().openInputStream(i.getData());
						BufferedReader newReader = new BufferedReader(new InputStreamReader(newIn));

						StringBuffer newBuff = new StringBuffer();

						line = null;
						try {
							while  ((line = newReader.readLine()) != null){
								newBuff.append(line);
								newBuff.append('\n');
							}
						} finally {
							newReader.close();
							newIn.close();
						}

						vCardStr = newBuff.toString();
					}
				}

				VCardEngine vce = new VCardEngine();
				List<VCard> vCards;
				try {
					// Any exception from parsing shows a toast and returns, which leaves an empty
					// table and keeps the activity open.
					vCards = vce.parseFoldedVCard(vCardStr);
				} catch (Exception e) {
					Toast.makeText(this, R.string.errorVcard, Toast.LENGTH_LONG).show();
					Log.e(LOG_TAG, "VCardException", e);
					return;
				}
				// A null or empty result shows a modal message whose OK button closes the
				// activity.
				if ((vCards == null) || (vCards.isEmpty())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.errVCardNull);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

					return;
				}

				// Kept as a final local so the listener can use it. Import takes the whole parsed
				// list, not only the card on screen.
				final List<VCard> btnvCard = vCards;
				importBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						importVCards(btnvCard);
					}
				});

				showVCards(vCards);
			} catch (FileNotFoundException fnfe) {
				// FileNotFoundException is caught before IOException because it is a subclass, and
				// the reverse order would not compile.
				showError("FileNotFoundException: " + fnfe.getMessage());
			} catch (IOException ioe) {
				showError("IOException: " + ioe.getMessage());
			}
		} else {
			// intent is not valid...
			String msg = "";
			// The suffix says which condition failed: no intent, no scheme, or an unsupported
			// scheme.
			if (i == null) {
				msg = " (intent is null)";
			} else if	(i.getScheme() == null) {
				msg = " (intent scheme is null)";
			} else {
				msg = "(unknown intent scheme \"" + i.getScheme() + "\")";
			}
			showError(getString(R.string.errIntent) + msg);
		}
	}

	/**
	 * Also stores the spinner in the dialog field. Any id other than IMPORT_PROGRESS_DIALOG gets
	 * no dialog.
	 */
	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case IMPORT_PROGRESS_DIALOG: {
				this.dialog = new ProgressDialog(this);
				this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.dialog.setMessage(getString(R.string.importRunning));
				dialog = this.dialog;
				break;
			}
			default: {
				dialog = null;
			}
		}
		return dialog;
	}

	/**
	 * Initiates import of vcards
	 * 
	 * @param vc is the of cards to be imported
	 */
	private void importVCards(List<VCard> vc) {
		// Guards against an empty list by showing a toast and closing the activity instead of
		// starting a thread.
		if ((vc == null) || (vc.isEmpty())) {
			Toast.makeText(this, getString(R.string.errVCardNull), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The spinner is shown before the thread starts, and MessageHandler later dismisses it by
		// the same id.
		showDialog(IMPORT_PROGRESS_DIALOG);

		// Passes the handler (possibly one retained from an earlier instance), the chosen account
		// (null if none), the activity itself and the demo flag.
		ImportThread t = new ImportThread(handler, vc, latestChosenAccountName, this, isDemo());
		t.start();
	}

	/**
	 * Displays vCards that can be imported on the UI
	 * 
	 * @param vcs is the list of vCards to show
	 */
	private void showVCards(List<VCard> vcs) {
		// let current vCard list point to newly received vcs
		currentVCardList = vcs;
		// A new list always starts at its first card.
		currentVCardPointer = 0;

		Log.d(LOG_TAG, "There are " + vcs.size() + " vcards to show");

		Button importBtn = (Button) findViewById(R.id.btnImport);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.multiHeader);

		// The paging header appears only for two or more cards, and then the button label changes
		// to import all.
		if (vcs.size() > 1) {
			header.setVisibility(View.VISIBLE);
			importBtn.setText(R.string.strImportAll);
		} else {
			header.setVisibility(View.GONE);
			importBtn.setText(R.string.strImport);
		}

		// header caption is dynamic
		recalculateMultiHeader();

		// show first/current vcard
		showVCard(vcs.get(currentVCardPointer));
	}

	/**
	 * Shows a single vCard on the UI.
	 * 
	 * @param vc is the VCard to show
	 */
	private void showVCard(VCard vc) {
		TableLayout tbl = (TableLayout) findViewById(R.id.contentTable);
		tbl.removeAllViews();

		ImageView iv = (ImageView) findViewById(R.id.picture);
		// Only the first photo is shown. Its bytes go through BitmapFactory, which returns null
		// for data it cannot decode.
		if (vc.hasPhotos()) {
			Iterator<PhotoFeature> i = vc.getPhotos();
			PhotoFeature  photo = i.next();
			if ((photo != null) && (photo.getPhoto() != null)) {
				Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(photo.getPhoto()));
				iv.setImageBitmap(bitmap);
			}
		} else {
			// A transparent drawable replaces any earlier image, so a card without a photo shows
			// no broken-image marker.
			iv.setImageDrawable(getResources().getDrawable(R.drawable.transparent)); // do this so there's no missing image marker
		}

		if (vc.getName() != null) {
			NameFeature name = vc.getName();
			String givenName = name.getGivenName();
			// A name part that is null or empty gets no row.
			if ((givenName != null) && (!("".equals(givenName)))) {
				addTableRow(tbl, getString(R.string.vcGivenName), givenName);
			}
			String familyName = name.getFamilyName();
			if ((familyName != null) && (!("".equals(familyName)))) {
				addTableRow(tbl, getString(R.string.vcFamilyName), familyName);
			}
		}
		if (vc.getFormattedName() != null) {
			FormattedNameFeature fn = vc.getFormattedName();
			addTableRow(tbl, getString(R.string.vcFormattedName), fn.getFormattedName());
		}

		if (vc.hasDisplayableNameFeature()) {
			DisplayableNameFeature dnf = vc.getDisplayableNameFeature();
			addTableRow(tbl, getString(R.string.vcDisplaybleName), dnf.getName());
		}

		// Nicknames are joined with ", " into a single row.
		if (vc.hasNicknames()) {
			Iterator<String> nn = vc.getNicknames().getNicknames();
			StringBuffer nnS = new StringBuffer();
			while (nn.hasNext()) {
				if (nnS.length() > 0) {
					nnS.append(", ");
				}

				nnS.append(nn.next());
			}
			addTableRow(tbl, getString(R.string.vcNicknames), nnS.toString());
		}

		if (vc.hasTelephoneNumbers()) {
			Iterator<TelephoneFeature> numbers = vc.getTelephoneNumbers();
			while (numbers.hasNext()) {
				TelephoneFeature number = numbers.next();
				Iterator<TelephoneParameterType> types = number.getTelephoneParameterTypes();

				StringBuffer buf = new StringBuffer();
				while (types.hasNext()) {
					TelephoneParameterType type = types.next();
					if (buf.length() > 0) {
						buf.append(", ");
					}
					buf.append(type.getDescription());
				}

				// The caption template gets the joined parameter descriptions, e.g. two types
				// become "Home, Work".
				String caption = String.format(getString(R.string.vcTelephone), buf.toString());

				// Removes hyphens, so "555-123-4567" is shown as "5551234567". In demo mode the
				// row is drawn greyed out.
				String telNr = number.getTelephone().replaceAll("-", "");
				addTableRow(tbl, caption, telNr, isDemo());
			}
		}

		if (vc.hasEmails()) {
			Iterator<EmailFeature> emails = vc.getEmails();
			while (emails.hasNext()) {
				EmailFeature email = emails.next();
				Iterator<EmailParameterType> types = email.getEmailParameterTypes();

				StringBuffer buf = new StringBuffer();
				while (types.hasNext()) {
					EmailParameterType para = types.next();

					if (buf.length() > 0) {
						buf.append(", ");
					}
					buf.append(para.getDescription());
				}

				String caption = String.format(getString(R.string.vcEmail), buf.toString());
				addTableRow(tbl, caption, email.getEmail(), isDemo());
			}
		}

		if (vc.hasAddresses()) {
			Iterator<AddressFeature> addresses = vc.getAddresses();
			while (addresses.hasNext()) {
				AddressFeature address = addresses.next();

				StringBuffer buf = new StringBuffer();
				Iterator<AddressParameterType> types = address.getAddressParameterTypes();
				while (types.hasNext()) {
					AddressParameterType type = types.next();
					if (buf.length() > 0) {
						buf.append(", ");
					}
					buf.append(type.getDescription());
				}

				String caption = String.format(getString(R.string.vcAddress), buf.toString());

				// Builds one line from the street, postal code, locality, country and region. Each
				// getter's result is trimmed without a null check, so this relies on the feature
				// returning non-null strings.
				StringBuffer value = new StringBuffer();
				if (!address.getStreetAddress().trim().equals("")) {
					value.append(address.getStreetAddress().trim());
				}
				if (!address.getPostalCode().trim().equals("")) {
					if (value.length() > 0) {
						value.append(", ");
					}
					value.append(address.getPostalCode());
				}
				// The postal code and locality are joined by a space, not a comma. For example,
				// street "Main St 1", code "12345", city "Springfield" and country "X" give "Main
				// St 1, 12345 Springfield, X".
				if (!address.getPostalCode().trim().equals("") && !address.getLocality().trim().equals("")) {
					value.append(' ');
				}
				if (!address.getLocality().trim().equals("")) {
					// A comma comes before the locality only when there is no postal code, because
					// otherwise the space above already separates them.
					if (address.getPostalCode().trim().equals("")) {
						if (value.length() > 0) {
							value.append(", ");
						}
					}
					value.append(address.getLocality().trim());
				}
				if (!address.getCountryName().trim().equals("")) {
					if (value.length() > 0) {
						value.append(", ");
					}
					value.append(address.getCountryName().trim());
				}
				if (!address.getRegion().trim().equals("")) {
					if (value.length() > 0) {
						value.append(", ");
					}
					value.append(address.getRegion().trim());
				}

				addTableRow(tbl, caption, value.toString());
			}
		}

		if (vc.hasBirthday()) {
			Calendar birthday = vc.getBirthDay().getBirthday();
			// Uses the default locale's medium date style, so the text depends on the device's
			// language settings.
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			String birthdayStr = df.format(birthday.getTime());

			addTableRow(tbl, getString(R.string.vcBirthday), birthdayStr);
		}

		if (vc.hasOrganizations()) {
			Iterator<String> orgaIt = vc.getOrganizations().getOrganizations();
			StringBuffer outStr = new StringBuffer();
			while (orgaIt.hasNext()) {
				if (outStr.length() > 0) {
					outStr.append(", ");
				}
				outStr.append(orgaIt.next());
			}

			addTableRow(tbl, getString(R.string.vcOrganization), outStr.toString());
		}

		if (vc.hasTitle()) {
			String title = vc.getTitle().getTitle();
			addTableRow(tbl, getString(R.string.vcTitle), title);
		}

		if (vc.hasURLs()) {
			Iterator<URLFeature> urlIt = vc.getURLs();
			while (urlIt.hasNext()) {
				URLFeature url = urlIt.next();
				addTableRow(tbl, getString(R.string.vcWeb), url.getURL());
			}
		}

		if (vc.hasNotes()) {
			Iterator<NoteFeature> notes = vc.getNotes();
			while (notes.hasNext()) {
				NoteFeature nf = notes.next();
				addTableRow(tbl, getString(R.string.vcNotice), nf.getNote());
			}
		}
	}

	/**
	 * Shortcut to add rows to a table 
	 */
	private void addTableRow(TableLayout tbl, String caption, String value) {
		addTableRow(tbl, caption, value, false);
	}

	/**
	 * Shortcut to add rows to a table 
	 */
	private void addTableRow(TableLayout tbl, String caption, String value, boolean demoDisabled) {
		// Adds a 2-pixel spacer in the SPACER color before every entry except the first.
		if (tbl.getChildCount() > 0) {
			View spacer = new View(this);
			spacer.setMinimumHeight(2);
			spacer.setBackgroundColor(getResources().getColor(R.color.SPACER));
			tbl.addView(spacer);
		}

		// The caption and the value each get their own table row, so every entry takes two lines.
		TableRow headerRow = new TableRow(this);
		headerRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		TableRow contentRow = new TableRow(this);
		contentRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		TextView tvCaption = new TextView(this);
		tvCaption.setSingleLine(true);
		// Normal captions are bold. Demo-disabled captions are dark grey italic, matching the
		// value below them.
		if (!demoDisabled) {
			tvCaption.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tvCaption.setTextColor(Color.DKGRAY);
			tvCaption.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		}
		tvCaption.setText(caption);

		TextView tvValue = new TextView(this);
		tvValue.setSingleLine(true);

		if (demoDisabled) {
			tvValue.setTextColor(Color.DKGRAY);
			tvValue.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		}

		tvValue.setText(value);

		headerRow.addView(tvCaption);
		contentRow.addView(tvValue);
		tbl.addView(headerRow);
		tbl.addView(contentRow);
	}

	/**
	 * Shows a failure description, and disables the import button
	 * 
	 * @param msg is description of failure as string
	 */
	private void showError(String msg) {
		// Replaces anything in the table with a single error line and turns off import, so a
		// failed load cannot be imported.
		TableLayout tbl = (TableLayout) findViewById(R.id.contentTable);
		tbl.removeAllViews();
		TableRow row = new TableRow(this);
		row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		TextView errorText = new TextView(this);
		errorText.setTextColor(getResources().getColor(R.color.ERROR));
		errorText.setTypeface(Typeface.DEFAULT_BOLD);
		errorText.setText(msg);

		row.addView(errorText);
		tbl.addView(row);

		Button importBtn = (Button) findViewById(R.id.btnImport);
		importBtn.setEnabled(false);
	}

	public final String getDialogMessage() {
		return getString(R.string.licenseProgress); 
	}

	public final Context getLicenseContext() {
		return this;
	}

	/**
	 * Stores the result in the static flag, so a success lets later instances skip the check. A
	 * failure leaves import disabled and shows a toast.
	 */
	public final void licenseResult(boolean ok) {
		Button btnImport = (Button) findViewById(R.id.btnImport);

		licenseAlreadyChecked = ok;
		btnImport.setEnabled(ok);

		if (!ok) {
			Toast.makeText(this, R.string.licenseCheckFailed, Toast.LENGTH_LONG).show();
		}
	}

	public final byte[] getLicenseSalt() {
		return LICENSE_SALT;
	}

	public final List<PrivivioLicenseCheckable.Markets> getSupportedMarkets() {
		return PrivivioLicenseChecker.ALL_MARKETS;
	}

	/**
	 * Every error kind is treated as a failed license.
	 */
	public void licenseCheckError(LicenseCheckErrors error) {
		licenseResult(false);
	}

	public boolean showToastOnLicenseError() {
		return true;
	}

	public final String getLicenseKey() {
		// Put your base64-encoded RSA public key here that belongs to your account
		// on the Android Marked
		return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	}
}
