/*
 * Checked exception that Downloader throws on a failed open, a non-200 response or a read error;
 * an IOException, where there is one, is kept as the cause.
 */
package com.privivio.android.lib.util;

public class NotDownloadedException extends Exception {
	private static final long serialVersionUID = 5889000718492042596L;

	public NotDownloadedException(String msg, Throwable t) {
		super(msg, t);
	}

	public NotDownloadedException(String msg) {
		super(msg);
	}
}
