/*
 * Defines a callback that reports failure with one int, or success with two ints and three
 * Strings, plus the Stub and Proxy that carry it over Binder. The Proxy writes the token and the
 * five values into a Parcel in a fixed order and sends it one-way. The Stub's onTransact checks
 * the token, reads the values back in that order and passes them to the onSucceed or onFailed that
 * a receiver subclass implements. asInterface returns the local Stub for an in-process binder and
 * a Proxy otherwise.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGetBindNoChildAccountListener
  extends IInterface
{
  public abstract void onFailed(int rescode)
    throws RemoteException;

  public abstract void onSucceed(int rescode, int peerUid, String title, String content, String url)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetBindNoChildAccountListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener";
    static final int TRANSACTION_onFailed = 2;
    /**
     * These numbers are the onTransact case values and Proxy's transact codes; if the two sides
     * disagree, the callbacks are swapped.
     */
    static final int TRANSACTION_onSucceed = 1;

    public Stub()
    {
      // Without this attachment queryLocalInterface returns null, and asInterface would build a
      // Proxy even in-process.
      attachInterface(this, "com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
    }

    public static IGetBindNoChildAccountListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
      if ((iin != null) && ((iin instanceof IGetBindNoChildAccountListener)))
        return (IGetBindNoChildAccountListener)iin;
      // Each call makes a fresh Proxy; the Proxies share only the wrapped binder.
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
        reply.writeString("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
        return true;
      case TRANSACTION_onSucceed:
        data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
        // The read order is fixed to the Proxy's write order: rescode, peerUid, title, content,
        // url. The three Strings share a type, so exchanging title and content on one side only
        // would deliver each other's text with no error.
        int succeedCode = data.readInt();
        int peerUid = data.readInt();
        String title = data.readString();
        String content = data.readString();
        // Any of the three Strings can arrive as null if the sender passed null.
        String url = data.readString();
        onSucceed(succeedCode, peerUid, title, content, url);
        return true;
      // Leaves the switch; the code after it handles the failure callback.
      case TRANSACTION_onFailed:
      }
      data.enforceInterface("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
      int failedCode = data.readInt();
      onFailed(failedCode);
      return true;
    }

    private static class Proxy
      implements IGetBindNoChildAccountListener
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
        return "com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener";
      }

      public void onFailed(int rescode)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
          parcel.writeInt(rescode);
          this.mRemote.transact(TRANSACTION_onFailed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          parcel.recycle();
        }
      }

      public void onSucceed(int rescode, int peerUid, String title, String content, String url)
        throws RemoteException
      {
        Parcel parcel = Parcel.obtain();
        try
        {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.module.news.parent.IGetBindNoChildAccountListener");
          parcel.writeInt(rescode);
          parcel.writeInt(peerUid);
          parcel.writeString(title);
          parcel.writeString(content);
          // The last write must stay url to match the Stub's last read; adding a field means
          // changing both sides at the same position.
          parcel.writeString(url);
          this.mRemote.transact(TRANSACTION_onSucceed, parcel, null, IBinder.FLAG_ONEWAY);
          return;
        }
        finally
        {
          // Recycled in finally, so the parcel is returned whether or not transact throws.
          parcel.recycle();
        }
      }
    }
  }
}
