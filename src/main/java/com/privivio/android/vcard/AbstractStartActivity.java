/*
 * Fills the inherited start screen with this app's text, promo picture, demo question and
 * full-version package name. Its help intent opens whatever class the concrete subclass returns.
 */
package com.privivio.android.vcard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.privivio.android.lib.nostartactivity.AbstractNoStartActivity;

/** Extend from this activity to show a start screen with a possibility to read a help screen, etc. */
public abstract class AbstractStartActivity extends AbstractNoStartActivity implements ImportVCardAttachment {

  /** @see android.app.Activity#onCreate(Bundle) */
  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
  
  @Override protected final String getStartText() {
    return getString(R.string.start_text);
  }
  
  @Override protected final Drawable getPromoPictureDrawable() {
    return getResources().getDrawable(R.drawable.promo);
  }

  @Override protected final boolean showDemoDialog() {
    // The demo dialog is requested exactly when the concrete subclass reports a demo build.
    return isDemo();
  }

  @Override protected final String getDemoQuestion() {
    return getString(R.string.demo_question);
  }

  @Override protected final String getFullVersionPackageName() {
    return ImportVCardAttachment.FULL_VERSION_PACKAGE_NAME;
  }

  @Override protected final Intent getHelpIntent() {
    // The target class comes from the subclass's getHelpActivityClass.
    return new Intent(this, getHelpActivityClass());
  }
}
