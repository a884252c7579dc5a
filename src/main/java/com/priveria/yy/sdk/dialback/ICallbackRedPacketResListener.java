/*
 * Delivers the result of a red-packet request between processes over Binder. A success carries an
 * int fee, an int resCode and a string errmsg; a failure carries an int reason. Stub.asInterface
 * gives the local implementation in the same process and a Proxy otherwise. The Proxy writes the
 * arguments into a Parcel and sends it one-way, and Stub.onTransact reads them back in the same
 * order before calling the implementer. Because the success call itself carries resCode and
 * errmsg, a success callback alone does not show what the receiver makes of them.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackRedPacketResListener extends IInterface {

    void onGetCallbackRedPacketSuccess(int fee, int resCode, String errmsg) throws RemoteException;

    void onGetCallbackRedPacketFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallbackRedPacketResListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackRedPacketResListener";
        static final int TRANSACTION_onGetCallbackRedPacketSuccess = 1;
        static final int TRANSACTION_onGetCallbackRedPacketFailed = 2;

        public Stub() {
            // Registration under the descriptor lets queryLocalInterface return this object, so
            // calls in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackRedPacketResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackRedPacketResListener) {
                return (ICallbackRedPacketResListener) iin;
            }
            // A remote binder is wrapped so each call is marshalled.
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
            case TRANSACTION_onGetCallbackRedPacketSuccess: {
                // Rejects a Parcel whose token does not match before reading any values.
                data.enforceInterface(DESCRIPTOR);
                // Read order int, int, String must match the Proxy's writes; fee and resCode are
                // both untagged ints, so swapping them would pass silently.
                int fee = data.readInt();
                int resCode = data.readInt();
                // readString gives null when the sender wrote a null errmsg, so implementers may
                // see null here.
                String errmsg = data.readString();
                onGetCallbackRedPacketSuccess(fee, resCode, errmsg);
                return true;
            }
            case TRANSACTION_onGetCallbackRedPacketFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onGetCallbackRedPacketFailed(reason);
                return true;
            }
            }
            // Unhandled codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackRedPacketResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetCallbackRedPacketSuccess(int fee, int resCode, String errmsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(fee);
                    data.writeInt(resCode);
                    data.writeString(errmsg);
                    // One-way transact: no reply Parcel, and the caller does not wait for the
                    // implementation to finish.
                    mRemote.transact(TRANSACTION_onGetCallbackRedPacketSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The finally block returns the Parcel to the pool whether or not transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onGetCallbackRedPacketFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onGetCallbackRedPacketFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
