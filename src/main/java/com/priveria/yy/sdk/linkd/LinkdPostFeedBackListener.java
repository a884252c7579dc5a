/*
 * Binder interface that reports the success or failure of a posted request, identified by its
 * sequence id, across processes. Stub is the receiving side: a subclass implements the two
 * callbacks, and onTransact unmarshals the interface token and the int and then dispatches to
 * them. asInterface returns the local object when the binder lives in the same process and
 * otherwise wraps it in Proxy. Proxy marshals each call as a one-way transaction, so the caller
 * does not wait and reads no reply.
 */
package com.priveria.yy.sdk.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LinkdPostFeedBackListener extends IInterface {

    void onSucceed(final int reqSeqId) throws RemoteException;

    void onFailed(final int reqSeqId) throws RemoteException;

    public abstract class Stub extends Binder implements  LinkdPostFeedBackListener {

        private static final String DESCRIPTOR = "com.priveria.yy.sdk.linkd.LinkdPostFeedBackListener";

        /**
         * Both sides must agree on these codes, which are offsets from FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onSucceed = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static LinkdPostFeedBackListener asInterface(
                IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof LinkdPostFeedBackListener) {
                return (LinkdPostFeedBackListener) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            boolean _result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries with the interface name.
                    reply.writeString(DESCRIPTOR);
                    break;
                }

                case TRANSACTION_onSucceed: {
                    // Checks the token written by writeInterfaceToken; a mismatch throws
                    // SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onSucceed(_arg0);
                    break;
                }

                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFailed(_arg0);
                    break;
                }

                default: {
                    // Codes this interface does not define are left to Binder.
                    _result = super.onTransact(code, data, reply, flags);
                }
            }
            return _result;
        }

        private static class Proxy implements  LinkdPostFeedBackListener {

            private IBinder mRemote;

            Proxy(
                    IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSucceed(final int reqSeqId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqSeqId);
                    // With FLAG_ONEWAY, transact returns without waiting, so no reply parcel is
                    // needed and exceptions from the implementation are not reported back.
                    mRemote.transact(Stub.TRANSACTION_onSucceed, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    // Returns the parcel to the pool even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(final int reqSeqId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqSeqId);
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, null,
                            FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }
}
