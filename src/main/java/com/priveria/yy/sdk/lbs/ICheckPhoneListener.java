/*
 * Carries the result of a phone check across a Binder boundary as a one-way call. Success sends a
 * byte array cookie, and failure sends an int error and the cookie. Stub.asInterface returns the
 * local object in the same process and a Proxy over the IBinder otherwise. The Proxy writes the
 * interface token and arguments into a Parcel and transacts. On the receiving side,
 * Stub.onTransact verifies the token, reads the arguments in write order and calls the method a
 * subclass supplies.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICheckPhoneListener
	extends IInterface
{
  public abstract void onCheckSucceed(byte[] cookie)
    throws RemoteException;

  public abstract void onCheckFailed(int error, byte[] cookie)
		  throws RemoteException;

  public static abstract class Stub extends Binder
    implements ICheckPhoneListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.ICheckPhoneListener";
    static final int TRANSACTION_onCheckSucceed = 1;
    static final int TRANSACTION_onCheckFailed = 2;

    public Stub()
    {
      // Binding the descriptor here is what lets asInterface find this object locally instead of
      // wrapping it in a Proxy.
      attachInterface(this, "com.priveria.yy.sdk.lbs.ICheckPhoneListener");
    }

    public static ICheckPhoneListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
      if ((iin != null) && ((iin instanceof ICheckPhoneListener)))
        return (ICheckPhoneListener)iin;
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
        reply.writeString("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
        return true;
      case TRANSACTION_onCheckSucceed:
        // enforceInterface throws before any argument is read if the parcel's leading token is not
        // this descriptor.
        data.enforceInterface("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
        byte[] _arg0 = data.createByteArray();
        onCheckSucceed(_arg0);
        return true;
      case TRANSACTION_onCheckFailed:
        data.enforceInterface("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
        int error = data.readInt();
        // The error int comes before the cookie, the same order in which the Proxy writes them.
        byte[] _arg1 = data.createByteArray();
        onCheckFailed(error, _arg1);
        return true;
      }

    }

    private static class Proxy
      implements ICheckPhoneListener	
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return "com.priveria.yy.sdk.lbs.ICheckPhoneListener";
      }

      @Override
      public void onCheckSucceed(byte[] cookie) throws RemoteException {
        // The parcel comes from a shared pool and is returned in finally, even if transact throws.
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
          parcel.writeByteArray(cookie);
          // No reply is expected, and this returns before the listener
          // runs.
          this.mRemote.transact(TRANSACTION_onCheckSucceed, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
      }
      
      @Override
      public void onCheckFailed(int error, byte[] cookie) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
        	parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.ICheckPhoneListener");
          parcel.writeInt(error);
          // A null cookie is written as length -1 and read back by createByteArray as null.
          parcel.writeByteArray(cookie);
          this.mRemote.transact(TRANSACTION_onCheckFailed, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
      }
    }
  }
}
