/*
 * Defines a one-way callback through which a service reports the outcome of a contact relation
 * query, tagged with an operation sequence number: either a success carrying the result arrays, or
 * a failure carrying an error code. Stub.asInterface gives the reporting side either the local
 * listener object or a Proxy around a remote binder. Proxy methods send with IBinder.FLAG_ONEWAY,
 * so the sender does not wait and gets no reply parcel, and exceptions thrown by the receiver
 * never come back to it. Stub.onTransact decodes each call in the Proxy's write order and calls
 * the abstract method the listener subclass implements.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback of a contact relation query; the arrays run in parallel.
 */
public interface IAppContactRelationListener extends IInterface {

    /**
     * opSeq travels with each callback, so a receiver can pair the reply with its request.
     */
    void onSucceed(int opSeq, long[] phones, int[] uids, String[] nickNames, String[] iconUrls, byte[] relations, String[] genders) throws RemoteException;

    void onFailed(int opSeq, int error) throws RemoteException;

    public static abstract class Stub extends Binder implements IAppContactRelationListener {
        /**
         * This token must match on both ends, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IAppContactRelationListener";
        static final int TRANSACTION_onSucceed = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local binder gives the object itself, and any other binder
         * is wrapped in a new Proxy.
         */
        public static IAppContactRelationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppContactRelationListener) {
                return (IAppContactRelationListener) iin;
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
                int opSeq = data.readInt();
                // The arrays are read in the order phones, uids, nickNames, iconUrls, relations,
                // genders. That is the exact order the Proxy writes them, and any array sent as
                // null arrives as null.
                long[] phones = data.createLongArray();
                int[] uids = data.createIntArray();
                String[] nickNames = data.createStringArray();
                String[] iconUrls = data.createStringArray();
                byte[] relations = data.createByteArray();
                String[] genders = data.createStringArray();
                // Nothing is written to the reply, because a one-way call has no reply for the
                // sender to read.
                onSucceed(opSeq, phones, uids, nickNames, iconUrls, relations, genders);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int opSeq = data.readInt();
                int error = data.readInt();
                onFailed(opSeq, error);
                return true;
            }
            }
            // Unmatched codes fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppContactRelationListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(int opSeq, long[] phones, int[] uids, String[] nickNames, String[] iconUrls, byte[] relations, String[] genders) throws RemoteException {
                // Only a request parcel is obtained, because a one-way call takes no reply.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(opSeq);
                    data.writeLongArray(phones);
                    data.writeIntArray(uids);
                    data.writeStringArray(nickNames);
                    data.writeStringArray(iconUrls);
                    data.writeByteArray(relations);
                    data.writeStringArray(genders);
                    // The one-way flag makes transact return without waiting for the receiver, and
                    // any exception thrown in the receiver's onSucceed is not passed back to this
                    // caller.
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed(int opSeq, int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(opSeq);
                    data.writeInt(error);
                    // Also one-way, so the failure report returns at once and its outcome is not
                    // confirmed to this caller.
                    mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
