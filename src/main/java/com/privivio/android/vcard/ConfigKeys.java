package com.privivio.android.vcard;

/** Keys for the configuration. */
public interface ConfigKeys {
  /** Last version of this program. */
  public static final String CFG_LAST_VERSION = "LAST_VERSION";
}
