/*
 * Binder interface that reports the outcome of an operation across processes. Stub is the
 * receiving side and decodes transaction codes into onOpSuccess or onOpFailed(reason); Proxy is
 * the sending side and packs the same calls into Parcels. Both calls are one-way, so the sender
 * neither waits for the receiver nor gets a reply. asInterface returns the local object when the
 * binder lives in this process, and a Proxy otherwise.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultListener extends IInterface {

    void onOpSuccess() throws RemoteException;

    void onOpFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IResultListener {
        /**
         * Interface token that Proxy writes and Stub checks with enforceInterface; both sides must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IResultListener";
        /**
         * Transaction codes shared by Stub and Proxy; changing one side without the other routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_onOpSuccess = 1;
        static final int TRANSACTION_onOpFailed = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process, queryLocalInterface finds the attached Stub, and calls go
            // straight to it without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IResultListener) {
                return (IResultListener) iin;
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
            // INTERFACE_TRANSACTION asks for the descriptor, which is answered through
            // reply.writeString.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onOpSuccess: {
                data.enforceInterface(DESCRIPTOR);
                onOpSuccess();
                return true;
            }
            case TRANSACTION_onOpFailed: {
                data.enforceInterface(DESCRIPTOR);
                // reason is read after the token, in the order Proxy wrote it.
                int reason = data.readInt();
                onOpFailed(reason);
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onOpSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for onTransact on the other side.
                    mRemote.transact(TRANSACTION_onOpSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The obtained Parcel goes back to the pool even if transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onOpFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
