/*
 * Defines a cross-process Binder contract for child-side requests: posting feedback, creating,
 * binding, modifying or removing a bound account, querying system news, recommending news to
 * parents, and querying parent feedback, recommendation history and remark lists. Each call sends
 * its arguments plus a listener binder and gets back one int. Stub runs where the service lives:
 * onTransact matches the transaction code, checks the interface token, reads the arguments in the
 * exact order Proxy wrote them, calls the abstract method and replies with a no-exception header
 * plus the int. Proxy runs in the caller and does the mirror-image marshalling over a blocking
 * transact. Transaction codes and argument order must stay in step between both halves.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.linkd.LinkdPostFeedBackListener;
import com.priveria.yy.sdk.protocol.news.child.TagRecomNewsInfo;

/**
 * Every method returns an int that Stub and Proxy pass through unchanged, so its meaning is set
 * only by the serving implementation; the listener argument travels as a binder and can call back
 * into the caller's process.
 */
public interface IChildNewsManager extends IInterface {

    int sendLinkdPostFeedBack(String title, String detail, int mobileOsType, String mobileOsVersion, String mobileManufacturer, String mobileModel, LinkdPostFeedBackListener listener) throws RemoteException;

    int sendChildRemoveBindAccount(int peerUid, IGetChildRemoveBindAccountListener listener) throws RemoteException;

    int sendIGetChildModifyBindAccount(int osType, int relation, String age, String telphone, String nickName, IGetChildModifyBindAccountListener listener) throws RemoteException;

    int sendChildCreateBindAccount(int osType, int relation, String age, int notifyBy, String telphone, String nickName, String pwd, IGetChildCreateBindAccountListener listener) throws RemoteException;

    int sendChildBindExistAccount(int osType, int relation, String age, String bindAccount, String nickName, IGetChildBindExistAccountListener listener) throws RemoteException;

    int sendGetChildQuerySysNewsList(int type, int newsClass, int lastNewsTime, IGetChildQuerySysRecListListener listener) throws RemoteException;

    /**
     * Either array may be null; Parcel writes a null array as length -1 and reads it back as null,
     * so implementations must accept null lists as well as empty ones.
     */
    int batchRecomNewsToParent(int reason, String remark, long[] newsIdList, int[] parentUidList, IBatchRecomNewsToParentResListener listener) throws RemoteException;

    /**
     * A null info is allowed and crosses the process boundary as null through a presence flag
     * rather than as an empty object.
     */
    int sendGetRecomNewsToParent(TagRecomNewsInfo info, IGetRecomNewsToParentResListener listener) throws RemoteException;

    int QueryParentFeedback(int parentUid, int version, IQueryParentFeedbackListener listener) throws RemoteException;

    int QueryRecomNewsHistory(int parentUid, IQueryRecNewsHistoryListener listener) throws RemoteException;

    int QueryRecomRemarkList(int parentUid, IQueryRecomRemarkListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IChildNewsManager {
        /**
         * Written first into every request by writeInterfaceToken and checked by enforceInterface
         * on arrival; it is also the key that attachInterface and queryLocalInterface use, so both
         * processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IChildNewsManager";
        /**
         * Codes run from 1 upward, starting at the first user transaction value Binder allows;
         * Proxy sends these numbers and onTransact switches on them, so adding or reordering a
         * method means changing both sides together.
         */
        static final int TRANSACTION_sendLinkdPostFeedBack = 1;
        static final int TRANSACTION_sendChildRemoveBindAccount = 2;
        static final int TRANSACTION_sendIGetChildModifyBindAccount = 3;
        static final int TRANSACTION_sendChildCreateBindAccount = 4;
        static final int TRANSACTION_sendChildBindExistAccount = 5;
        static final int TRANSACTION_sendGetChildQuerySysNewsList = 6;
        static final int TRANSACTION_batchRecomNewsToParent = 7;
        static final int TRANSACTION_sendGetRecomNewsToParent = 8;
        static final int TRANSACTION_QueryParentFeedback = 9;
        static final int TRANSACTION_QueryRecomNewsHistory = 10;
        static final int TRANSACTION_QueryRecomRemarkList = 11;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface hand back the
            // object itself to callers in the same process, so those calls skip parceling
            // entirely.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object cast directly when the binder lives in
         * this process, and otherwise a fresh Proxy; a new Proxy is built on each call, so callers
         * should keep the result rather than compare proxies by identity.
         */
        public static IChildNewsManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IChildNewsManager) {
                return (IChildNewsManager) iin;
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
            // Lets a remote side ask which interface a binder implements; this case writes the
            // descriptor without enforceInterface because no arguments follow.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_sendLinkdPostFeedBack: {
                // Throws SecurityException if the request's token does not match DESCRIPTOR, so a
                // request meant for another interface that reuses code 1 is rejected before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                String title = data.readString();
                String detail = data.readString();
                int mobileOsType = data.readInt();
                String mobileOsVersion = data.readString();
                String mobileManufacturer = data.readString();
                String mobileModel = data.readString();
                // The binder is read last because Proxy writes it last; if the caller passed a
                // null listener, readStrongBinder yields null here.
                LinkdPostFeedBackListener listener = LinkdPostFeedBackListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendLinkdPostFeedBack(title, detail, mobileOsType, mobileOsVersion, mobileManufacturer, mobileModel, listener);
                // The zero exception header must come before the int, because Proxy calls
                // readException before readInt and would misread the result otherwise.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Reads one int and a binder, matching the two writes in Proxy's
            // sendChildRemoveBindAccount.
            case TRANSACTION_sendChildRemoveBindAccount: {
                data.enforceInterface(DESCRIPTOR);
                int peerUid = data.readInt();
                IGetChildRemoveBindAccountListener listener = IGetChildRemoveBindAccountListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendChildRemoveBindAccount(peerUid, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendIGetChildModifyBindAccount: {
                data.enforceInterface(DESCRIPTOR);
                int osType = data.readInt();
                int relation = data.readInt();
                String age = data.readString();
                String telphone = data.readString();
                String nickName = data.readString();
                IGetChildModifyBindAccountListener listener = IGetChildModifyBindAccountListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendIGetChildModifyBindAccount(osType, relation, age, telphone, nickName, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // The int notifyBy sits between the age and telphone strings; reading it anywhere else
            // would shift every later field, so this order must mirror Proxy exactly.
            case TRANSACTION_sendChildCreateBindAccount: {
                data.enforceInterface(DESCRIPTOR);
                int osType = data.readInt();
                int relation = data.readInt();
                String age = data.readString();
                int notifyBy = data.readInt();
                String telphone = data.readString();
                String nickName = data.readString();
                String pwd = data.readString();
                IGetChildCreateBindAccountListener listener = IGetChildCreateBindAccountListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendChildCreateBindAccount(osType, relation, age, notifyBy, telphone, nickName, pwd, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendChildBindExistAccount: {
                data.enforceInterface(DESCRIPTOR);
                int osType = data.readInt();
                int relation = data.readInt();
                String age = data.readString();
                String bindAccount = data.readString();
                String nickName = data.readString();
                IGetChildBindExistAccountListener listener = IGetChildBindExistAccountListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendChildBindExistAccount(osType, relation, age, bindAccount, nickName, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Three ints are read in the order type, newsClass, lastNewsTime; since all share one
            // type, swapped order would not fail but would silently pass wrong values.
            case TRANSACTION_sendGetChildQuerySysNewsList: {
                data.enforceInterface(DESCRIPTOR);
                int type = data.readInt();
                int newsClass = data.readInt();
                int lastNewsTime = data.readInt();
                IGetChildQuerySysRecListListener listener = IGetChildQuerySysRecListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetChildQuerySysNewsList(type, newsClass, lastNewsTime, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_batchRecomNewsToParent: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                String remark = data.readString();
                // createLongArray reads a length prefix and allocates a new array of that size,
                // returning null for the -1 prefix that marks a null array.
                long[] newsIdList = data.createLongArray();
                int[] parentUidList = data.createIntArray();
                IBatchRecomNewsToParentResListener listener = IBatchRecomNewsToParentResListener.Stub.asInterface(data.readStrongBinder());
                int _result = batchRecomNewsToParent(reason, remark, newsIdList, parentUidList, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetRecomNewsToParent: {
                data.enforceInterface(DESCRIPTOR);
                // A leading 1 means a TagRecomNewsInfo follows and is rebuilt through its CREATOR;
                // a 0 means null and no object bytes follow, matching the flag Proxy writes.
                TagRecomNewsInfo info = (data.readInt() != 0 ? TagRecomNewsInfo.CREATOR.createFromParcel(data) : null);
                IGetRecomNewsToParentResListener listener = IGetRecomNewsToParentResListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetRecomNewsToParent(info, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // parentUid is read before version, the same order Proxy's QueryParentFeedback writes
            // them.
            case TRANSACTION_QueryParentFeedback: {
                data.enforceInterface(DESCRIPTOR);
                int parentUid = data.readInt();
                int version = data.readInt();
                IQueryParentFeedbackListener listener = IQueryParentFeedbackListener.Stub.asInterface(data.readStrongBinder());
                int _result = QueryParentFeedback(parentUid, version, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QueryRecomNewsHistory: {
                data.enforceInterface(DESCRIPTOR);
                int parentUid = data.readInt();
                IQueryRecNewsHistoryListener listener = IQueryRecNewsHistoryListener.Stub.asInterface(data.readStrongBinder());
                int _result = QueryRecomNewsHistory(parentUid, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_QueryRecomRemarkList: {
                data.enforceInterface(DESCRIPTOR);
                int parentUid = data.readInt();
                IQueryRecomRemarkListener listener = IQueryRecomRemarkListener.Stub.asInterface(data.readStrongBinder());
                int _result = QueryRecomRemarkList(parentUid, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Codes not matched above go to Binder's own handler, which deals with system
            // transactions and otherwise reports the code as unknown.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IChildNewsManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this object, so passing the proxy
                // on to another process forwards the original service binder.
                return mRemote;
            }

            @Override
            public int sendLinkdPostFeedBack(String title, String detail, int mobileOsType, String mobileOsVersion, String mobileManufacturer, String mobileModel, LinkdPostFeedBackListener listener) throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block even when
                // transact or readException throws; the int is read before finally runs, so
                // recycling cannot corrupt the returned value.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the serving side's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(title);
                    data.writeString(detail);
                    data.writeInt(mobileOsType);
                    data.writeString(mobileOsVersion);
                    data.writeString(mobileManufacturer);
                    data.writeString(mobileModel);
                    // A null listener is sent as a null binder so the serving side receives null
                    // instead of failing to read.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a blocking two-way call: the calling thread waits until
                    // the serving onTransact has returned, and a dead serving process surfaces
                    // here as a RemoteException.
                    mRemote.transact(TRANSACTION_sendLinkdPostFeedBack, data, reply, 0);
                    // Rethrows an exception that the serving side wrote into the reply; on success
                    // it consumes the zero header so the next read lands on the int.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendChildRemoveBindAccount(int peerUid, IGetChildRemoveBindAccountListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(peerUid);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendChildRemoveBindAccount, data, reply, 0);
                    // Same header-then-int sequence as every other method; skipping readException
                    // would make readInt return the header value instead of the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendIGetChildModifyBindAccount(int osType, int relation, String age, String telphone, String nickName, IGetChildModifyBindAccountListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(osType);
                    data.writeInt(relation);
                    data.writeString(age);
                    data.writeString(telphone);
                    data.writeString(nickName);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendIGetChildModifyBindAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendChildCreateBindAccount(int osType, int relation, String age, int notifyBy, String telphone, String nickName, String pwd, IGetChildCreateBindAccountListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(osType);
                    data.writeInt(relation);
                    data.writeString(age);
                    data.writeInt(notifyBy);
                    data.writeString(telphone);
                    data.writeString(nickName);
                    data.writeString(pwd);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendChildCreateBindAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendChildBindExistAccount(int osType, int relation, String age, String bindAccount, String nickName, IGetChildBindExistAccountListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(osType);
                    data.writeInt(relation);
                    data.writeString(age);
                    data.writeString(bindAccount);
                    data.writeString(nickName);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendChildBindExistAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetChildQuerySysNewsList(int type, int newsClass, int lastNewsTime, IGetChildQuerySysRecListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(newsClass);
                    data.writeInt(lastNewsTime);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The three ints carry no type tags in the parcel, so only the shared write
                    // and read order keeps type, newsClass and lastNewsTime from being swapped.
                    mRemote.transact(TRANSACTION_sendGetChildQuerySysNewsList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int batchRecomNewsToParent(int reason, String remark, long[] newsIdList, int[] parentUidList, IBatchRecomNewsToParentResListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    data.writeString(remark);
                    // A null newsIdList is written as length -1, and an empty one as length 0 with
                    // no elements, so the serving side can tell them apart.
                    data.writeLongArray(newsIdList);
                    data.writeIntArray(parentUidList);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_batchRecomNewsToParent, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetRecomNewsToParent(TagRecomNewsInfo info, IGetRecomNewsToParentResListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence flag of 1 followed by the object's own fields, or just 0
                    // for null; flags 0 to writeToParcel mark this as an argument rather than a
                    // return value.
                    if (info != null) { data.writeInt(1); info.writeToParcel(data, 0); } else { data.writeInt(0); }
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendGetRecomNewsToParent, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int QueryParentFeedback(int parentUid, int version, IQueryParentFeedbackListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(parentUid);
                    data.writeInt(version);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // For example, parentUid 42 and version 3 are written as two ints in that
                    // order and read back as 42 then 3 by the serving side before the listener
                    // binder.
                    mRemote.transact(TRANSACTION_QueryParentFeedback, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int QueryRecomNewsHistory(int parentUid, IQueryRecNewsHistoryListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(parentUid);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Uses code 10; sending it with arguments laid out for another method would
                    // pass enforceInterface but misread every field, which is why codes and
                    // layouts are kept together.
                    mRemote.transact(TRANSACTION_QueryRecomNewsHistory, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int QueryRecomRemarkList(int parentUid, IQueryRecomRemarkListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(parentUid);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // The last transaction code, 11; new methods need a new code above this on
                    // both sides, and an unknown code returns false from the serving Binder.
                    mRemote.transact(TRANSACTION_QueryRecomRemarkList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
