/*
 * Delivers the outcome of a query as a one-way Binder callback: success carries five ints, and
 * failure carries one result code. Stub.asInterface gives same-process callers the implementation
 * directly and gives remote callers a Proxy. The Proxy writes the interface token and the ints
 * into a Parcel, and Stub.onTransact on the other side reads them in the same order before calling
 * the matching method of a Stub subclass.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueryParentFeedbackListener extends IInterface {

    void onSucceed(int rescode, int recTotal, int opened, int readed, int noneOpen) throws RemoteException;

    void onFailed(int rescode) throws RemoteException;

    public static abstract class Stub extends Binder implements IQueryParentFeedbackListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IQueryParentFeedbackListener";
        static final int TRANSACTION_onSucceed = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a proxy, so callers must check the result before
         * invoking it.
         */
        public static IQueryParentFeedbackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the registered object only when the binder lives in this
            // process; otherwise it returns null and a Proxy is built.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQueryParentFeedbackListener) {
                return (IQueryParentFeedbackListener) iin;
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
            // This code asks which interface the binder implements, and it is answered with the
            // descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onSucceed: {
                data.enforceInterface(DESCRIPTOR);
                // A Parcel carries no field names, so these five reads must follow the proxy's
                // write order exactly: rescode, recTotal, opened, readed, noneOpen. Reordering
                // either side alone would silently shift the values between parameters.
                int rescode = data.readInt();
                int recTotal = data.readInt();
                int opened = data.readInt();
                int readed = data.readInt();
                int noneOpen = data.readInt();
                onSucceed(rescode, recTotal, opened, readed, noneOpen);
                return true;
            }
            case TRANSACTION_onFailed: {
                data.enforceInterface(DESCRIPTOR);
                int rescode = data.readInt();
                onFailed(rescode);
                return true;
            }
            }
            // Codes not matched above go to Binder's default handling, which covers the codes
            // Binder itself defines and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IQueryParentFeedbackListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSucceed(int rescode, int recTotal, int opened, int readed, int noneOpen) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rescode);
                    data.writeInt(recTotal);
                    data.writeInt(opened);
                    data.writeInt(readed);
                    data.writeInt(noneOpen);
                    // Being one-way, this returns once the transaction is sent, and the receiver's
                    // onSucceed runs later on one of its binder threads.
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
