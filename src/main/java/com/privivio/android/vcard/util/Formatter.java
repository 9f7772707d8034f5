package com.privivio.android.vcard.util;

import com.privivio.android.vcard.cards.vcard.features.AddressFeature;

import java.util.Locale;

/**
 * Class for formatting different fields based on language settings, etc.
 * 
 */
public final class Formatter
{

  /**
   * Read once when the class loads; later changes to the default locale are not picked up.
   */
  private static final Locale LOC = Locale.getDefault();

  private Formatter()
  {
    // private, because no instances are required...
  }

  /**
   * Format an address field.
   * 
   * @param address
   *          the address to format
   * @return a String with the formatted address.
   */
  public static String formatAddress(final AddressFeature address)
  {
    final StringBuffer buf = new StringBuffer();
    // Only plain German or Germany match, so de_AT or de_CH take the other layout. Example:
    // street, then "10115 Berlin", then country.
    if (LOC.equals(Locale.GERMAN) || LOC.equals(Locale.GERMANY))
    {
      buf.append(address.getStreetAddress());
      buf.append("\n");
      buf.append(address.getPostalCode());
      buf.append(' ');
      buf.append(address.getLocality());
      buf.append("\n");
      buf.append(address.getCountryName());
    }
    else
    {
      buf.append(address.getStreetAddress());
      buf.append("\n");
      buf.append(address.getLocality());
      // Region is optional: "Springfield, IL 62701" with it, "Springfield 62701" without.
      if (address.getRegion() != null && !"".equals(address.getRegion()))
      {
        buf.append(", ");
        buf.append(address.getRegion());
      }
      buf.append(" ");
      buf.append(address.getPostalCode());
      buf.append("\n");
      buf.append(address.getCountryName());
    }
    return buf.toString();
  }
}
