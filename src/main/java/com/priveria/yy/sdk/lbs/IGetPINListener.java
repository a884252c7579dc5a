/*
 * Carries the outcome of a PIN request from one process to another as one-way Binder calls, with
 * one transaction code per outcome. A receiver subclasses Stub and implements both methods. A
 * sender wraps the binder with asInterface, which hands back the local Stub in the same process
 * and a Proxy otherwise. Each Proxy method writes the interface token and then its fields.
 * onTransact checks the token and reads the same fields in the same order before calling the
 * matching method.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback of a PIN request: the sequence, the SMS template and the country code, or a reason.
 */
public interface IGetPINListener extends IInterface {

    void onGetPINSucceed(int seq, String smsTemplate, int c_code) throws RemoteException;

    void onGetPINFailed(int seq, int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetPINListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.IGetPINListener";
        /**
         * Codes 1 and 2 select the method in onTransact, and the Proxy sends the same constants,
         * so renumbering one side alone would run the wrong callback.
         */
        static final int TRANSACTION_onGetPINSucceed = 1;
        static final int TRANSACTION_onGetPINFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetPINListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetPINListener) {
                return (IGetPINListener) iin;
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
            // INTERFACE_TRANSACTION is the platform's descriptor query, and it is answered with
            // the descriptor string.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onGetPINSucceed: {
                // enforceInterface throws a SecurityException when the token at the head of the
                // parcel is not this descriptor, so a call meant for another interface never
                // reaches onGetPINSucceed.
                data.enforceInterface(DESCRIPTOR);
                int seq = data.readInt();
                String smsTemplate = data.readString();
                int c_code = data.readInt();
                onGetPINSucceed(seq, smsTemplate, c_code);
                return true;
            }
            case TRANSACTION_onGetPINFailed: {
                data.enforceInterface(DESCRIPTOR);
                int seq = data.readInt();
                int reason = data.readInt();
                onGetPINFailed(seq, reason);
                return true;
            }
            }
            // Codes not handled here are left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGetPINListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetPINSucceed(int seq, String smsTemplate, int c_code) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seq);
                    data.writeString(smsTemplate);
                    data.writeInt(c_code);
                    // Because the call is one-way, transact returns without waiting for the
                    // receiver, and an exception thrown by the receiver's callback does not come
                    // back to this caller.
                    mRemote.transact(TRANSACTION_onGetPINSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGetPINFailed(int seq, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seq);
                    data.writeInt(reason);
                    // The failure call carries only the sequence and the reason, read back in that
                    // order by the matching onTransact case.
                    mRemote.transact(TRANSACTION_onGetPINFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
