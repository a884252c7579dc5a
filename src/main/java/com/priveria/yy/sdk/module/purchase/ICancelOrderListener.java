/*
 * Reports whether an order cancellation worked, using a Binder callback pair in which both
 * onSucceed and onFailed carry only the order id and no result code. Which outcome happened is
 * told only by the transaction code. The Proxy serialises the id and sends it one-way. The Stub
 * reads it back and calls the matching method on its subclass, or on the local object directly
 * when asInterface finds one.
 */
package com.priveria.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICancelOrderListener extends IInterface {

    void onSucceed(long orderId) throws RemoteException;

    void onFailed(long orderId) throws RemoteException;

    public static abstract class Stub extends Binder implements ICancelOrderListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.purchase.ICancelOrderListener";
        static final int TRANSACTION_onSucceed = 1;
        /**
         * Because both callbacks have the same payload, a swap of codes 1 and 2 between sender and
         * receiver would go unnoticed at the Parcel level and flip the reported outcome.
         */
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICancelOrderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local listener is returned as is, so its methods run on the caller's thread with
            // no Parcel involved.
            if (iin instanceof ICancelOrderListener) {
                return (ICancelOrderListener) iin;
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
                // readLong must pair with the writeLong in the Proxy; reading an int instead would
                // take only half of the 8-byte id.
                long orderId = data.readLong();
                onSucceed(orderId);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                long orderId = data.readLong();
                onFailed(orderId);
                return true;
            }
            }
            // Codes other than 1, 2 and the descriptor query go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICancelOrderListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(long orderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(orderId);
                    // The caller continues as soon as the Parcel is queued, and a RemoteException
                    // is the only failure it can see.
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed(long orderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(orderId);
                    mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
