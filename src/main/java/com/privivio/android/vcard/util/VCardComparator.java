package com.privivio.android.vcard.util;

import com.privivio.android.vcard.cards.vcard.VCard;
import com.privivio.android.vcard.cards.vcard.features.NameFeature;

import java.util.Comparator;

/**
 * A VCard Comparator. It uses - if possible - the displayable name for sorting. In getting that failed, the familiy
 * and then the given name. In the hopefully rare worst-case the string-representation of the card is used.<br/>
 * This comparator is thread-safe.
 * 
 */
public final class VCardComparator implements Comparator<VCard>
{

  /**
   * Stateless singleton; the one instance is shared by all callers.
   */
  private static final VCardComparator INSTANCE = new VCardComparator();

  /**
   * @return the static instance of this Comparator.
   */
  public static VCardComparator getInstance()
  {
    return INSTANCE;
  }

  private VCardComparator()
  {
    // singleton
  }

  /**
   * Ordering uses case-sensitive String.compareTo, so "adams" sorts after "Zed".
   */
  @Override
  public int compare(final VCard vc1, final VCard vc2)
  {
    final int res;
    // Display names are used only when both cards have one; otherwise the structured names are
    // compared.
    if (vc1.hasDisplayableNameFeature() && vc2.hasDisplayableNameFeature())
    {
      res = vc1.getDisplayableNameFeature().getName()
          .compareTo(vc2.getDisplayableNameFeature().getName());
    }
    else if (vc1.getName() != null && vc2.getName() != null)
    {
      final NameFeature nf1 = vc1.getName();
      final NameFeature nf2 = vc2.getName();
      if (nf1.getFamilyName() != null && nf2.getFamilyName() != null)
      {
        // Equal family names fall back to given names, e.g. "Doe, Jane" sorts before "Doe, John".
        if (!nf1.getFamilyName().equals(nf2.getFamilyName()))
        {
          res = nf1.getFamilyName().compareTo(nf2.getFamilyName());
        }
        else
        {
          if (nf1.getGivenName() != null && nf2.getGivenName() != null)
          {
            res = nf1.getGivenName().compareTo(nf2.getGivenName());
          }
          else
          {
            res = nf1.toString().compareTo(nf2.toString());
            // can not compare too good, fall back to string representation,
            // just to be consistent. however, it should not happen...
          }
        }
      }
      else if (nf1.getGivenName() != null && nf2.getGivenName() != null)
      {
        res = nf1.getGivenName().compareTo(nf2.getGivenName());
      }
      else
      {
        // can not compare too good, fall back to string representation, just to
        // be consistent. however, it should not happen...
        res = nf1.toString().compareTo(nf2.toString());
      }
    }
    else
    {
      // can not compare too good, fall back to string representation, just to
      // be consistent. however, it should not happen...
      res = vc1.toString().compareTo(vc2.toString());
    }
    return res;
  }
}
