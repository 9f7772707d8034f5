/*
 * Binder interface for a remote license service whose check takes a salt and answers with a
 * parcelable SignedResponse, plus an authentication call. Stub dispatches incoming transactions to
 * a local implementation, Proxy sends calls through a remote binder, and asInterface picks between
 * them. The response travels behind a presence flag so that null can cross the process boundary.
 */
package de.renberel.app.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote Service Interface for checking whether the given License is valid.
 * 
 */
public interface ISignedLicenseService extends IInterface
{
  abstract class Stub extends Binder implements ISignedLicenseService
  {
    /**
     * Interface token written by every Proxy call and checked by enforceInterface; it differs from
     * the unsigned service's token.
     */
    private static final String DESCRIPTOR = "de.renberel.app.services.ISignedLicenseService";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, a binder in this process that implements the interface is returned
     * directly, and any other binder is wrapped in a Proxy.
     */
    public static ISignedLicenseService asInterface(IBinder obj)
    {
      if ((obj == null))
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ISignedLicenseService)))
      {
        return ((ISignedLicenseService) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * FIRST_CALL_TRANSACTION is 1, so the codes are 1 and 2, and the Proxy sends these same
     * constants.
     */
    static final int TRANSACTION_IS_LICENSED = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_AUTHENTICATE = 2;

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case INTERFACE_TRANSACTION:
      {
        reply.writeString(DESCRIPTOR);
        break;
      }
      case TRANSACTION_IS_LICENSED:
      {
        data.enforceInterface(DESCRIPTOR);
        String arg0 = data.readString();
        String arg1 = data.readString();
        // The salt is read between the package name and the debug flag, mirroring the Proxy's
        // write order.
        int arg2 = data.readInt();
        boolean arg3 = data.readInt() != 0;
        SignedResponse result = isLicensed(arg0, arg1, arg2, arg3);
        reply.writeNoException();
        // Writes 1 followed by the response fields, or just 0 for null; the Proxy reads this flag
        // before it decides to unparcel.
        if ((result != null))
        {
          reply.writeInt(1);
          // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a method's return
          // value.
          result.writeToParcel(reply, 1);
        }
        else
        {
          reply.writeInt(0);
        }
        break;
      }
      case TRANSACTION_AUTHENTICATE:
      {
        // Same layout as the unsigned service: two strings, then an int where any non-zero value
        // means true.
        data.enforceInterface(DESCRIPTOR);
        String arg0 = data.readString();
        String arg1 = data.readString();
        boolean arg2 = data.readInt() != 0;
        authenticate(arg0, arg1, arg2);
        reply.writeNoException();
        break;
      }
      default:
      {
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      }
      return handled;
    }

    private static class Proxy implements ISignedLicenseService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      @Override
      public SignedResponse isLicensed(String publicKey, String pname,
          int salt, boolean debug) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        SignedResponse result;
        try
        {
          // Writes the token, key, package, salt, then debug as 1 or 0, the exact order in which
          // onTransact reads them.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(publicKey);
          data.writeString(pname);
          data.writeInt(salt);
          data.writeInt((debug) ? 1 : 0);
          mRemote.transact(TRANSACTION_IS_LICENSED, data, reply, 0);
          // Rethrows here any exception that the remote side wrote into the reply, before any
          // result is read.
          reply.readException();
          // A zero flag means the service returned null, so nothing further is read.
          if ((0 != reply.readInt()))
          {
            result = SignedResponse.CREATOR.createFromParcel(reply);
          }
          else
          {
            result = null;
          }
        }
        finally
        {
          // Both parcels are recycled even when the transaction or the unparceling throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }

      @Override
      public void authenticate(String emailAddress, String password,
          boolean remember) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(emailAddress);
          data.writeString(password);
          data.writeInt((remember) ? 1 : 0);
          mRemote.transact(TRANSACTION_AUTHENTICATE, data, reply, 0);
          // Nothing is returned, but the reply is still read so that a remote exception surfaces
          // here.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Method to check whether the license is valid via the RemoteService.
   * 
   * @param publicKey
   *          the public key.
   * @param pname
   *          the package to check
   * @param salt
   *          the salt for the signed response.
   * @param debug
   *          debug flag
   * @return the signed response of the license check, or null.
   * @throws RemoteException
   */
  SignedResponse isLicensed(String publicKey, String pname, int salt,
      boolean debug) throws RemoteException;

  /**
   * Method to authenticate the current user with the RenbeRel service.
   * 
   * @param emailAddress
   *          the email address.
   * @param password
   *          the password.
   * @param remember
   *          remember the login details.
   * @throws RemoteException
   */
  void authenticate(String emailAddress, String password, boolean remember)
      throws RemoteException;

}
