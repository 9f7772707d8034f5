package com.privivio.android.vcard;

/**
 * Each application having an implementation of an import VCard activity (the abstract class AbstractStartActivity)
 * implements this interface to provide its concrete activity and receiver classes.
 */
public interface ImportVCardAttachment {
  /** Package name of a fully version of this application. */
  public static final String FULL_VERSION_PACKAGE_NAME = "com.privivio.android.vcard";

  /**
   * Each app returns its own concrete classes so the shared abstract code can build intents for
   * them.
   */
  public Class<?> getStartActivityClass();

  public Class<?> getPreviewActivityClass();

  public Class<?> getHelpActivityClass();

  public Class<?> getSmsReceiverClass();

  public boolean isDemo();
}
