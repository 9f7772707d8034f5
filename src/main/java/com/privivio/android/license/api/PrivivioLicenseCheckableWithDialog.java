package com.privivio.android.license.api;

/**
 * Adds only the dialog text; every other callback comes from PrivivioLicenseCheckable.
 */
public interface PrivivioLicenseCheckableWithDialog extends PrivivioLicenseCheckable {
  /** Message of the dialog that is shown when a license error occurs. */
  public String getDialogMessage();
}
