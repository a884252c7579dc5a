/*
 * Sends a bare push-invite notification between processes over Binder, with no arguments and no
 * result. Stub.asInterface returns the local implementation in the same process and otherwise a
 * Proxy. The Proxy sends a Parcel holding only the interface token, one-way, and Stub.onTransact
 * checks that token and then calls onGetCallbackPushInvite.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackPushInviteListener extends IInterface {

    void onGetCallbackPushInvite() throws RemoteException;

    public static abstract class Stub extends Binder implements ICallbackPushInviteListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackPushInviteListener";
        /**
         * Only this one code is handled besides INTERFACE_TRANSACTION; any other code goes to
         * Binder's default handling.
         */
        static final int TRANSACTION_onGetCallbackPushInvite = 1;

        public Stub() {
            // Makes the object discoverable by asInterface within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackPushInviteListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackPushInviteListener) {
                return (ICallbackPushInviteListener) iin;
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
            case TRANSACTION_onGetCallbackPushInvite: {
                // The Parcel holds nothing after the token, so after this check the method is
                // called directly.
                data.enforceInterface(DESCRIPTOR);
                onGetCallbackPushInvite();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackPushInviteListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetCallbackPushInvite() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY means the sender does not wait and gets no reply, so it cannot
                    // tell whether the notification was handled.
                    mRemote.transact(TRANSACTION_onGetCallbackPushInvite, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }

        }
    }
}
