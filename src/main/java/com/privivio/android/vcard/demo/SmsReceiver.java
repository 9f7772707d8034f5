/*
 * Binds the shared SMS receiver to the demo build by reporting demo mode and returning the demo
 * component classes.
 */
package com.privivio.android.vcard.demo;

import com.privivio.android.vcard.AbstractSmsReceiver;

public class SmsReceiver extends AbstractSmsReceiver
{

  /**
   * Final, like the next three overrides; only the help class lookup can still be overridden by a
   * subclass.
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
