/*
 * Defines a one-way Binder callback that reports a single int, either a value on success or an
 * error code on failure. Stub unpacks each parcel in onTransact and calls the abstract method.
 * Proxy writes the token and the int and transacts. asInterface returns the local object when the
 * binder is in the same process and a new Proxy otherwise.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIntResultListener extends IInterface {

    public static abstract class Stub extends Binder implements IIntResultListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IIntResultListener";
        static final int TRANSACTION_onGetIntFailed = 2;
        /**
         * The two calls carry the same int payload and are told apart only by these codes: 1 for
         * success and 2 for failure.
         */
        static final int TRANSACTION_onGetIntSuccess = 1;

        public Stub() {
            // Makes this Stub discoverable through queryLocalInterface within its own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IIntResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null or foreign result means the binder is remote, so a Proxy is created. A null
            // binder returns null before this lookup.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IIntResultListener)) {
                return new Proxy(obj);
            }
            return (IIntResultListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Handles the framework's request for the interface descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetIntSuccess:
                    // The token check rejects a parcel whose interface token does not match
                    // DESCRIPTOR, before the int is read.
                    data.enforceInterface(DESCRIPTOR);
                    onGetIntSuccess(data.readInt());
                    return true;
                case TRANSACTION_onGetIntFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetIntFailed(data.readInt());
                    return true;
                default:
                    // Other codes get Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IIntResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onGetIntSuccess(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(value);
                    // The call does not block and no reply or remote
                    // exception comes back.
                    this.mRemote.transact(Stub.TRANSACTION_onGetIntSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetIntFailed(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(errCode);
                    this.mRemote.transact(Stub.TRANSACTION_onGetIntFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel even when transact fails.
                    _data.recycle();
                }
            }

        }
    }

    void onGetIntSuccess(int value) throws RemoteException;

    void onGetIntFailed(int errCode) throws RemoteException;

}
