/*
 * Binder interface that delivers a string result or a failure reason between processes. Stub turns
 * incoming transactions into onGetSuccess(result) or onGetFailed(reason). Proxy, which asInterface
 * returns for a binder from another process, writes the descriptor token and the argument into a
 * Parcel and sends it one-way. For a binder in the same process, asInterface returns the Stub
 * itself, so the call runs directly on the caller's thread.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStringResultListener extends IInterface {

    void onGetSuccess(String result) throws RemoteException;

    void onGetFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IStringResultListener {
        /**
         * Token checked by enforceInterface on each incoming call; Proxy writes the same string
         * first.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IStringResultListener";
        /**
         * Codes 1 and 2 map to onGetSuccess and onGetFailed on both sides.
         */
        static final int TRANSACTION_onGetSuccess = 1;
        static final int TRANSACTION_onGetFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStringResultListener asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IStringResultListener) {
                return (IStringResultListener) iin;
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
            case TRANSACTION_onGetSuccess: {
                data.enforceInterface(DESCRIPTOR);
                // readString returns the string Proxy wrote with writeString, including null when
                // null was sent.
                String result = data.readString();
                onGetSuccess(result);
                return true;
            }
            case TRANSACTION_onGetFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onGetFailed(reason);
                return true;
            }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IStringResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetSuccess(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // One-way: there is no reply parcel, and transact does not wait for the remote
                    // onGetSuccess to finish.
                    mRemote.transact(TRANSACTION_onGetSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled whether or not transact succeeds.
                    data.recycle();
                }
            }

            @Override
            public void onGetFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    // Sent one-way like the success call, with only the int reason after the
                    // token.
                    mRemote.transact(TRANSACTION_onGetFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
