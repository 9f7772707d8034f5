package com.privivio.android.vcard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.privivio.android.vcard.util.IntentExtras;

/**
 * Receives SMS messages and shows a notification that opens the preview activity if a valid VCard is found.
 */
public abstract class AbstractSmsReceiver extends BroadcastReceiver implements IntentExtras, ImportVCardAttachment {
  private static final String PDUS = "pdus";

  /**
   * Concatenates every PDU of one broadcast, because a long vCard arrives split across several SMS
   * parts.
   */
  public final void onReceive(Context ctx, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      // retrieve sms messages
      Object[] pdusArray = (Object[])bundle.get(PDUS);
      SmsMessage[] msgs = new SmsMessage[pdusArray.length];
      for (int i=0; i<pdusArray.length; i++) {
        msgs[i] = SmsMessage.createFromPdu((byte[])pdusArray[i]);
      }
    	// check if a valid VCard is a given: at least 3 row of a vcard are necessary
      StringBuffer buf = new StringBuffer();
    	for (int i=0; i<msgs.length; i++) {
    		buf.append(msgs[i].getMessageBody());
    	}
    	// Needs at least three lines, starting with BEGIN:VCARD and ending with END:VCARD. A
    	// "\r\n" body still passes because startsWith ignores the trailing "\r". split drops
    	// trailing empty strings, so a final "\n" still leaves END:VCARD as the last line.
    	final String[] lines = buf.toString().split("\n");
    	if (lines != null && lines.length > 2 && lines[0].startsWith("BEGIN:VCARD") && lines[lines.length -1].startsWith("END:VCARD")) {
    		// create and show a notification for user input
          String ns = Context.NOTIFICATION_SERVICE;
          NotificationManager nm = (NotificationManager)ctx.getSystemService(ns);
          int icon = R.drawable.user;
          CharSequence tickerText = ctx.getString(R.string.smsTitle);
          long when = System.currentTimeMillis();
          Notification note = new Notification(icon, tickerText, when);
          // The notification is removed once the user taps it.
          note.flags = Notification.FLAG_AUTO_CANCEL;
          CharSequence caption = ctx.getString(R.string.smsCaption);
          CharSequence content = ctx.getString(R.string.smsContent);
          Intent notificationIntent = new Intent(ctx, getPreviewActivityClass());
          // The preview activity receives the whole joined text, not just the first part. The
          // pending intent of an earlier notification takes this newer text.
          notificationIntent.putExtra(INTENT_EXTRA_VCF, buf.toString());
          PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
          note.setLatestEventInfo(ctx, caption, content, contentIntent);
          // Fixed id 0, so a newer vCard SMS replaces the earlier notification instead of adding
          // another.
          nm.notify(0, note);
    	}
      }
  }
}
