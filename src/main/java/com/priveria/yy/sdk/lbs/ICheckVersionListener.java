/*
 * Carries the outcome of a version check across a Binder boundary as a one-way call. Success sends
 * an AppVersion that may be null, and failure sends an int result. Stub.asInterface gives the
 * local object inside the same process and a Proxy elsewhere. The Proxy flattens the token and
 * arguments into a Parcel. On the receiving side, Stub.onTransact checks the token, rebuilds the
 * arguments in the same order and calls the subclass's method.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.config.AppVersion;

public abstract interface ICheckVersionListener
	extends IInterface
{
  public abstract void onCheckVersionSuccess(AppVersion verInfo)
    throws RemoteException;

  public abstract void onCheckVersionFailed(int result)
			  throws RemoteException;

  public static abstract class Stub extends Binder
    implements ICheckVersionListener
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.ICheckVersionListener";
    static final int TRANSACTION_onCheckVersionSuccess = 1;
    static final int TRANSACTION_onCheckVersionFailed = 2;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.lbs.ICheckVersionListener");
    }

    public static ICheckVersionListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      // Found locally only when the binder was created in this process, where a direct call skips
      // parcelling.
      IInterface iin = obj.queryLocalInterface("com.priveria.yy.sdk.lbs.ICheckVersionListener");
      if ((iin != null) && ((iin instanceof ICheckVersionListener)))
        return (ICheckVersionListener)iin;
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
        reply.writeString("com.priveria.yy.sdk.lbs.ICheckVersionListener");
        return true;
      case TRANSACTION_onCheckVersionSuccess:
        data.enforceInterface("com.priveria.yy.sdk.lbs.ICheckVersionListener");
        AppVersion _arg0;
        // A leading int marks whether an AppVersion follows: nonzero means one was written and
        // AppVersion.CREATOR rebuilds it, while zero means the sender passed null. For example, a
        // Proxy call with null writes 0, so this branch yields null and
        // onCheckVersionSuccess(null) runs.
        if (0 != data.readInt())
          _arg0 = AppVersion.CREATOR.createFromParcel(data);
        else
          _arg0 = null;
        onCheckVersionSuccess(_arg0);
        return true;
      case TRANSACTION_onCheckVersionFailed:
        data.enforceInterface("com.priveria.yy.sdk.lbs.ICheckVersionListener");
        int result = data.readInt();
        onCheckVersionFailed(result);
        return true;
      }

    }

    private static class Proxy
      implements ICheckVersionListener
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
        return "com.priveria.yy.sdk.lbs.ICheckVersionListener";
      }

      public void onCheckVersionSuccess(AppVersion verInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.ICheckVersionListener");
          // The 1 or 0 marker is needed because writeToParcel cannot be called on null; the
          // receiver reads the marker first to know whether to unpack an AppVersion.
          if (verInfo != null)
          {
            parcel.writeInt(1);
            // A flags value of 0 means a plain write rather than a return value.
            verInfo.writeToParcel(parcel, 0);
          }
          else {
            parcel.writeInt(0);
          }
          // The caller does not wait for the listener.
          this.mRemote.transact(TRANSACTION_onCheckVersionSuccess, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
      }
      @Override
	public void onCheckVersionFailed(int result) throws RemoteException {
		Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("com.priveria.yy.sdk.lbs.ICheckVersionListener");
          parcel.writeInt(result);
          this.mRemote.transact(TRANSACTION_onCheckVersionFailed, parcel, null, IBinder.FLAG_ONEWAY);
        }
        finally {
          parcel.recycle();
        }
	}
    }
  }
}
