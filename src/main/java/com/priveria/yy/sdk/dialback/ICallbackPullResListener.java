/*
 * Delivers the result of a pull request between processes over Binder. A success carries four ints
 * (total, used, remain, forever) and a Map named accountDetails; a failure carries an int reason.
 * A holder of an IBinder calls Stub.asInterface and gets either the local implementation or a
 * Proxy. The Proxy writes the values into a Parcel and sends it one-way, and Stub.onTransact reads
 * them back in the same order before calling the implementer. The map crosses the process boundary
 * through Parcel's generic value encoding, so its contents must be types Parcel can write.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ICallbackPullResListener extends IInterface {

    void onGetCallbackPullResSuccess(int total, int used, int remain, int forever, Map accountDetails) throws RemoteException;

    void onGetCallbackPullResFailed(int reason) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallbackPullResListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackPullResListener";
        static final int TRANSACTION_onGetCallbackPullResSuccess = 1;
        static final int TRANSACTION_onGetCallbackPullResFailed = 2;

        public Stub() {
            // Attaching the descriptor is what lets queryLocalInterface return this object for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackPullResListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackPullResListener) {
                return (ICallbackPullResListener) iin;
            }
            // A remote binder gets a Proxy that marshals each call.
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
            case TRANSACTION_onGetCallbackPullResSuccess: {
                // Checks the interface token first, so a Parcel meant for another interface is
                // rejected before its ints are misread.
                data.enforceInterface(DESCRIPTOR);
                // Read order total, used, remain, forever, map must match the Proxy's writes; the
                // four ints carry no tags, so a swap would go unnoticed.
                int total = data.readInt();
                int used = data.readInt();
                int remain = data.readInt();
                int forever = data.readInt();
                // readHashMap rebuilds keys and values with the given class loader, which is
                // needed for values that are not built-in Parcel types; the Stub's own loader is
                // used, so any such classes must be visible to it. The result is a HashMap
                // whatever Map type the sender passed.
                Map accountDetails = data.readHashMap(getClass().getClassLoader());
                onGetCallbackPullResSuccess(total, used, remain, forever, accountDetails);
                return true;
            }
            case TRANSACTION_onGetCallbackPullResFailed: {
                data.enforceInterface(DESCRIPTOR);
                int reason = data.readInt();
                onGetCallbackPullResFailed(reason);
                return true;
            }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallbackPullResListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetCallbackPullResSuccess(int total, int used, int remain, int forever, Map accountDetails) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(total);
                    data.writeInt(used);
                    data.writeInt(remain);
                    data.writeInt(forever);
                    // writeMap stores each key and value with Parcel's generic value writer; an
                    // entry of a type Parcel cannot write makes this throw before transact runs.
                    data.writeMap(accountDetails);
                    // One-way call: no reply Parcel and no waiting for the receiver.
                    mRemote.transact(TRANSACTION_onGetCallbackPullResSuccess, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The finally block returns the Parcel to the pool even when writing or
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onGetCallbackPullResFailed(int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onGetCallbackPullResFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
