/*
 * Delivers the three progress signals of a neighbour search from one process to another over
 * Binder. A sender wraps the receiver's IBinder with Stub.asInterface and gets a Proxy. The Proxy
 * writes the interface token and the arguments into a Parcel and sends it one-way. The receiving
 * process subclasses Stub; its onTransact checks the token, reads the arguments back in the same
 * order and calls the matching method. Because all three proxy methods use FLAG_ONEWAY, the sender
 * never blocks on the receiver and gets no result or remote exception back.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.priveria.yy.sdk.protocol.friend.NeighborInfo;

/**
 * One-way callback of a neighbour search.
 */
public interface IFindNeighborListener extends IInterface {

    void onNeighborFindingStarted() throws RemoteException;

    /**
     * neighbors may be null: writeTypedArray then writes a length of -1, and createTypedArray
     * gives null back, so the implementation sees the same null.
     */
    void onNeighborFound(NeighborInfo[] neighbors) throws RemoteException;

    void onNeighborFindingFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements IFindNeighborListener {
        /**
         * Written first into every outgoing Parcel and checked by enforceInterface on receipt, so
         * both sides must use the identical string or each call is rejected.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IFindNeighborListener";
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Proxy and onTransact must
         * agree on each number, or calls reach the wrong method.
         */
        static final int TRANSACTION_onNeighborFindingStarted = 1;
        static final int TRANSACTION_onNeighborFound = 2;
        static final int TRANSACTION_onNeighborFindingFailed = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process, since the constructor
         * registered it under DESCRIPTOR, which skips marshaling. Otherwise it wraps the binder in
         * a Proxy, and a null binder gives null.
         */
        public static IFindNeighborListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFindNeighborListener) {
                return (IFindNeighborListener) iin;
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
            // These cases write nothing to reply, because the proxy sends them one-way with a null
            // reply Parcel.
            case TRANSACTION_onNeighborFindingStarted: {
                data.enforceInterface(DESCRIPTOR);
                onNeighborFindingStarted();
                return true;
            }
            case TRANSACTION_onNeighborFound: {
                data.enforceInterface(DESCRIPTOR);
                NeighborInfo[] neighbors = data.createTypedArray(NeighborInfo.CREATOR);
                onNeighborFound(neighbors);
                return true;
            }
            case TRANSACTION_onNeighborFindingFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onNeighborFindingFailed(reason);
                return true;
            }
            }
            // Codes not matched above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFindNeighborListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onNeighborFindingStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onNeighborFindingStarted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the Parcel returns to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onNeighborFound(NeighborInfo[] neighbors) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(neighbors, 0);
                    mRemote.transact(TRANSACTION_onNeighborFound, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onNeighborFindingFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onNeighborFindingFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
