package com.privivio.android.vcard.util;

/**
 * A single log tag, so all app output filters under one name.
 */
public interface LogTag
{
  /**
   * *ALWAYS* use this tag for Logging and other stuff in this application! In order:<br/>
   * - Easier to find.<br/>
   * - Easier to extract from the log
   * (the tag is one word, and you might miss some lines otherwise).<br/>
   */
  public static final String LOG_TAG = "VCARD";
}
