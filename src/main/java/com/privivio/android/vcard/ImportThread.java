package com.privivio.android.vcard;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.contactapi.ContactSaver;
import com.privivio.android.vcard.contactapi.ContactSaverFactory;

import java.util.List;

/**
 * Communicates with PreviewActivity.
 */
public class ImportThread extends Thread implements ImportResultValues {
  private Handler handler;
  private List<VCard> vCards;
  private String errorMsg;
  private Activity previewActivity;
  private CharSequence accountToUse;
  private boolean isDemo;

  /**
   * Creates an import thread.
   *
   * @param handler handler for a message queue
   * @param vCards list of VCards for import
   * @param accountToUse account to import into
   * @param previewActivity the calling activity
   * @param isDemo whether the demo version is running
   */
  public ImportThread(final Handler handler,
                      final List<VCard> vCards,
                      final CharSequence accountToUse,
                      final Activity previewActivity,
                      final boolean isDemo) {
    this.handler = handler;
    this.vCards = vCards;
    this.previewActivity = previewActivity;
    // Preset failure text. It is sent whenever doImport returns null or an empty list.
    this.errorMsg = previewActivity.getString(R.string.errUnknown);
    this.accountToUse = accountToUse;
    this.isDemo = isDemo;
  }

  /**
   * Imports the VCards and reports the result to the handler.
   * @see java.lang.Thread#run()
   */
  public final void run() {
    // Runs off the UI thread, so the result travels as a Bundle in a Message and is read on the
    // handler's thread.
    final Message msg = handler.obtainMessage();
    final Bundle bundle = new Bundle();
    final List<Uri> newContactUris = doImport();
    if (newContactUris != null && !newContactUris.isEmpty()) {
      bundle.putInt(FINISHED, FINISHED_SUCCESS);
      // Only the first new contact's URI is reported, even when several VCards were imported.
      bundle.putString(URI_STRING_OF_NEW_CONTACT, newContactUris.get(0).toString());
    } else {
      bundle.putInt(FINISHED, FINISHED_FAILED);
      bundle.putString(MESSAGE, errorMsg);
    }
    msg.setData(bundle);
    handler.sendMessage(msg);
  }

  private List<Uri> doImport() {
    // The demo flag selects which ContactSaver performs the import.
    final ContactSaver contactSaver = ContactSaverFactory.getInstance(isDemo);
    return contactSaver.doImport(previewActivity, vCards, accountToUse);
  }
}
