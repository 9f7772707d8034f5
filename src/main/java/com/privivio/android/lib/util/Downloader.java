/*
 * Fetches a URL by HTTP GET and returns the whole body as a string. Open failures, status failures
 * and read failures all become NotDownloadedException. downloadText gets its stream from
 * openHttpConnection, which rejects non-HTTP URLs and any status but 200. It then reads the stream
 * in chunks of up to 2000 chars and closes it.
 */
package com.privivio.android.lib.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class Downloader {

	private static final int BUFFER_SIZE = 2000;

	private Downloader() {
	}

	public static String downloadText(String url) throws NotDownloadedException {
		InputStream iStream;
		try {
			iStream = openHttpConnection(url);
		} catch (IOException e) {
			Log.e("Downloader", "IOException", e);
			throw new NotDownloadedException(
					"IOException while opening HttpConnection", e);
		}

		// No charset is passed, so the reader decodes with the platform default charset.
		InputStreamReader isr = new InputStreamReader(iStream);
		String str = "";
		char[] inputBuffer = new char[BUFFER_SIZE];

		int charRead;
		try {
			// The loop ends when read returns -1 at end of stream. Each chunk is copied only up to
			// charRead, so a short final read adds just its real characters; a 4500-char body may
			// arrive as 2000, 2000 and 500.
			while ((charRead = isr.read(inputBuffer)) > 0) {
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				str += readString;
				inputBuffer = new char[BUFFER_SIZE];
			}
			iStream.close();
		} catch (IOException e) {
			try {
				iStream.close();
			} catch (IOException closeFailure) {
				// the read failure below is the one reported
			}
			throw new NotDownloadedException(
					"IOException while reading from HttpConnection", e);
		}
		return str;
	}

	private static InputStream openHttpConnection(String urlString)
			throws IOException, NotDownloadedException {

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		HttpURLConnection httpConn = (HttpURLConnection) conn;
		httpConn.setAllowUserInteraction(false);
		httpConn.setInstanceFollowRedirects(true);
		httpConn.setRequestMethod("GET");
		httpConn.connect();
		int response = httpConn.getResponseCode();
		// Redirects are followed first, so this is the final response's code. Anything other than
		// 200, e.g. 204 or 404, ends the download.
		if (response != HttpURLConnection.HTTP_OK) {
			throw new NotDownloadedException("Response code was " + response);
		}

		return httpConn.getInputStream();
	}
}
