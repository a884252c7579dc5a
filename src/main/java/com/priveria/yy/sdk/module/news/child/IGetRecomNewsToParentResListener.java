/*
 * Carries a one-way callback across Binder that reports either success or failure, each with a
 * single int. A caller holding an IBinder goes through Stub.asInterface. It gets the
 * implementation itself when that lives in the same process, and otherwise a Proxy that writes
 * each call into a Parcel. On the receiving side, Stub.onTransact reads the Parcel back and
 * dispatches to onSucceed or onFailed, which a Stub subclass implements.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetRecomNewsToParentResListener extends IInterface {

    void onSucceed(int result) throws RemoteException;

    void onFailed(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetRecomNewsToParentResListener {
        /**
         * The proxy writes this token before the arguments, and enforceInterface checks it on
         * receipt, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IGetRecomNewsToParentResListener";
        /**
         * These codes name the method on the wire. The proxy and onTransact must share the same
         * values, or a call would reach the wrong method.
         */
        static final int TRANSACTION_onSucceed = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so callers
            // in the same process bypass marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetRecomNewsToParentResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetRecomNewsToParentResListener) {
                return (IGetRecomNewsToParentResListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSucceed: {
                data.enforceInterface(DESCRIPTOR);
                int result = data.readInt();
                onSucceed(result);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int result = data.readInt();
                onFailed(result);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGetRecomNewsToParentResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // FLAG_ONEWAY with a null reply means transact returns without waiting, and no
                    // result or exception from the receiver's onSucceed comes back.
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onFailed(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
