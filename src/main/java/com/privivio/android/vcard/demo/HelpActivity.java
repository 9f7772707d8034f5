/*
 * Binds the shared help screen to the demo build by reporting demo mode and returning the demo
 * classes for the preview, SMS receiver, start and help components.
 */
package com.privivio.android.vcard.demo;

import com.privivio.android.vcard.AbstractHelpActivity;

public class HelpActivity extends AbstractHelpActivity
{

  @Override
  public boolean isDemo()
  {
    return true;
  }

  @Override
  public Class<?> getPreviewActivityClass()
  {
    return PreviewActivity.class;
  }

  @Override
  public Class<?> getSmsReceiverClass()
  {
    return SmsReceiver.class;
  }

  @Override
  public Class<?> getStartActivityClass()
  {
    return StartActivity.class;
  }

  @Override
  public Class<?> getHelpActivityClass()
  {
    return HelpActivity.class;
  }

}
