/*
 * Defines a callback that reports failure with an int, or success with an int and an array of
 * TagNewsClassInfo, together with the Stub and Proxy for sending it over Binder. Proxy flattens
 * the array with writeTypedArray and sends a one-way transaction. Stub.onTransact rebuilds the
 * array through TagNewsClassInfo.CREATOR before calling onSucceed on the receiver's subclass.
 * asInterface returns the local Stub when the binder is in this process, so in that case the same
 * array object reaches the receiver without being copied.
 */
package com.priveria.yy.sdk.module.news.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.news.common.TagNewsClassInfo;

public abstract interface IGetQueryUserNewsClassListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int rescode, TagNewsClassInfo[] newsList)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetQueryUserNewsClassListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener";
    static final int TRANSACTION_onFailed = 2;
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      // Binds the descriptor to this object, which is what lets asInterface in the same process
      // find and return it directly.
      attachInterface(this, "com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
    }

    public static IGetQueryUserNewsClassListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
      if ((iin != null) && ((iin instanceof IGetQueryUserNewsClassListener)))
        return (IGetQueryUserNewsClassListener)iin;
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
      // Answers a descriptor query with the same string the Proxy writes as its token.
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
        return true;
      case TRANSACTION_onSucceed:
        data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
        int succeedCode = data.readInt();
        // Reads a length and then each element via CREATOR. A length of -1, which is written for a
        // null array, gives null, so onSucceed can receive null as well as an empty array.
        TagNewsClassInfo[] newsList = data.createTypedArray(TagNewsClassInfo.CREATOR);
        onSucceed(succeedCode, newsList);
        return true;
      // Falls out of the switch; the failure path is the code after it.
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IGetQueryUserNewsClassListener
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
        return "com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
          parcel.writeInt(rescode);
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          parcel.recycle();
        }
      }

      public void onSucceed(int rescode, TagNewsClassInfo[] newsList)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener");
          parcel.writeInt(rescode);
          // Flag 0 writes the elements without PARCELABLE_WRITE_RETURN_VALUE. A null array is
          // written as length -1. The array goes after rescode, matching the read order in the
          // Stub.
          parcel.writeTypedArray(newsList, 0);
          this.mRemote.transact(TRANSACTION_onSucceed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Finally recycles the parcel on both the normal path and the exception path.
          parcel.recycle();
        }
      }
    }
  }
}
