/*
 * Defines three callback methods that one process uses to notify another about dialback call
 * events, along with the Binder plumbing that carries them. The sender wraps the receiver's
 * IBinder with Stub.asInterface and calls the returned Proxy. The Proxy packs the interface token
 * and the arguments into a Parcel and sends it one-way, so the sender doesn't wait and gets
 * nothing back, not even an exception thrown by the receiver. The receiver subclasses Stub, whose
 * onTransact checks the token, reads the arguments in the order the Proxy wrote them and calls the
 * matching method.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDialbackCallListener extends IInterface {

    void onDialbackCallBillPush(DialbackCallBillPushData billPush) throws RemoteException;

    void onDialbackCallRequestSucc(int seqId, int rescode) throws RemoteException;

    void onDialbackCallRequestFail(int seqId, int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IDialbackCallListener {
        /**
         * Written first into every request parcel and checked by enforceInterface, which throws
         * SecurityException on a mismatch, so it must be identical in both processes.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IDialbackCallListener";
        /**
         * These codes are shared by Proxy and onTransact, which may run in separately built
         * processes, so changing one number breaks calls to or from peers built with the old
         * value.
         */
        static final int TRANSACTION_onDialbackCallBillPush = 1;
        static final int TRANSACTION_onDialbackCallRequestSucc = 2;
        static final int TRANSACTION_onDialbackCallRequestFail = 3;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so callers
            // in the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDialbackCallListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDialbackCallListener) {
                return (IDialbackCallListener) iin;
            }
            // No local object is registered under DESCRIPTOR, so the binder is wrapped and every
            // call gets parceled.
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
            case TRANSACTION_onDialbackCallBillPush: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means the bill push was null, and 1 means a parceled object
                // follows; Proxy writes the same marker before the object.
                DialbackCallBillPushData billPush = (data.readInt() != 0 ? DialbackCallBillPushData.CREATOR.createFromParcel(data) : null);
                onDialbackCallBillPush(billPush);
                return true;
            }
            case TRANSACTION_onDialbackCallRequestSucc: {
                data.enforceInterface(DESCRIPTOR);
                int seqId = data.readInt();
                int rescode = data.readInt();
                onDialbackCallRequestSucc(seqId, rescode);
                return true;
            }
            case TRANSACTION_onDialbackCallRequestFail: {
                data.enforceInterface(DESCRIPTOR);
                int seqId = data.readInt();
                int reason = data.readInt();
                onDialbackCallRequestFail(seqId, reason);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDialbackCallListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDialbackCallBillPush(DialbackCallBillPushData billPush) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (billPush != null) { data.writeInt(1); billPush.writeToParcel(data, 0); } else { data.writeInt(0); }
                    // FLAG_ONEWAY with a null reply parcel means the call doesn't wait for the
                    // receiver, and an exception in the receiver's method is not sent back.
                    // transact can still throw RemoteException, for example when the receiving
                    // process has died.
                    mRemote.transact(TRANSACTION_onDialbackCallBillPush, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Runs even when transact throws, so the pooled parcel always goes back to the
                    // pool; it must not be touched after this.
                    data.recycle();
                }
            }

            @Override
            public void onDialbackCallRequestSucc(int seqId, int rescode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seqId);
                    data.writeInt(rescode);
                    mRemote.transact(TRANSACTION_onDialbackCallRequestSucc, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDialbackCallRequestFail(int seqId, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seqId);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onDialbackCallRequestFail, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
