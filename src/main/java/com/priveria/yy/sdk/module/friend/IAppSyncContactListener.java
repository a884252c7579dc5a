/*
 * Defines a one-way callback through which a contact sync reports its result: the phones, uids and
 * relations on success, or a reason code on failure. Stub.asInterface gives the reporting side
 * either the local listener or a Proxy around a remote binder. Proxy methods send with
 * IBinder.FLAG_ONEWAY and pass no reply parcel, so the sender never waits and never sees the
 * receiver's exceptions. Stub.onTransact reads the fields back in the Proxy's order and calls the
 * abstract method the listener subclass implements.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a contact sync: matched phones with their uids and relations.
 */
public interface IAppSyncContactListener extends IInterface {

    void onSyncSucceed(long[] phones, int[] uids, byte[] relations) throws RemoteException;

    void onSyncFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppSyncContactListener {
        /**
         * This token must be identical on both ends, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IAppSyncContactListener";
        static final int TRANSACTION_onSyncSucceed = 1;
        static final int TRANSACTION_onSyncFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local binder gives the object itself, and any other binder
         * is wrapped in a new Proxy.
         */
        public static IAppSyncContactListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppSyncContactListener) {
                return (IAppSyncContactListener) iin;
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
            case TRANSACTION_onSyncSucceed: {
                data.enforceInterface(DESCRIPTOR);
                // Read as phones, uids, relations, mirroring the Proxy's write order. An array
                // sent as null comes back as null.
                long[] phones = data.createLongArray();
                int[] uids = data.createIntArray();
                byte[] relations = data.createByteArray();
                onSyncSucceed(phones, uids, relations);
                // There is no reply to write, because the Proxy sends this as a one-way call.
                return true;
            }
            case TRANSACTION_onSyncFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onSyncFailed(reason);
                return true;
            }
            }
            // Unmatched codes fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppSyncContactListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSyncSucceed(long[] phones, int[] uids, byte[] relations) throws RemoteException {
                // A one-way call needs no reply parcel, so only the request parcel is taken and
                // recycled.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(phones);
                    data.writeIntArray(uids);
                    data.writeByteArray(relations);
                    // The one-way flag means transact returns without waiting for the receiver's
                    // onSyncSucceed to run.
                    mRemote.transact(TRANSACTION_onSyncSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSyncFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    // Also one-way: the reason code is delivered without waiting for the receiver.
                    mRemote.transact(TRANSACTION_onSyncFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
