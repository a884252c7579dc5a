/*
 * Carries the result of an audio auth code request across a Binder boundary as a one-way call.
 * Success sends a long number and a String PIN code, and failure sends an int error.
 * Stub.asInterface returns the local object in the same process and a Proxy elsewhere. The Proxy
 * packs the token and arguments into a Parcel. On the other side, Stub.onTransact checks the
 * token, reads them back in the same order and calls the method a subclass implements.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IGetAudioAuthCodeListener
	extends IInterface
{
  public abstract void onGetAudioAuthCodeSuccess(long number, String pinCode)
    throws RemoteException;

  public abstract void onGetAudioAuthCodeFailed(int error)
			  throws RemoteException;

  public static abstract class Stub extends Binder
    implements IGetAudioAuthCodeListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener";
    /**
     * These codes are the contract between Proxy and onTransact: 1 means success and 2 means
     * failure.
     */
    static final int TRANSACTION_onGetAudioAuthCodeSuccess = 1;
    static final int TRANSACTION_onGetAudioAuthCodeFailed = 2;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
    }

    public static IGetAudioAuthCodeListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
      if ((iin != null) && ((iin instanceof IGetAudioAuthCodeListener)))
        return (IGetAudioAuthCodeListener)iin;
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
        // Codes this interface does not define fall back to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
        return true;
      case TRANSACTION_onGetAudioAuthCodeSuccess:
        data.enforceInterface("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
        // The long is read before the string because the Proxy writes them in that order; reading
        // the string first would misread the eight bytes of the number.
        long number = data.readLong();
        // readString returns null when the sender wrote a null pinCode.
        String pinCode = data.readString();
        onGetAudioAuthCodeSuccess(number, pinCode);
        return true;
      case TRANSACTION_onGetAudioAuthCodeFailed:
        data.enforceInterface("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
        int error = data.readInt();
        onGetAudioAuthCodeFailed(error);
        return true;
      }

    }

    private static class Proxy
      implements IGetAudioAuthCodeListener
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
        return "com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener";
      }

      @Override
      public void onGetAudioAuthCodeSuccess(long number, String pinCode) throws RemoteException {
        // Each proxy method takes a Parcel from the pool and returns it in finally, so the parcel
        // is recycled even when transact throws.
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
          parcel.writeLong(number);
          parcel.writeString(pinCode);
          // No reply parcel, and this returns without waiting for the
          // receiver.
          this.mRemote.transact(TRANSACTION_onGetAudioAuthCodeSuccess, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
      }
      @Override
	public void onGetAudioAuthCodeFailed(int error) throws RemoteException {
		Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.IGetAudioAuthCodeListener");
          parcel.writeInt(error);
          this.mRemote.transact(TRANSACTION_onGetAudioAuthCodeFailed, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
	}
    }
  }
}
