/*
 * Defines the callback that delivers the result of a user-info fetch: three ints on success, or
 * one reason code on failure. Stub is the receiving side; it checks the interface token and maps
 * each transaction code to the matching abstract method. Proxy is the sending side; it writes the
 * arguments in a fixed order and then makes a one-way transact. IAppUserQuerier.queryUserState
 * takes this listener, and its onTransact rebuilds it with asInterface from the binder sent in the
 * call.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFetchUserInfoListener extends IInterface
{
  public void onFetchUserInfoFailed(int reason)
    throws RemoteException;

  public void onFetchUserInfoSuccess(int rescode, int uversion, int calloption)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IFetchUserInfoListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IFetchUserInfoListener";
    static final int TRANSACTION_onFetchUserInfoFailed = 2;
    /**
     * Code 1 carries success and code 2 carries failure, matching the codes Proxy uses in its
     * transact calls.
     */
    static final int TRANSACTION_onFetchUserInfoSuccess = 1;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
    }

    /**
     * A null binder yields null. A binder from this process yields its Stub directly, so callbacks
     * run as plain method calls on the caller's thread. Any other binder is wrapped in a Proxy.
     */
    public static IFetchUserInfoListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
      if ((localInterface != null) && ((localInterface instanceof IFetchUserInfoListener)))
      {
        return (IFetchUserInfoListener)localInterface;
      }
      else
      {
        return new Proxy(binder);
      }
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case TRANSACTION_onFetchUserInfoSuccess:
      {
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
        // The three ints are read in the order Proxy writes them. All three are plain ints, so
        // swapping any two would mix up rescode, uversion and calloption without any error.
        int rescode = data.readInt();
        int uversion = data.readInt();
        int calloption = data.readInt();
        onFetchUserInfoSuccess(rescode, uversion, calloption);
        break;
      }
      case TRANSACTION_onFetchUserInfoFailed:
      {
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
        // A single int reason is the whole payload of a failure.
        int reason = data.readInt();
        onFetchUserInfoFailed(reason);
        break;
      }
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IFetchUserInfoListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.priveria.yy.sdk.module.friend.IFetchUserInfoListener";
      }

      public void onFetchUserInfoFailed(int reason)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
          data.writeInt(reason);
          // With FLAG_ONEWAY, the call returns without waiting for the listener and nothing comes
          // back, so no reply Parcel is obtained.
          this.mRemote.transact(TRANSACTION_onFetchUserInfoFailed, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void onFetchUserInfoSuccess(int rescode, int uversion, int calloption)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IFetchUserInfoListener");
          // This order must match the reads in onTransact: rescode, uversion, calloption.
          data.writeInt(rescode);
          data.writeInt(uversion);
          data.writeInt(calloption);
          this.mRemote.transact(TRANSACTION_onFetchUserInfoSuccess, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycled in finally so the Parcel goes back to the pool even when transact throws.
          data.recycle();
        }
      }
    }
  }
}
