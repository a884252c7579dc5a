/*
 * Defines a callback with two methods that each carry one int, plus the Stub and Proxy classes
 * that carry those calls across Binder. A sender gets a Proxy from Stub.asInterface. The Proxy
 * writes the interface token and the int into a Parcel and sends it one-way. The receiving Stub's
 * onTransact checks the token, reads the int and calls the abstract method that a receiver
 * subclass implements. When the binder is in the same process, asInterface returns the Stub itself
 * and calls skip the Parcel entirely.
 */
package com.priveria.yy.sdk.module.news.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGetChangeRoleTypeListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int rescode)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetChangeRoleTypeListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener";
    /**
     * These codes are the case values in onTransact and the codes Proxy passes to transact.
     * Changing one side alone routes calls to the wrong method.
     */
    static final int TRANSACTION_onFailed = 2;
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      // Registers this object under the descriptor so queryLocalInterface returns it; without
      // this, asInterface would wrap even a local stub in a Proxy.
      attachInterface(this, "com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
    }

    public static IGetChangeRoleTypeListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // Gives a non-null result only for a binder in this process attached under the same
      // descriptor; otherwise the call falls through to a Proxy.
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
      if ((iin != null) && ((iin instanceof IGetChangeRoleTypeListener)))
        return (IGetChangeRoleTypeListener)iin;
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
      // Answers descriptor queries with this
      // interface's name.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
        return true;
      case TRANSACTION_onSucceed:
        // Throws SecurityException when the token written by the sender is a different descriptor,
        // so no int is read from a parcel meant for another interface.
        data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
        int succeedCode = data.readInt();
        onSucceed(succeedCode);
        return true;
      // This empty case leaves the switch and runs the code below; default already returned for
      // unknown codes, so only this code reaches it.
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IGetChangeRoleTypeListener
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
        return "com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
          parcel.writeInt(rescode);
          // The call returns without waiting, there is no reply
          // parcel, and exceptions thrown by the receiver never reach this caller.
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // The finally returns the pooled parcel whether transact returns normally or throws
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
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener");
          parcel.writeInt(rescode);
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
