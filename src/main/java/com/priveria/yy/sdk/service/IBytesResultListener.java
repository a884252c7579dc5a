/*
 * Defines a Binder callback interface with two one-way calls: success carries a byte array and
 * failure carries an int error code. Stub is the receiving side; it registers itself under
 * DESCRIPTOR, and onTransact unpacks incoming parcels into calls of the abstract methods. Proxy is
 * the sending side; it writes the interface token and the arguments into a parcel and transacts
 * with the matching code. asInterface chooses between the local object and a new Proxy for a given
 * IBinder.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBytesResultListener extends IInterface {

    public static abstract class Stub extends Binder implements IBytesResultListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IBytesResultListener";
        /**
         * Stub and Proxy must agree on these codes: success is 1 and failure is 2.
         */
        static final int TRANSACTION_onGetBytesFailed = 2;
        static final int TRANSACTION_onGetBytesSuccess = 1;

        public Stub() {
            // Attaching the interface is what lets queryLocalInterface in asInterface return this
            // object itself when caller and stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IBytesResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the object. Otherwise a Proxy marshals each call through transact. A null binder
            // gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IBytesResultListener)) {
                return new Proxy(obj);
            }
            return (IBytesResultListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing DESCRIPTOR into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetBytesSuccess:
                    // enforceInterface checks the token that the Proxy wrote with
                    // writeInterfaceToken. The byte array is then read back in the same form in
                    // which writeByteArray wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    byte[] bytes = data.createByteArray();
                    onGetBytesSuccess(bytes);
                    return true;
                case TRANSACTION_onGetBytesFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetBytesFailed(data.readInt());
                    return true;
                default:
                    // Codes outside 1, 2 and the descriptor query fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBytesResultListener {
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
            public void onGetBytesSuccess(byte[] bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeByteArray(bytes);
                    // The call returns without waiting, no reply parcel is
                    // used, and exceptions thrown by the receiver do not reach the caller.
                    this.mRemote.transact(Stub.TRANSACTION_onGetBytesSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel taken from Parcel.obtain is returned to the pool in finally, even
                    // when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetBytesFailed(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(errCode);
                    this.mRemote.transact(Stub.TRANSACTION_onGetBytesFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    void onGetBytesSuccess(byte[] bytes) throws RemoteException;

    void onGetBytesFailed(int errCode) throws RemoteException;

}
