/*
 * Defines a callback whose success reports an int and a String and whose failure reports an int,
 * with the Stub and Proxy that carry it over Binder one-way. The Proxy writes the token, then the
 * arguments, and calls transact with the method's code. Stub.onTransact checks the token, reads
 * the same fields in the same order and dispatches to the abstract method the receiver implements.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IBindExistChildListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int msgId, String msg)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IBindExistChildListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.parent.IBindExistChildListener";
    static final int TRANSACTION_onFailed = 2;
    /**
     * The codes used in onTransact and Proxy; the two sides are matched only by these numbers.
     */
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      // Needed so queryLocalInterface on this binder returns this object and asInterface skips the
      // Proxy in-process.
      attachInterface(this, "com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
    }

    public static IBindExistChildListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
      if ((iin != null) && ((iin instanceof IBindExistChildListener)))
        return (IBindExistChildListener)iin;
      // A remote binder, or one attached under another type, is wrapped so that calls go through
      // transact.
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
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
        return true;
      case TRANSACTION_onSucceed:
        data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
        int msgId = data.readInt();
        // readString gives null when the sender wrote a null msg, so onSucceed can see null here.
        String msg = data.readString();
        onSucceed(msgId, msg);
        return true;
      // Leaves the switch; the failure handling follows it.
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IBindExistChildListener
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
        return "com.priveria.yy.sdk.module.news.parent.IBindExistChildListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
          parcel.writeInt(rescode);
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Returns the parcel to the pool even when transact throws.
          parcel.recycle();
        }
      }

      public void onSucceed(int msgId, String msg)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IBindExistChildListener");
          parcel.writeInt(msgId);
          // The int is written before the String because the Stub reads msgId first; swapping the
          // writes would misread both values on the receiving side.
          parcel.writeString(msg);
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
