/*
 * Defines a callback whose success method carries two ints and whose failure method carries one,
 * with the Stub and Proxy that move these calls over Binder. Proxy methods write their arguments
 * into a Parcel and send it one-way under a numeric code. Stub.onTransact checks the interface
 * token, reads the arguments back in the same order and calls the abstract method a receiver
 * implements. Stub.asInterface chooses between the local stub and a new Proxy.
 */
package com.priveria.yy.sdk.module.news.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGetConlectNewsListListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int rescode, int listSize)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetConlectNewsListListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener";
    static final int TRANSACTION_onFailed = 2;
    /**
     * Used in onTransact and in Proxy's transact calls; if the two sides disagree, a success
     * arrives as a failure and vice versa.
     */
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
    }

    public static IGetConlectNewsListListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
      if ((iin != null) && ((iin instanceof IGetConlectNewsListListener)))
        return (IGetConlectNewsListListener)iin;
      // Reached for a remote binder, or a local one whose attached interface is not this type;
      // each call creates a new Proxy around the same binder.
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
      // Lets a peer find out which interface this binder implements by reading back the
      // descriptor.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
        return true;
      case TRANSACTION_onSucceed:
        data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
        int succeedCode = data.readInt();
        // These reads must follow the Proxy's write order. For example, onSucceed(0, 12) is
        // written as 0 then 12 and read as succeedCode 0 and listSize 12. Reversing the two reads
        // would deliver (12, 0) with no error, since both values are ints.
        int listSize = data.readInt();
        onSucceed(succeedCode, listSize);
        return true;
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IGetConlectNewsListListener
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
        return "com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
          parcel.writeInt(rescode);
          // No reply parcel is passed because the flag makes the call one-way; the method returns
          // without waiting for the receiver to run onFailed.
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycles in finally so a RemoteException from transact still returns the parcel to the
          // pool.
          parcel.recycle();
        }
      }

      public void onSucceed(int rescode, int listSize)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetConlectNewsListListener");
          parcel.writeInt(rescode);
          parcel.writeInt(listSize);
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
