/*
 * Delivers the result of a pull-invite request between processes over Binder. A success carries a
 * long array named phones and an int array named fees; a failure carries an int reason.
 * Stub.asInterface returns the local implementation when it is registered in this process, and
 * otherwise a Proxy. The Proxy writes the arrays into a Parcel and sends it one-way, and
 * Stub.onTransact rebuilds them and calls the implementer. The two arrays travel as separate
 * values, and nothing here compares their lengths.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackPullInviteResListener extends IInterface {

    void onGetCallbackPullInviteResSuccess(long[] phones, int[] fees) throws RemoteException;

    void onGetCallbackPullInviteResFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallbackPullInviteResListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackPullInviteResListener";
        static final int TRANSACTION_onGetCallbackPullInviteResSuccess = 1;
        static final int TRANSACTION_onGetCallbackPullInviteResFailed = 2;

        public Stub() {
            // Lets asInterface in the same process find this object and skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackPullInviteResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackPullInviteResListener) {
                return (ICallbackPullInviteResListener) iin;
            }
            // For a remote binder, every call goes through the Proxy below.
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
            case TRANSACTION_onGetCallbackPullInviteResSuccess: {
                // Rejects a Parcel whose interface token is not this descriptor before anything is
                // read.
                data.enforceInterface(DESCRIPTOR);
                // createLongArray builds a new array from the length prefix that writeLongArray
                // wrote, and returns null if the Proxy was given a null array. Implementers may
                // therefore receive null for either array.
                long[] phones = data.createLongArray();
                int[] fees = data.createIntArray();
                onGetCallbackPullInviteResSuccess(phones, fees);
                return true;
            }
            case TRANSACTION_onGetCallbackPullInviteResFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onGetCallbackPullInviteResFailed(reason);
                return true;
            }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackPullInviteResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetCallbackPullInviteResSuccess(long[] phones, int[] fees) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each array is written with its length first, phones before fees; onTransact
                    // reads them back in that same order.
                    data.writeLongArray(phones);
                    data.writeIntArray(fees);
                    // One-way: no reply is read and the caller does not wait for the
                    // implementation to finish.
                    mRemote.transact(TRANSACTION_onGetCallbackPullInviteResSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even if transact fails.
                    data.recycle();
                }
            }

            @Override
            public void onGetCallbackPullInviteResFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onGetCallbackPullInviteResFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
