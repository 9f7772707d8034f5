/*
 * Binds the shared preview screen to the demo build by reporting demo mode and returning the demo
 * component classes.
 */
package com.privivio.android.vcard.demo;

import com.privivio.android.vcard.AbstractPreviewActivity;

public class PreviewActivity extends AbstractPreviewActivity
{

  /**
   * Final, like the next three overrides, so subclasses cannot change these answers; only the help
   * class lookup stays overridable.
   */
  @Override
  public final boolean isDemo()
  {
    return true;
  }

  @Override
  public final Class<?> getPreviewActivityClass()
  {
    return PreviewActivity.class;
  }

  @Override
  public final Class<?> getSmsReceiverClass()
  {
    return SmsReceiver.class;
  }

  @Override
  public final Class<?> getStartActivityClass()
  {
    return StartActivity.class;
  }

  @Override
  public Class<?> getHelpActivityClass()
  {
    return HelpActivity.class;
  }

}
