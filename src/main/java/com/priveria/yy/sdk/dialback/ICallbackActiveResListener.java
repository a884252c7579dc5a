/*
 * Delivers the result of a callback-activation request between processes over Binder. A success
 * carries two fee ints, a JSON text string and two more ints named indiaSpecFee and indiaSpecFlag.
 * A failure carries an int reason. Stub.asInterface turns an IBinder into this interface: in
 * another process that gives a Proxy, which packs the arguments into a Parcel and sends it
 * one-way. The receiving Stub.onTransact unpacks them in the same order and calls the implementer.
 * Both processes must share the descriptor string and the transaction numbers for calls to reach
 * the right method.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackActiveResListener extends IInterface {

    void onGetCallbackActiveResSuccess(int fee, int feeflag, String extraJsonInfo, int indiaSpecFee, int indiaSpecFlag) throws RemoteException;

    void onGetCallbackActiveResFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallbackActiveResListener {
        /**
         * Interface token written at the head of each outgoing Parcel and checked on receipt; if
         * the strings differ, enforceInterface throws and the call is not dispatched.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackActiveResListener";
        /**
         * These codes pick the method in onTransact, so changing a number on one side only would
         * send calls to the wrong method or to the default handler.
         */
        static final int TRANSACTION_onGetCallbackActiveResSuccess = 1;
        static final int TRANSACTION_onGetCallbackActiveResFailed = 2;

        public Stub() {
            // Registers this object under the descriptor, so asInterface in the same process finds
            // it through queryLocalInterface and calls it directly without any Parcel.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackActiveResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackActiveResListener) {
                return (ICallbackActiveResListener) iin;
            }
            // The object is remote, or is registered under another interface, so calls are wrapped
            // in a Proxy that marshals them.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // A remote side can ask which interface this Binder implements; the answer is the
            // descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onGetCallbackActiveResSuccess: {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the Proxy's write order exactly: int, int, String, int, int.
                // Swapping two int reads would hand one fee value to another parameter without any
                // error.
                int fee = data.readInt();
                int feeflag = data.readInt();
                String extraJsonInfo = data.readString();
                int indiaSpecFee = data.readInt();
                int indiaSpecFlag = data.readInt();
                onGetCallbackActiveResSuccess(fee, feeflag, extraJsonInfo, indiaSpecFee, indiaSpecFlag);
                return true;
            }
            case TRANSACTION_onGetCallbackActiveResFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onGetCallbackActiveResFailed(reason);
                return true;
            }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackActiveResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetCallbackActiveResSuccess(int fee, int feeflag, String extraJsonInfo, int indiaSpecFee, int indiaSpecFlag) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(fee);
                    data.writeInt(feeflag);
                    data.writeString(extraJsonInfo);
                    data.writeInt(indiaSpecFee);
                    data.writeInt(indiaSpecFlag);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply Parcel is passed and an exception thrown inside the implementation
                    // does not come back to this caller.
                    mRemote.transact(TRANSACTION_onGetCallbackActiveResSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled Parcel even when transact throws a RemoteException.
                    data.recycle();
                }
            }

            @Override
            public void onGetCallbackActiveResFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onGetCallbackActiveResFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
