/*
 * Defines a callback that reports success or failure with one int each, with the Stub and Proxy
 * that send those calls over Binder. The sender's Proxy writes the token and the int and issues a
 * one-way transact under the method's code. The receiver's Stub checks the token, reads the int
 * and calls the matching method that its subclass implements. Stub.asInterface returns the Stub
 * itself in-process and a new Proxy otherwise.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGetAddFindWordIdNewsListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int rescode)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetAddFindWordIdNewsListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener";
    static final int TRANSACTION_onFailed = 2;
    /**
     * The case values in onTransact and the codes in Proxy.transact; nothing else ties the two
     * sides together.
     */
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      // Registers the descriptor on this binder so an in-process asInterface call returns the Stub
      // rather than wrapping it.
      attachInterface(this, "com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
    }

    public static IGetAddFindWordIdNewsListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // Null for any binder in another process, which then gets a Proxy below.
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
      if ((iin != null) && ((iin instanceof IGetAddFindWordIdNewsListener)))
        return (IGetAddFindWordIdNewsListener)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query with this interface's name, which must match the token the
      // Proxy writes.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
        return true;
      case TRANSACTION_onSucceed:
        // A mismatched token throws SecurityException before onSucceed runs.
        data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
        int succeedCode = data.readInt();
        onSucceed(succeedCode);
        return true;
      // Has no body, so execution leaves the switch and runs the failure code below; all other
      // codes returned earlier.
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IGetAddFindWordIdNewsListener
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
        return "com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
          parcel.writeInt(rescode);
          // One-way: no reply parcel, no waiting, and failures inside the
          // receiver stay on its side.
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycling in finally returns the parcel to the pool even if transact throws
          // RemoteException.
          parcel.recycle();
        }
      }

      public void onSucceed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IGetAddFindWordIdNewsListener");
          parcel.writeInt(rescode);
          // Sent one-way like onFailed, so a slow receiver does not block this caller.
          this.mRemote.transact(TRANSACTION_onSucceed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          parcel.recycle();
        }
      }
    }
  }
}
