/*
 * Defines a cross-process interface for buddy operations: deleting a buddy, asking to add one,
 * answering an add request, reading and updating a black list, importing contact changes, querying
 * contact relations, and starting and stopping a neighbour search. Stub.asInterface gives callers
 * either the in-process service object or a Proxy around a remote binder. Each Proxy method writes
 * the interface token and its arguments into a Parcel and makes a synchronous call tagged with a
 * TRANSACTION_ code. Stub.onTransact reads the fields back in the same order and calls the
 * abstract method a service subclass implements. Every method is void and the reply carries only
 * exception status, so any outcome has to reach the caller through the listener object passed with
 * the request. stopFindingNeighbors is the only method that takes no listener.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.priveria.yy.sdk.service.IResultListener;

/**
 * Binder interface of BuddyManager: buddy requests, black list, contact sync and neighbour search.
 */
public interface IAppBuddyManager extends IInterface {

    /**
     * Returns as soon as the service method returns. The result, if any, arrives through the
     * listener, not as a return value.
     */
    void deleteBuddy(int buddyUid, IResultListener listener) throws RemoteException;

    void getBlackList(IResultListener listener) throws RemoteException;

    /**
     * Sends two phone lists, added and then dels, followed by the caller's own phone. Either array
     * may be null, and it arrives as null.
     */
    void importContactDelta(long[] added, long[] dels, long myPhone, IResultListener listener) throws RemoteException;

    /**
     * needShow is the last parameter, and it also goes last on the wire, after the listener.
     */
    void queryContactRelations(long[] myContacts, long myPhone, IResultListener listener, boolean needShow) throws RemoteException;

    /**
     * The result is a single byte on the wire. Its values are defined by the service.
     */
    void replyAddMeOp(int invitorUid, byte result, String extra, IResultListener listener) throws RemoteException;

    void requestAddBuddy(int peerUid, String peerName, String myNickName, String leftMsg, IResultListener listener) throws RemoteException;

    /**
     * Coordinates travel as ints. The IFindNeighborListener passed here is a different callback
     * type from the IResultListener the other methods use.
     */
    void startFindingNeighbors(int longtitue, int latitude, IFindNeighborListener listener) throws RemoteException;

    /**
     * Takes no arguments and no listener; the request holds only the interface token.
     */
    void stopFindingNeighbors() throws RemoteException;

    void updateBlackList(int[] uids, boolean isAdd, IResultListener listener) throws RemoteException;

    /**
     * Abstract service-side base: a subclass implements the nine methods, and this class decodes
     * incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IAppBuddyManager {
        /**
         * Key for attachInterface and the token checked at the head of every request. Client and
         * service must use the identical string.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.friend.IAppBuddyManager";
        /**
         * Wire protocol numbers, starting at 1. Proxy and Stub must agree on each one, so
         * renumbering them breaks any peer that was built against the old values.
         */
        static final int TRANSACTION_deleteBuddy = 1;
        static final int TRANSACTION_getBlackList = 2;
        static final int TRANSACTION_importContactDelta = 3;
        static final int TRANSACTION_queryContactRelations = 4;
        static final int TRANSACTION_replyAddMeOp = 5;
        static final int TRANSACTION_requestAddBuddy = 6;
        static final int TRANSACTION_startFindingNeighbors = 7;
        static final int TRANSACTION_stopFindingNeighbors = 8;
        static final int TRANSACTION_updateBlackList = 9;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // asInterface in the same process skips marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives the object itself.
         * Anything else is wrapped in a new Proxy.
         */
        public static IAppBuddyManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppBuddyManager) {
                return (IAppBuddyManager) iin;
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
            // Standard descriptor query, answered without a token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_deleteBuddy: {
                // Throws SecurityException if the leading token is not this interface's
                // descriptor.
                data.enforceInterface(DESCRIPTOR);
                int buddyUid = data.readInt();
                // A null binder becomes a null listener, which the implementation must tolerate.
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                deleteBuddy(buddyUid, listener);
                // Only the no-exception marker is written, because the method is void.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getBlackList: {
                data.enforceInterface(DESCRIPTOR);
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                getBlackList(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_importContactDelta: {
                data.enforceInterface(DESCRIPTOR);
                // Each array is read as a length followed by its elements. A length of -1, which
                // writeLongArray writes for null, yields null here. Swapping these two reads would
                // exchange additions and deletions.
                long[] added = data.createLongArray();
                long[] dels = data.createLongArray();
                long myPhone = data.readLong();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                importContactDelta(added, dels, myPhone, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_queryContactRelations: {
                data.enforceInterface(DESCRIPTOR);
                long[] myContacts = data.createLongArray();
                long myPhone = data.readLong();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                // This is the one method where a plain value follows the listener binder. The
                // boolean is decoded from an int, so any nonzero value means true.
                boolean needShow = data.readInt() != 0;
                queryContactRelations(myContacts, myPhone, listener, needShow);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_replyAddMeOp: {
                data.enforceInterface(DESCRIPTOR);
                int invitorUid = data.readInt();
                // Read as a single byte to match writeByte in the Proxy.
                byte result = data.readByte();
                String extra = data.readString();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                replyAddMeOp(invitorUid, result, extra, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_requestAddBuddy: {
                data.enforceInterface(DESCRIPTOR);
                int peerUid = data.readInt();
                String peerName = data.readString();
                String myNickName = data.readString();
                String leftMsg = data.readString();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                requestAddBuddy(peerUid, peerName, myNickName, leftMsg, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_startFindingNeighbors: {
                data.enforceInterface(DESCRIPTOR);
                // The longitude is read before the latitude. Reversing either side would swap the
                // coordinates without any error.
                int longtitue = data.readInt();
                int latitude = data.readInt();
                IFindNeighborListener listener = IFindNeighborListener.Stub.asInterface(data.readStrongBinder());
                startFindingNeighbors(longtitue, latitude, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopFindingNeighbors: {
                data.enforceInterface(DESCRIPTOR);
                stopFindingNeighbors();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateBlackList: {
                data.enforceInterface(DESCRIPTOR);
                int[] uids = data.createIntArray();
                // isAdd comes before the listener here, unlike needShow in the contact-relations
                // case.
                boolean isAdd = data.readInt() != 0;
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                updateBlackList(uids, isAdd, listener);
                reply.writeNoException();
                return true;
            }
            }
            // Unmatched codes go to Binder.onTransact, which handles the system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper around a remote binder. Each call blocks until the service's
         * onTransact has returned.
         */
        private static class Proxy implements IAppBuddyManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder so this proxy can itself be passed through a Parcel.
                return mRemote;
            }

            @Override
            public void deleteBuddy(int buddyUid, IResultListener listener) throws RemoteException {
                // Parcels are taken from the pool and returned to it in finally, even if the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(buddyUid);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call synchronous. The caller blocks, and it gets a
                    // RemoteException if the service process is gone.
                    mRemote.transact(TRANSACTION_deleteBuddy, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply. Nothing else is
                    // read, because the reply carries no result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getBlackList(IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getBlackList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void importContactDelta(long[] added, long[] dels, long myPhone, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeLongArray writes a length (-1 for null) followed by the elements. The
                    // service side reads the two arrays back in this same order.
                    data.writeLongArray(added);
                    data.writeLongArray(dels);
                    data.writeLong(myPhone);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_importContactDelta, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryContactRelations(long[] myContacts, long myPhone, IResultListener listener, boolean needShow) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(myContacts);
                    data.writeLong(myPhone);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Written after the listener, as true → 1 and false → 0. This position must
                    // match the read order in the TRANSACTION_queryContactRelations case.
                    data.writeInt(needShow ? 1 : 0);
                    mRemote.transact(TRANSACTION_queryContactRelations, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void replyAddMeOp(int invitorUid, byte result, String extra, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(invitorUid);
                    // Sent as one byte; the service reads it back with readByte.
                    data.writeByte(result);
                    data.writeString(extra);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_replyAddMeOp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestAddBuddy(int peerUid, String peerName, String myNickName, String leftMsg, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(peerUid);
                    data.writeString(peerName);
                    data.writeString(myNickName);
                    data.writeString(leftMsg);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_requestAddBuddy, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startFindingNeighbors(int longtitue, int latitude, IFindNeighborListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as longitude then latitude, the order the service reads them.
                    data.writeInt(longtitue);
                    data.writeInt(latitude);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_startFindingNeighbors, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopFindingNeighbors() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request carries only the token, but the call still waits so that
                    // service-side exceptions reach the caller.
                    mRemote.transact(TRANSACTION_stopFindingNeighbors, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateBlackList(int[] uids, boolean isAdd, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null uids array is sent as length -1 and arrives as null.
                    data.writeIntArray(uids);
                    data.writeInt(isAdd ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateBlackList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}

