/*
 * Gives the inherited help screen four screenshots and four matching description strings. Each set
 * is loaded from resources on its first request and then kept in a field.
 */
package com.privivio.android.vcard;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.privivio.android.lib.nostartactivity.AbstractHelpAssistentActivity;

/** Activity to see a help screen with description, etc. */
public abstract class AbstractHelpActivity extends AbstractHelpAssistentActivity implements ImportVCardAttachment {
  private Drawable[] screenshotDrawables = null;
  private String[] screenshotDescritpions = null;

  /**
   * Final, so subclasses cannot change start-up; it only passes the call to the superclass.
   */
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected final Drawable[] getScreenshotDrawables() {
    // Built only on the first call and cached, so later calls return the same array, ordered sc1
    // to sc4 like the descriptions.
    if (screenshotDrawables == null) {
      Resources res = getResources();
      screenshotDrawables = new Drawable[4];
      screenshotDrawables[0] = res.getDrawable(R.drawable.sc1);
      screenshotDrawables[1] = res.getDrawable(R.drawable.sc2);
      screenshotDrawables[2] = res.getDrawable(R.drawable.sc3);
      screenshotDrawables[3] = res.getDrawable(R.drawable.sc4);
    }
    return screenshotDrawables;
  }

  @Override protected final String[] getScreenshotDescriptions() {
    // Cached the same way: four strings, help1 to help4, in the same order as the screenshots.
    if (screenshotDescritpions == null) {
      screenshotDescritpions = new String[] {
          getString(R.string.help1),
          getString(R.string.help2),
          getString(R.string.help3),
          getString(R.string.help4)
      };
    }
    return screenshotDescritpions;
  }
}
