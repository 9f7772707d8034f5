/*
 * Lists the names of installed accounts whose type has a sync adapter for the com.android.contacts
 * authority that supports uploading. It first gathers the qualifying account types, then filters
 * the AccountManager accounts against them, keeping their order.
 */
package com.privivio.android.vcard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class Accounts
{

  private Accounts()
  {
    // private constructor
  }

  /**
   * Retrieves a list of all entitled Accounts, i.e. those whose type has a
   * contacts sync adapter that supports uploading.
   * 
   * @param ctx
   *          the context.
   * 
   * @return the list of authorized accounts.
   */
  public static CharSequence[] getAccounts(Context ctx)
  {
    final CharSequence[] result;
    // A null context yields an empty array instead of an exception, so callers can always iterate
    // the result.
    if (ctx == null)
    {
      result = new CharSequence[0];
    }
    else
    {
      final List<Account> accounts = new ArrayList<Account>();
      final List<String> syncAdapterTypes = new ArrayList<String>();
      final AccountManager am = AccountManager.get(ctx);
      final Account[] installedAccounts = am.getAccounts();
      final SyncAdapterType[] syncAdapters = ContentResolver
          .getSyncAdapterTypes();
      for (final SyncAdapterType sat : syncAdapters)
      {
        // An account type counts only if its contacts adapter can upload, so a type whose contacts
        // adapter cannot upload drops out; a type added twice does not change the result.
        if ("com.android.contacts".equals(sat.authority)
            && sat.supportsUploading())
        {
          syncAdapterTypes.add(sat.accountType);
        }
      }
      for (final Account acc : installedAccounts)
      {
        if (syncAdapterTypes.contains(acc.type))
        {
          accounts.add(acc);
        }
      }
      final List<CharSequence> accountNames = new ArrayList<CharSequence>();
      for (final Account account : accounts)
      {
        accountNames.add(account.name);
      }
      result = accountNames.toArray(new CharSequence[accountNames.size()]);
    }
    return result;
  }
}
