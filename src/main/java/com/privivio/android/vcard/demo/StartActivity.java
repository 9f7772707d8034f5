/*
 * Binds the shared start screen to the demo build by reporting demo mode, returning the demo
 * component classes and supplying the start header text.
 */
package com.privivio.android.vcard.demo;

import com.privivio.android.vcard.AbstractStartActivity;

public class StartActivity extends AbstractStartActivity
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
  public final Class<?> getStartActivityClass()
  {
    return StartActivity.class;
  }

  @Override
  public Class<?> getHelpActivityClass()
  {
    return HelpActivity.class;
  }

  /**
   * The header is the app_name string resource, resolved for the current configuration.
   */
  @Override
  protected String getStartHeaderText()
  {
    return getString(R.string.app_name);
  }
}
