package com.privivio.android.vcard;

/** RO Import result values. */
public interface ImportResultValues {
  /** RO Key for finished flag. */
  public static final String FINISHED = "finished";

  /** Key for the URI of the newly created contact. */
	public static final String URI_STRING_OF_NEW_CONTACT = "uriOfNewContact";

  /** RO Error description. */
  public static final String MESSAGE = "message";

  /** RO Key for a successful result. */
  public static final int FINISHED_SUCCESS = 1;

  /** RO Key for a failed result. */
  public static final int FINISHED_FAILED = 2;
}
