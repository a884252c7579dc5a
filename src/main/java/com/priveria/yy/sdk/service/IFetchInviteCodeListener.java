/*
 * Defines a one-way Binder callback for invite-code results: success carries a string code and an
 * int remaining count, and failure carries an int error code. Stub receives calls and unpacks each
 * parcel in onTransact. Proxy packs the arguments and transacts with code 1 or 2. asInterface
 * returns the local Stub when the binder is in the same process and wraps it in a Proxy otherwise.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFetchInviteCodeListener extends IInterface {

    public static abstract class Stub extends Binder implements IFetchInviteCodeListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IFetchInviteCodeListener";
        static final int TRANSACTION_onFetchFailed = 2;
        /**
         * Both sides use these codes: 1 for success, 2 for failure.
         */
        static final int TRANSACTION_onFetchSuccess = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can find it in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFetchInviteCodeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the result is null or of another type, a Proxy is built. When the binder itself
            // is null, asInterface returns null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IFetchInviteCodeListener)) {
                return new Proxy(obj);
            }
            return (IFetchInviteCodeListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets the framework ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onFetchSuccess:
                    // The token check must come before any read. The string is read before the int
                    // because the Proxy writes inviteCode before remainCount, and swapping either
                    // side would misread both values.
                    data.enforceInterface(DESCRIPTOR);
                    String inviteCode = data.readString();
                    int remainCount = data.readInt();
                    onFetchSuccess(inviteCode, remainCount);
                    return true;
                case TRANSACTION_onFetchFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onFetchFailed(data.readInt());
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFetchInviteCodeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onFetchSuccess(String inviteCode, int remainCount) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(inviteCode);
                    _data.writeInt(remainCount);
                    // There is no reply, and failures inside the
                    // receiver are not reported back.
                    this.mRemote.transact(Stub.TRANSACTION_onFetchSuccess, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel whether or not transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onFetchFailed(int errCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeInt(errCode);
                    this.mRemote.transact(Stub.TRANSACTION_onFetchFailed, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    void onFetchSuccess(String inviteCode, int remainCount) throws RemoteException;

    void onFetchFailed(int errCode) throws RemoteException;

}
