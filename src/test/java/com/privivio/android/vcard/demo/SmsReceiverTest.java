/*
 * Feeds the app SMS_RECEIVED broadcasts built from hand-made PDUs and checks the notifications it
 * posts. A vCard whose text is split over two parts leads to one notification. That notification's
 * intent opens PreviewActivity with the joined text as "vcf_extra". A later vCard replaces the
 * notification, and plain text posts none.
 */
package com.privivio.android.vcard.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A vCard received by SMS posts a notification that opens the preview. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

	/** an SMS-DELIVER PDU from 1234 whose text is UCS-2 */
	private static byte[] pdu(String text) {
		// UTF-16BE gives two bytes per character.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The last header byte holds the body's length in bytes through a byte cast, so each part
		// must stay under 256 bytes, that is, 127 characters.
		pdu.writeBytes(new byte[] {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08,
				0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x00, (byte) body.length});
		pdu.writeBytes(body);
		return pdu.toByteArray();
	}

	private static List<Notification> receive(String... parts) {
		Application app = RuntimeEnvironment.getApplication();
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(parts[i]);
		}
		// The "pdus" extra carries one byte array per part, in order.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		// Idling the main looper lets the receiver run and post its notification before the
		// manager is asked.
		shadowOf(Looper.getMainLooper()).idle();
		// Answers every notification currently posted, not only new ones, which is how the second
		// receive shows a replacement and not a second entry.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void vCardOverTwoPartsOpensPreview() {
		List<Notification> posted = receive("BEGIN:VCARD\nVERSION:2.1\nN:Doe;John\n", "TEL:5551234\nEND:VCARD");
		assertEquals(1, posted.size());
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("BEGIN:VCARD\nVERSION:2.1\nN:Doe;John\nTEL:5551234\nEND:VCARD", open.getStringExtra("vcf_extra"));

		// a later vCard replaces the notification, which then opens the later card
		posted = receive("BEGIN:VCARD\nVERSION:2.1\nN:Roe;Jane\nEND:VCARD");
		assertEquals(1, posted.size());
		assertEquals("BEGIN:VCARD\nVERSION:2.1\nN:Roe;Jane\nEND:VCARD",
				shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("vcf_extra"));
	}

	@Test
	public void plainSmsPostsNothing() {
		assertTrue(receive("See you at eight\nbye").isEmpty());
	}
}
