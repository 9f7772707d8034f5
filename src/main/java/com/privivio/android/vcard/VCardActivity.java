/*
 * Plain activity base that only adds the config keys and app-class interface.
 */
package com.privivio.android.vcard;

import android.app.Activity;

public abstract class VCardActivity extends Activity implements ConfigKeys, ImportVCardAttachment {
}
