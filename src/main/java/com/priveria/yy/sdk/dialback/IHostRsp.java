/*
 * Delivers a host-lookup result (a uid, a domain, an error code and a list of hosts) across a
 * Binder boundary as one one-way call. A receiver subclasses Stub and implements onGetHostSuccess.
 * A sender calls asInterface and gets either the Stub itself, when it is in the same process, or a
 * Proxy that packs the arguments into a Parcel. Proxy and onTransact must agree on the descriptor,
 * the transaction code and the field order: uid, domain, err, hosts.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IHostRsp extends IInterface {

    void onGetHostSuccess(int uid, String domain, int err, List hosts) throws RemoteException;

    public static abstract class Stub extends Binder implements IHostRsp {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IHostRsp";
        static final int TRANSACTION_onGetHostSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A binder made by a Stub in this process is found through the descriptor
         * attached in the constructor, so calls to it skip parceling entirely.
         */
        public static IHostRsp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHostRsp) {
                return (IHostRsp) iin;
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
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onGetHostSuccess: {
                data.enforceInterface(DESCRIPTOR);
                int uid = data.readInt();
                String domain = data.readString();
                int err = data.readInt();
                // Elements are rebuilt with the runtime class's loader, so any element type beyond
                // the Parcel built-ins must be loadable by it.
                List hosts = data.readArrayList(getClass().getClassLoader());
                onGetHostSuccess(uid, domain, err, hosts);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHostRsp {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetHostSuccess(int uid, String domain, int err, List hosts) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(domain);
                    data.writeInt(err);
                    data.writeList(hosts);
                    // FLAG_ONEWAY makes transact return without waiting and without a reply, which
                    // is why the reply parcel is null. Recycling in finally returns the parcel to
                    // the pool even if transact throws.
                    mRemote.transact(TRANSACTION_onGetHostSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
