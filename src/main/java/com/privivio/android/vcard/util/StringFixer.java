/*
 * Rewrites vCard-style text so that each property line marked QUOTED-PRINTABLE carries its decoded
 * value on one line. Trimmed lines are scanned in order. A marked line absorbs the continuation
 * lines that its soft breaks pull in, is decoded, and is re-emitted as key, colon and value. Other
 * lines pass through unchanged.
 */
package com.privivio.android.vcard.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.QuotedPrintableCodec;

/**
 * Utility class for fixing strings.
 * 
 */
public final class StringFixer
{

  private static final QuotedPrintableCodec CODEC = new QuotedPrintableCodec();

  private StringFixer()
  {
    // private ctor
  }

  /**
   * Fixes a given String by decoding its quoted-printable lines.
   * 
   * @param orig
   *          the original String.
   * @return the fixed String.
   * @throws DecoderException
   * @throws UnsupportedEncodingException
   */
  public static String fixString(String orig) throws DecoderException,
      UnsupportedEncodingException
  {
    String result;
    if (orig == null)
    {
      result = null;
    }
    else if (orig.length() == 0)
    {
      result = orig;
    }
    else
    {
      final String[] lines = orig.split("\n");
      for (int i = 0; i < lines.length; i++)
      {
        lines[i] = lines[i].trim();
      }
      final List<String> newLines = new ArrayList<String>();
      for (int lineno = 0; lineno < lines.length; lineno++)
      {
        final String line = lines[lineno];
        if (line.toUpperCase().contains("QUOTED-PRINTABLE"))
        {
          // Splits at the first colon only, so colons inside the value survive; the line must
          // contain a colon for the value to exist.
          final String[] lineSplit = line.split(":", 2);
          final String key = lineSplit[0];
          final String value = lineSplit[1];
          final StringBuffer newValue = new StringBuffer();
          if (value.endsWith("="))
          {
            newValue.append(value.substring(0, value.length() - 1));
          }
          else
          {
            newValue.append(value);
          }
          // soft line breaks ("=" at the end) continue the value on the next line
          boolean foundEnd = false;
          // Each pass consumes the next line while the previous one ended with '='. For example,
          // 'NOTE;ENCODING=QUOTED-PRINTABLE:Hel=', 'lo=', 'World' joins to 'HelloWorld'.
          while (lineno < lines.length - 1 && !foundEnd)
          {
            lineno++;
            if (lines[lineno - 1].endsWith("="))
            {
              if (lines[lineno].endsWith("="))
              {
                newValue.append(lines[lineno].substring(0,
                    lines[lineno].length() - 1));
              }
              else
              {
                newValue.append(lines[lineno]);
              }
            }
            else
            {
              foundEnd = true;
              // Steps back so that the outer loop's increment lands on the line that was not
              // consumed.
              lineno--;
            }
          }
          final String newValueStr = newValue.toString();
          final boolean windowsCoded;
          // A CHARSET parameter other than UTF-8 selects Windows-1252; both tests are
          // case-sensitive substring checks on the key.
          if (key.contains("CHARSET") && !key.contains("UTF-8"))
          {
            // TODO: make this encoding a preference...
            windowsCoded = true;
          }
          else
          {
            windowsCoded = false;
          }
          final String decodedValue;
          if (windowsCoded)
          {
            decodedValue = CODEC
                .decode(newValueStr, "Windows-1252").replaceAll("\r", "");
          }
          else
          {
            decodedValue = CODEC.decode(newValueStr, "UTF-8").replaceAll("\r",
                "");
          }
          StringBuffer newLine = new StringBuffer();
          newLine.append(key);
          newLine.append(':');
          // Decoded carriage returns are dropped and line feeds become spaces, which keeps the
          // rewritten property on a single line.
          newLine.append(decodedValue.replaceAll("\n", " "));
          newLines.add(newLine.toString());
        }
        else
        {
          newLines.add(line);
        }
      }
      final StringBuffer tmp = new StringBuffer();
      for (int i = 0; i < newLines.size(); i++)
      {
        tmp.append(newLines.get(i));
        tmp.append("\n");
      }
      result = tmp.toString();
    }
    return result;
  }
}
