/*
 * Defines the binder callback for a phone-number-to-uid query, with its Stub and Proxy.
 * asInterface gives a caller the local object when the binder is in the same process, otherwise a
 * Proxy that writes the arguments into a Parcel and transacts them. On the receiving side,
 * onTransact checks the descriptor, reads the arguments back in the same order and calls the local
 * implementation. Both calls are synchronous and wait for a reply that carries any exception.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppPhoneUidListener extends IInterface {
    abstract class Stub extends Binder implements IAppPhoneUidListener {
        /**
         * The Proxy writes this interface token and onTransact checks it. Both ends must use the
         * same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.userinfo.IAppPhoneUidListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Proxy and onTransact must agree on these position-based codes, so reordering them
         * breaks calls across processes.
         */
        static final int TRANSACTION_onQueryUidSucceed = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onQueryUidFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static IAppPhoneUidListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the Stub attached in the constructor only when the
            // binder lives in this process, which avoids parceling for local calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin!=null) && (iin instanceof IAppPhoneUidListener)) {
                return ((IAppPhoneUidListener)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                // Answers the framework's request for the interface descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onQueryUidSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the long array first,
                    // then the int array.
                    long[] phoneNumbers = data.createLongArray();
                    int[] uids = data.createIntArray();
                    onQueryUidSucceed(phoneNumbers, uids);
                    // Marks the reply as successful so that readException in the Proxy returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQueryUidFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int res = data.readInt();
                    onQueryUidFailed(res);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the default handling in Binder.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppPhoneUidListener {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onQueryUidSucceed(long[] phoneNumbers, int[] uids) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token lets enforceInterface on the receiving end confirm the target
                    // interface.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLongArray(phoneNumbers);
                    _data.writeIntArray(uids);
                    // Flags 0 makes this a blocking call that waits until the remote onTransact
                    // finishes.
                    mRemote.transact(Stub.TRANSACTION_onQueryUidSucceed, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onQueryUidFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    mRemote.transact(Stub.TRANSACTION_onQueryUidFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onQueryUidSucceed(long[] phoneNumbers, int[] uids) throws RemoteException;

    public void onQueryUidFailed(int res) throws RemoteException;

}
