/*
 * Defines the binder callback that delivers fetched user info, with a Stub that unpacks incoming
 * transactions and a Proxy that packs outgoing ones. asInterface returns the local object for an
 * in-process binder and a Proxy otherwise. Both Proxy methods are one-way: they send without a
 * reply parcel and return without waiting, so onTransact writes nothing into reply for either
 * call.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

public interface IAppUserInfoListener extends IInterface {
    abstract class Stub extends Binder implements IAppUserInfoListener {
        /**
         * The Proxy writes this token and onTransact enforces it, so it must match on both ends.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Proxy and onTransact share these codes, and their order must not change.
         */
        static final int TRANSACTION_onFetchSucceed = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFetchFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static IAppUserInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IAppUserInfoListener)) {
                return ((IAppUserInfoListener) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFetchSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0 = data.createIntArray();
                    // AppUserInfoMap.CREATOR rebuilds each element that writeTypedArray wrote on
                    // the Proxy side.
                    AppUserInfoMap[] _arg1 = data.createTypedArray(AppUserInfoMap.CREATOR);
                    this.onFetchSucceed(_arg0, _arg1);
                    // No writeNoException here, because the Proxy sends one-way with no reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_onFetchFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onFetchFailed(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppUserInfoListener {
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

            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] appUserInfoMaps) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(uids);
                    // Parcelable flags 0 writes the maps without the return-value flag.
                    _data.writeTypedArray(appUserInfoMaps,0);
                    // FLAG_ONEWAY returns as soon as the data is queued, so a failure inside the
                    // remote listener is not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onFetchSucceed, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    // Only the data parcel needs recycling, since a one-way call has no reply
                    // parcel.
                    _data.recycle();
                }
            }

            @Override
            public void onFetchFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    mRemote.transact(Stub.TRANSACTION_onFetchFailed, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onFetchSucceed(int[] uids, AppUserInfoMap[] appUserInfoMaps) throws RemoteException;
    public void onFetchFailed(int res) throws RemoteException;
}
