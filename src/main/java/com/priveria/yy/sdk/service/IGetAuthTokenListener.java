/*
 * Defines a one-way Binder callback for auth-token results: success carries a sequence id and a
 * token string, and failure carries an int code. Stub turns incoming parcels into calls of the
 * abstract methods, and Proxy turns those calls into parcels sent by transact. asInterface decides
 * which side a caller gets, based on whether the binder is local.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetAuthTokenListener extends IInterface {

    public static abstract class Stub extends Binder implements IGetAuthTokenListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IGetAuthTokenListener";
        static final int TRANSACTION_onGetTokenFailed = 2;
        /**
         * These transaction codes tie each Proxy method to its case in onTransact: success is 1
         * and failure is 2.
         */
        static final int TRANSACTION_onGetTokenSuccess = 1;

        public Stub() {
            // After this call, queryLocalInterface on the same binder returns this Stub.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetAuthTokenListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder yields this object directly. A remote one is wrapped in a new Proxy
            // on every call. A null binder yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IGetAuthTokenListener)) {
                return new Proxy(obj);
            }
            return (IGetAuthTokenListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies with DESCRIPTOR when the framework asks for the interface name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onGetTokenSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so readInt runs before readString.
                    // This matches the Proxy's order of seqId first, then authToken.
                    onGetTokenSuccess(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_onGetTokenFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetTokenFailed(data.readInt());
                    return true;
                default:
                    // Codes other than 1, 2 and the descriptor query fall through to Binder.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGetAuthTokenListener {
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
            public void onGetTokenSuccess(int seqId, String authToken) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(seqId);
                    _data.writeString(authToken);
                    // One-way call. No reply parcel is used and the caller does not wait
                    // for the receiver.
                    this.mRemote.transact(Stub.TRANSACTION_onGetTokenSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetTokenFailed(int resCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(resCode);
                    this.mRemote.transact(Stub.TRANSACTION_onGetTokenFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The obtained parcel is released in finally on both the normal path and the
                    // exception path.
                    _data.recycle();
                }
            }

        }

    }

    void onGetTokenSuccess(int seqId, String authToken) throws RemoteException;

    void onGetTokenFailed(int resCode) throws RemoteException;

}
