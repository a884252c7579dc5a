/*
 * Reports the outcome of an order verification over Binder. onSucceed carries a result code, an
 * int charge and the order id, and onFailed carries a result code and the order id, so either
 * outcome can be tied to the order that was verified. The Proxy packs these fields after the
 * descriptor and sends them one-way. Stub.onTransact checks the descriptor, reads the fields back
 * in the same order and calls the subclass. Stub.asInterface returns the in-process listener when
 * there is one.
 */
package com.priveria.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerifyOrderListener extends IInterface {

    void onSucceed(int rescode, int charge, long orderId) throws RemoteException;

    void onFailed(int rescode, long orderId) throws RemoteException;

    public static abstract class Stub extends Binder implements IVerifyOrderListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.purchase.IVerifyOrderListener";
        static final int TRANSACTION_onSucceed = 1;
        /**
         * Code 1 carries three fields and code 2 only two; a mix-up of codes would make the
         * receiver read a charge where the order id begins.
         */
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVerifyOrderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local interface that was registered under this
            // descriptor but has another type; in that case a Proxy is used.
            if (iin instanceof IVerifyOrderListener) {
                return (IVerifyOrderListener) iin;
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
                int rescode = data.readInt();
                // The charge is read between the result code and the order id because the Proxy
                // writes it there; a layout of int, int and long has to be read in exactly that
                // sequence.
                int charge = data.readInt();
                long orderId = data.readLong();
                onSucceed(rescode, charge, orderId);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int rescode = data.readInt();
                // On failure the order id directly follows the result code, since no charge is
                // sent.
                long orderId = data.readLong();
                onFailed(rescode, orderId);
                return true;
            }
            }
            // Codes other than the two callbacks and the descriptor query are passed to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVerifyOrderListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(int rescode, int charge, long orderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rescode);
                    data.writeInt(charge);
                    data.writeLong(orderId);
                    // Sending one-way keeps the verifying side from waiting on the listener's own
                    // work in onSucceed.
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed(int rescode, long orderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rescode);
                    data.writeLong(orderId);
                    mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The data Parcel is released in every case, including when transact throws.
                    data.recycle();
                }
            }

        }
    }
}
