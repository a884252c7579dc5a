/*
 * Sends the result of a relation-list query back to a caller across Binder, as onSucceed with a
 * result code and a tagRelationInfo array, or onFailed with a result code. Stub.asInterface gives
 * in-process callers the listener object itself and gives remote callers a Proxy. The Proxy writes
 * the descriptor, the code and the arguments in declaration order and fires the call without a
 * reply. On the receiving side, Stub.onTransact checks the descriptor, reads the fields in that
 * same order and dispatches to the subclass's implementation.
 */
package com.priveria.yy.sdk.module.news.parent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.news.common.tagRelationInfo;

public interface IQueryRelationListListener extends IInterface {

    void onSucceed(int rescode, tagRelationInfo[] relationList) throws RemoteException;

    void onFailed(int rescode) throws RemoteException;

    public static abstract class Stub extends Binder implements IQueryRelationListListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.parent.IQueryRelationListListener";
        /**
         * Transaction codes are matched by number alone, so Proxy and onTransact have to keep
         * using these shared constants.
         */
        static final int TRANSACTION_onSucceed = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQueryRelationListListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQueryRelationListListener) {
                return (IQueryRelationListListener) iin;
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
            // INTERFACE_TRANSACTION is the generic Binder descriptor query, answered by writing
            // the descriptor into the reply.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSucceed: {
                // enforceInterface consumes the token that writeInterfaceToken wrote and throws if
                // it names a different interface; the reads that follow start only after it.
                data.enforceInterface(DESCRIPTOR);
                int rescode = data.readInt();
                // A null array sent by the Proxy arrives here as null, not as an empty array.
                tagRelationInfo[] relationList = data.createTypedArray(tagRelationInfo.CREATOR);
                onSucceed(rescode, relationList);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int rescode = data.readInt();
                onFailed(rescode);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQueryRelationListListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(int rescode, tagRelationInfo[] relationList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rescode);
                    // Flag 0 writes each element without return-value semantics; a null array is
                    // written as length -1 so the receiver can rebuild the null.
                    data.writeTypedArray(relationList, 0);
                    // The call is one-way, so a slow or failing listener cannot block this thread,
                    // and the caller gets no confirmation that the callback ran.
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onFailed(int rescode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rescode);
                    mRemote.transact(TRANSACTION_onFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
