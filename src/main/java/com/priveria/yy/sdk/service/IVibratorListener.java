/*
 * Binder interface with one one-way call, onVibrator(userInfo), that passes a string across
 * processes. Stub maps code 1 to onVibrator after checking the token, and Proxy does the reverse.
 * asInterface chooses between the local Stub and a Proxy.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVibratorListener extends IInterface {

    void onVibrator(String userInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements IVibratorListener {
        /**
         * Must match on both sides: Proxy writes it as the token and Stub enforces it.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IVibratorListener";
        static final int TRANSACTION_onVibrator = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVibratorListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVibratorListener) {
                return (IVibratorListener) iin;
            }
            // A binder from another process is wrapped in a Proxy that parcels each call.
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
            case TRANSACTION_onVibrator: {
                data.enforceInterface(DESCRIPTOR);
                // userInfo is read right after the token, in the order Proxy wrote it.
                String userInfo = data.readString();
                onVibrator(userInfo);
                return true;
            }
            }
            // Codes other than the two above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVibratorListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onVibrator(String userInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userInfo);
                    // Sent one-way with no reply parcel, so the caller does not wait for
                    // onVibrator to finish.
                    mRemote.transact(TRANSACTION_onVibrator, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled in finally so that a failed transact does not leak
                    // it.
                    data.recycle();
                }
            }

        }
    }
}
