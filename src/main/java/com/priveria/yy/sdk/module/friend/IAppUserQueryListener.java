/*
 * Defines the callback a query service uses to report a lookup outcome: parallel arrays of uids
 * and names on success, or a bare failure notice. Stub receives calls in the listener's process,
 * checks the interface token and dispatches by code to the abstract methods. Proxy sends each call
 * one-way, so the sender never waits and no reply Parcel is built. When asInterface finds a local
 * Stub, the methods run directly on the caller's thread instead of through a Binder transaction.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppUserQueryListener extends IInterface
{
  public void onQueryFailed()
    throws RemoteException;

  public void onQuerySucceed(int[] uids, String[] names)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IAppUserQueryListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IAppUserQueryListener";
    /**
     * Success is code 1 and failure is code 2. Proxy and onTransact must agree on these numbers.
     */
    static final int TRANSACTION_onQueryFailed = 2;
    static final int TRANSACTION_onQuerySucceed = 1;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
    }

    public static IAppUserQueryListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
      if ((localInterface != null) && ((localInterface instanceof IAppUserQueryListener)))
      {
        return (IAppUserQueryListener)localInterface;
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
      case TRANSACTION_onQuerySucceed:
      {
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
        // The int array is read before the string array, matching the order Proxy writes them. An
        // array sent as null comes back as null.
        int[] uids = data.createIntArray();
        String[] names = data.createStringArray();
        onQuerySucceed(uids, names);
        // Nothing is written to reply, because a one-way caller never reads it.
        break;
      }
      case TRANSACTION_onQueryFailed:
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
        onQueryFailed();
        break;
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IAppUserQueryListener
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
        return "com.priveria.yy.sdk.module.friend.IAppUserQueryListener";
      }

      public void onQueryFailed()
        throws RemoteException
      {
        // Only a data Parcel is obtained, because the one-way transact passes null for the reply.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
          // transact returns without waiting for the callee, and exceptions
          // thrown by the implementation never reach this caller.
          this.mRemote.transact(TRANSACTION_onQueryFailed, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          data.recycle();
        }
      }

      public void onQuerySucceed(int[] uids, String[] names)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IAppUserQueryListener");
          // The uids and names go as two separate arrays in this order, and the receiver pairs
          // them by index.
          data.writeIntArray(uids);
          data.writeStringArray(names);
          this.mRemote.transact(TRANSACTION_onQuerySucceed, data, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycled in finally so the Parcel goes back to the pool even if transact throws.
          data.recycle();
        }
      }
    }
  }
}
