/*
 * Exposes twelve news and account requests, such as binding a child, querying news lists,
 * find-word searches and behavior stats, as a Binder interface callable from another process. A
 * client gets an INewsManager from Stub.asInterface and calls a send method with its arguments and
 * a listener. The Proxy writes the token, the arguments and the listener's binder into a Parcel,
 * then blocks on a synchronous transact until the service's onTransact has run the implementation.
 * It then reads back an int. The listener binder travels with the request, so the service can
 * report outcomes to the caller separately from that int.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.module.news.common.IGetChangeRoleTypeListener;
import com.priveria.yy.sdk.module.news.common.IGetQueryUserNewsClassListener;

public interface INewsManager extends IInterface {

    /**
     * Each request method returns the implementation's int unchanged through the reply parcel, and
     * receives a listener for the caller to be called back on; what the int means is decided by
     * the implementation.
     */
    int sendBindNoChildAccount(int role, int notifyBy, IGetBindNoChildAccountListener listener) throws RemoteException;

    int sendChangeRoleType(int msgId, IGetChangeRoleTypeListener listener) throws RemoteException;

    int sendGetParentPBehaviorStat(long newsId, int behaviorType, String extInfo, IGetParentPBehaviorStatListener listener) throws RemoteException;

    int sendGetChildRecNewsList(long lastNewsId, int newsClass, int lastNewsTime, IGetChildRecNewsListListener listener) throws RemoteException;

    int sendGetQuerySysRecNewsList(int type, int newsClass, int lastNewsTime, IGetQuerySysRecNewsListListener listener) throws RemoteException;

    int sendGetQueryUserNewsClassList(IGetQueryUserNewsClassListener listener) throws RemoteException;

    int sendAddFindWordIdNewsStat(int role, int findWordId, IGetAddFindWordIdNewsListener listener) throws RemoteException;

    int sendQueryFindNewsList(int role, int findWordId, int querytype, int lastNewsTime, IGetQueryFindNewsListListener listener) throws RemoteException;

    int sendQueryFindWordIdListByInput(int role, String input, IQueryFindWordIdListByInputListener listener) throws RemoteException;

    int sendQueryFindWordIdNewsList(int role, int querytype, int lastFindWordIdTime, IGetQueryFindWordIdNewsRecListener listener) throws RemoteException;

    int sendQueryRelationList(int role, IQueryRelationListListener listener) throws RemoteException;

    int sendBindExistChild(String bindAccount, String birth, String nickName, int relation, IBindExistChildListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements INewsManager {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.parent.INewsManager";
        /**
         * The numbers 1 to 12 are shared by Proxy and onTransact; a peer using different numbers
         * would run a different method, with arguments read in the wrong layout.
         */
        static final int TRANSACTION_sendBindNoChildAccount = 1;
        static final int TRANSACTION_sendChangeRoleType = 2;
        static final int TRANSACTION_sendGetParentPBehaviorStat = 3;
        static final int TRANSACTION_sendGetChildRecNewsList = 4;
        static final int TRANSACTION_sendGetQuerySysRecNewsList = 5;
        static final int TRANSACTION_sendGetQueryUserNewsClassList = 6;
        static final int TRANSACTION_sendAddFindWordIdNewsStat = 7;
        static final int TRANSACTION_sendQueryFindNewsList = 8;
        static final int TRANSACTION_sendQueryFindWordIdListByInput = 9;
        static final int TRANSACTION_sendQueryFindWordIdNewsList = 10;
        static final int TRANSACTION_sendQueryRelationList = 11;
        static final int TRANSACTION_sendBindExistChild = 12;

        public Stub() {
            // Registering under DESCRIPTOR lets a client in the same process get this object back
            // from asInterface and call it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static INewsManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means caller and service share a process; calls then pass
            // Java objects, listeners included, without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INewsManager) {
                return (INewsManager) iin;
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
            // Replies with the descriptor so a peer can check which interface this binder
            // implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_sendBindNoChildAccount: {
                // Each case checks the token the Proxy wrote with writeInterfaceToken before
                // reading any argument, so a parcel meant for another interface is rejected.
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                int notifyBy = data.readInt();
                // readStrongBinder yields the caller's listener binder; asInterface turns a remote
                // one into a Proxy the implementation can call back through.
                IGetBindNoChildAccountListener listener = IGetBindNoChildAccountListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendBindNoChildAccount(role, notifyBy, listener);
                // writeNoException must come before the result, because the Proxy's readException
                // consumes that header before readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendChangeRoleType: {
                data.enforceInterface(DESCRIPTOR);
                int msgId = data.readInt();
                IGetChangeRoleTypeListener listener = IGetChangeRoleTypeListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendChangeRoleType(msgId, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetParentPBehaviorStat: {
                data.enforceInterface(DESCRIPTOR);
                // Fields are read in the Proxy's write order: long, int, String, then the binder;
                // reading them in any other order would misread the bytes.
                long newsId = data.readLong();
                int behaviorType = data.readInt();
                String extInfo = data.readString();
                IGetParentPBehaviorStatListener listener = IGetParentPBehaviorStatListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetParentPBehaviorStat(newsId, behaviorType, extInfo, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetChildRecNewsList: {
                data.enforceInterface(DESCRIPTOR);
                long lastNewsId = data.readLong();
                int newsClass = data.readInt();
                int lastNewsTime = data.readInt();
                // The long newsId-style field is read first here too; swapping its readLong with a
                // readInt would shift every later field by four bytes.
                IGetChildRecNewsListListener listener = IGetChildRecNewsListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetChildRecNewsList(lastNewsId, newsClass, lastNewsTime, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetQuerySysRecNewsList: {
                data.enforceInterface(DESCRIPTOR);
                int type = data.readInt();
                int newsClass = data.readInt();
                int lastNewsTime = data.readInt();
                // The listener's own Proxy sends onSucceed and onFailed one-way, so the
                // implementation can report a NewsInfo array after this transaction has already
                // replied with its int.
                IGetQuerySysRecNewsListListener listener = IGetQuerySysRecNewsListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetQuerySysRecNewsList(type, newsClass, lastNewsTime, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetQueryUserNewsClassList: {
                data.enforceInterface(DESCRIPTOR);
                // This request carries only the listener binder, so it is the only thing read
                // after the token.
                IGetQueryUserNewsClassListener listener = IGetQueryUserNewsClassListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetQueryUserNewsClassList(listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // With role=2 and findWordId=7, the Proxy writes 2 then 7, and this case reads role=2
            // then findWordId=7 before the binder.
            case TRANSACTION_sendAddFindWordIdNewsStat: {
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                int findWordId = data.readInt();
                IGetAddFindWordIdNewsListener listener = IGetAddFindWordIdNewsListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendAddFindWordIdNewsStat(role, findWordId, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendQueryFindNewsList: {
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                int findWordId = data.readInt();
                int querytype = data.readInt();
                int lastNewsTime = data.readInt();
                // As with the other shown listener types, its asInterface maps a null binder to
                // null, so a caller that passed no listener reaches the implementation with null.
                IGetQueryFindNewsListListener listener = IGetQueryFindNewsListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendQueryFindNewsList(role, findWordId, querytype, lastNewsTime, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendQueryFindWordIdListByInput: {
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                // readString returns null when the Proxy wrote a null input, so the implementation
                // must accept a null search string.
                String input = data.readString();
                IQueryFindWordIdListByInputListener listener = IQueryFindWordIdListByInputListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendQueryFindWordIdListByInput(role, input, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendQueryFindWordIdNewsList: {
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                int querytype = data.readInt();
                int lastFindWordIdTime = data.readInt();
                // This listener's callbacks carry TagFindWordInfo arrays rather than NewsInfo and
                // are sent one-way, like the other news listeners.
                IGetQueryFindWordIdNewsRecListener listener = IGetQueryFindWordIdNewsRecListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendQueryFindWordIdNewsList(role, querytype, lastFindWordIdTime, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendQueryRelationList: {
                data.enforceInterface(DESCRIPTOR);
                int role = data.readInt();
                IQueryRelationListListener listener = IQueryRelationListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendQueryRelationList(role, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendBindExistChild: {
                data.enforceInterface(DESCRIPTOR);
                // The three strings are read in a fixed order, so swapping birth and nickName on
                // only one side would store each in the other's place with no error.
                String bindAccount = data.readString();
                String birth = data.readString();
                String nickName = data.readString();
                int relation = data.readInt();
                IBindExistChildListener listener = IBindExistChildListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendBindExistChild(bindAccount, birth, nickName, relation, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Codes outside 1 to 12 and INTERFACE_TRANSACTION fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INewsManager {
            /**
             * The remote service binder; each call below is turned into one transaction on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int sendBindNoChildAccount(int role, int notifyBy, IGetBindNoChildAccountListener listener) throws RemoteException {
                // Both parcels come from the shared pool and are returned in finally, on success
                // and when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    data.writeInt(notifyBy);
                    // A null listener is sent as a null binder instead of failing here; a non-null
                    // one is sent as its binder, so the service can call it back later.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes this a blocking call: the thread waits until the service's
                    // onTransact has written the reply.
                    mRemote.transact(TRANSACTION_sendBindNoChildAccount, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply; otherwise it
                    // consumes the no-exception header so readInt lands on the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // finally runs after reply.readInt() has produced the return value, so
                    // recycling cannot lose the result.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendChangeRoleType(int msgId, IGetChangeRoleTypeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msgId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // A RemoteException from transact, for example when the service process has
                    // died, propagates to the caller after both parcels are recycled.
                    mRemote.transact(TRANSACTION_sendChangeRoleType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetParentPBehaviorStat(long newsId, int behaviorType, String extInfo, IGetParentPBehaviorStatListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The long must be written with writeLong to match readLong on the other side;
                    // writing it as an int would shift behaviorType and extInfo.
                    data.writeLong(newsId);
                    data.writeInt(behaviorType);
                    data.writeString(extInfo);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The implementation runs before the reply comes back, so this int reflects
                    // its return value, not anything later delivered through the listener.
                    mRemote.transact(TRANSACTION_sendGetParentPBehaviorStat, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetChildRecNewsList(long lastNewsId, int newsClass, int lastNewsTime, IGetChildRecNewsListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(lastNewsId);
                    data.writeInt(newsClass);
                    data.writeInt(lastNewsTime);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Blocking here means calling this from a thread that must not stall waits for
                    // the whole service-side method, not just for delivery.
                    mRemote.transact(TRANSACTION_sendGetChildRecNewsList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetQuerySysRecNewsList(int type, int newsClass, int lastNewsTime, IGetQuerySysRecNewsListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Example: type=1, newsClass=3, lastNewsTime=0 are written as three ints in
                    // that order, and onTransact reads them back as type=1, newsClass=3,
                    // lastNewsTime=0.
                    data.writeInt(type);
                    data.writeInt(newsClass);
                    data.writeInt(lastNewsTime);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendGetQuerySysRecNewsList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetQueryUserNewsClassList(IGetQueryUserNewsClassListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token and the listener binder go out; the reply still carries the
                    // exception header and an int.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendGetQueryUserNewsClassList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAddFindWordIdNewsStat(int role, int findWordId, IGetAddFindWordIdNewsListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    data.writeInt(findWordId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendAddFindWordIdNewsStat, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendQueryFindNewsList(int role, int findWordId, int querytype, int lastNewsTime, IGetQueryFindNewsListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    data.writeInt(findWordId);
                    // Four ints precede the binder: role, findWordId, querytype, lastNewsTime;
                    // onTransact reads them in exactly this order.
                    data.writeInt(querytype);
                    data.writeInt(lastNewsTime);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryFindNewsList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendQueryFindWordIdListByInput(int role, String input, IQueryFindWordIdListByInputListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    // A null input is written as a null string and arrives as null; an empty
                    // string arrives as an empty string.
                    data.writeString(input);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryFindWordIdListByInput, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendQueryFindWordIdNewsList(int role, int querytype, int lastFindWordIdTime, IGetQueryFindWordIdNewsRecListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    data.writeInt(querytype);
                    // lastFindWordIdTime is sent as a plain int, with no conversion on either
                    // side.
                    data.writeInt(lastFindWordIdTime);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryFindWordIdNewsList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendQueryRelationList(int role, IQueryRelationListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(role);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Same blocking pattern: the result int is only available once the service has
                    // run sendQueryRelationList.
                    mRemote.transact(TRANSACTION_sendQueryRelationList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendBindExistChild(String bindAccount, String birth, String nickName, int relation, IBindExistChildListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Three strings and then relation are written; onTransact must read strings in
                    // this same order before the int and the binder.
                    data.writeString(bindAccount);
                    data.writeString(birth);
                    data.writeString(nickName);
                    data.writeInt(relation);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendBindExistChild, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // reply is recycled before data, but both are released whichever way the try
                    // block ends.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
