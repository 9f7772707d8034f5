/*
 * Binder interface for a remote license service. Stub turns incoming transactions into calls on a
 * local implementation, Proxy turns calls into transactions on a remote binder, and asInterface
 * picks between the two. Both sides must agree on the descriptor, the transaction codes and the
 * argument order.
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
public interface ILicenseService extends IInterface
{
  abstract class Stub extends Binder implements ILicenseService
  {
    /**
     * Interface token written first by every Proxy call and checked here by enforceInterface; both
     * processes must use the identical string.
     */
    private static final String DESCRIPTOR = "de.renberel.app.services.ILicenseService";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, returns the object itself when the binder lives in this
     * process and implements the interface, and otherwise returns a Proxy wrapping the binder.
     */
    public static ILicenseService asInterface(IBinder obj)
    {
      if ((obj == null))
      {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ILicenseService)))
      {
        return ((ILicenseService) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    /**
     * FIRST_CALL_TRANSACTION is 1, so the two codes are consecutive; the Proxy sends these same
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
        // Reads in the Proxy's write order: key, package name, then an int where any non-zero
        // value means true.
        data.enforceInterface(DESCRIPTOR);
        String arg0 = data.readString();
        String arg1 = data.readString();
        boolean arg2 = data.readInt() != 0;
        String result = isLicensed(arg0, arg1, arg2);
        // The no-exception header must come before the result, because the Proxy calls
        // readException before it reads the string.
        reply.writeNoException();
        reply.writeString(result);
        break;
      }
      case TRANSACTION_AUTHENTICATE:
      {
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
        // Unknown codes fall through to Binder's own handling, whose return value reports whether
        // the code was handled.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      }
      return handled;
    }

    private static class Proxy implements ILicenseService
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
      public String isLicensed(String publicKey, String pname, boolean debug)
          throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try
        {
          // The write order here must mirror the reads in onTransact; the flag travels as 1 or 0.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(publicKey);
          data.writeString(pname);
          data.writeInt((debug) ? 1 : 0);
          mRemote.transact(TRANSACTION_IS_LICENSED, data, reply, 0);
          // Rethrows on this side any exception that the remote side wrote into the reply.
          reply.readException();
          result = reply.readString();
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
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
          // No value is returned, but the reply is still read so that a remote exception reaches
          // the caller.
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
   * @param debug
   *          debug flag
   * @return a String representation of the license check.
   * @throws RemoteException
   */
  String isLicensed(String publicKey, String pname, boolean debug)
      throws RemoteException;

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
