package com.privivio.android.vcard.util;

/**
 * Intent extra keys; sender and receiver must use the same constant.
 */
public interface IntentExtras
{
  /**
   * Intent Extra identifier for the VCARD String.
   */
  public static final String INTENT_EXTRA_VCF = "vcf_extra";
}
