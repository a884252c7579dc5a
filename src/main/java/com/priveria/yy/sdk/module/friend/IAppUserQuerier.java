/*
 * Defines a Binder interface for two requests: look up uids for an array of phone numbers, or ask
 * for one user's state, each with a listener that receives the answer. Stub is the service side;
 * its onTransact unpacks each incoming call by transaction code and runs the matching abstract
 * method. Proxy is the caller side; it packs the arguments into a Parcel and sends them through
 * the remote binder. Both calls block until the remote method returns and rethrow any exception it
 * reported. Results come back only through the listener, whose binder travels with the call.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener;

public interface IAppUserQuerier extends IInterface
{
  public void queryUidByPhone(long[] phones, IAppPhoneUidListener listener)
    throws RemoteException;
  public void queryUserState(int uid, IFetchUserInfoListener listener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IAppUserQuerier
  {
    private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IAppUserQuerier";
    /**
     * These codes choose the case in onTransact and are the codes Proxy sends, so both ends must
     * use the same numbers.
     */
    static final int TRANSACTION_queryUidByPhone = 2;
    static final int TRANSACTION_queryUserState = 1;

    public Stub()
    {
      attachInterface(this, "com.priveria.yy.sdk.module.friend.IAppUserQuerier");
    }

    /**
     * A null binder gives null. A binder that lives in this process yields the Stub itself, so
     * calls skip parceling. Any other binder is wrapped in a Proxy that sends each call across
     * processes.
     */
    public static IAppUserQuerier asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
      if ((localInterface != null) && ((localInterface instanceof IAppUserQuerier)))
      {
        return (IAppUserQuerier)localInterface;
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
      case TRANSACTION_queryUserState:
      {
        // Throws if the interface token Proxy wrote first names another interface. Reads must
        // follow the order Proxy wrote: uid, then the listener binder.
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
        int uid = data.readInt();
        IFetchUserInfoListener fetchListener = IFetchUserInfoListener.Stub.asInterface(data.readStrongBinder());
        queryUserState(uid, fetchListener);
        // Marks success in the reply so that Proxy's readException returns normally.
        reply.writeNoException();
        break;
      }
      case TRANSACTION_queryUidByPhone:
      {
        data.enforceInterface("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
        // A null array written by Proxy comes back as null here.
        long[] phones = data.createLongArray();
        IAppPhoneUidListener phoneUidListener = IAppPhoneUidListener.Stub.asInterface(data.readStrongBinder());
        queryUidByPhone(phones, phoneUidListener);
        reply.writeNoException();
        break;
      }
      case INTERFACE_TRANSACTION:
        // Answers a descriptor query with this interface's name.
        reply.writeString("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
        break;
      default:
        // Codes not handled above go to Binder's own handling.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IAppUserQuerier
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
        return "com.priveria.yy.sdk.module.friend.IAppUserQuerier";
      }

      public void queryUidByPhone(long[] phones, IAppPhoneUidListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
          data.writeLongArray(phones);
          // A null listener is sent as a null binder, which asInterface in onTransact turns back
          // into null.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flag 0 makes this a two-way call, so the thread waits until the remote queryUidByPhone
          // returns.
          this.mRemote.transact(TRANSACTION_queryUidByPhone, data, reply, 0);
          // Rethrows any exception the remote side wrote into the reply.
          reply.readException();
        }
        finally
        {
          // Both Parcels are recycled even when transact throws.
          reply.recycle();
          data.recycle();
        }
      }

      public void queryUserState(int uid, IFetchUserInfoListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.priveria.yy.sdk.module.friend.IAppUserQuerier");
          data.writeInt(uid);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.mRemote.transact(TRANSACTION_queryUserState, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
