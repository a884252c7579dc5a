/*
 * Sends a one-way Binder callback from one process to another, carrying either an array of
 * tagRemarkInfo with two ints, or a failure code. Stub.asInterface chooses between the local
 * implementation and a Proxy. The Proxy serializes the call into a Parcel with the interface token
 * first. Stub.onTransact verifies that token, reads the values in the same order and invokes the
 * Stub subclass's onSucceed or onFailed.
 */
package com.priveria.yy.sdk.module.news.child;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.news.child.tagRemarkInfo;

public interface IQueryRecomRemarkListener extends IInterface {

    void onSucceed(int parentUid, int rescode, tagRemarkInfo[] remarkList) throws RemoteException;

    void onFailed(int rescode) throws RemoteException;

    public static abstract class Stub extends Binder implements IQueryRecomRemarkListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.news.child.IQueryRecomRemarkListener";
        static final int TRANSACTION_onSucceed = 1;
        static final int TRANSACTION_onFailed = 2;

        public Stub() {
            // After this, queryLocalInterface on this binder returns this object, which is what
            // lets asInterface skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IQueryRecomRemarkListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IQueryRecomRemarkListener) {
                return (IQueryRecomRemarkListener) iin;
            }
            // Each call builds a new Proxy, so two proxies for the same remote object are equal
            // only through their asBinder results.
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
                // enforceInterface reads the token the proxy wrote and throws SecurityException if
                // it differs from DESCRIPTOR, so no argument is read.
                data.enforceInterface(DESCRIPTOR);
                int parentUid = data.readInt();
                int rescode = data.readInt();
                // Elements are rebuilt with tagRemarkInfo.CREATOR, and a null array written by the
                // proxy comes back as null rather than empty.
                tagRemarkInfo[] remarkList = data.createTypedArray(tagRemarkInfo.CREATOR);
                onSucceed(parentUid, rescode, remarkList);
                // Returning true tells Binder this code was handled, so it is not treated as
                // unknown.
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

        private static class Proxy implements IQueryRecomRemarkListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Exposing the remote binder lets the proxy be passed on in another Parcel, or be
                // compared with other references to the same remote object.
                return mRemote;
            }

            @Override
            public void onSucceed(int parentUid, int rescode, tagRemarkInfo[] remarkList) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(parentUid);
                    data.writeInt(rescode);
                    // The array is written after both ints, matching the receiver's read order.
                    // Flag 0 means no return-value handling is requested from
                    // tagRemarkInfo.writeToParcel.
                    data.writeTypedArray(remarkList, 0);
                    mRemote.transact(TRANSACTION_onSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Finally guarantees the pooled Parcel goes back even when the remote process
                    // has died and transact throws.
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
