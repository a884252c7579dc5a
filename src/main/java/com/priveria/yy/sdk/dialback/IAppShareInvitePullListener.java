/*
 * One-way Binder callback for an invite pull result: success carries three untyped lists, failure
 * a single reason code. Stub.asInterface returns the local object when the binder is in this
 * process and a Proxy otherwise. The Proxy flattens the lists with writeList after the interface
 * token and sends them under code 1 or 2 without waiting; onTransact checks the token, rebuilds
 * the lists and calls the matching method.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAppShareInvitePullListener extends android.os.IInterface {
    public abstract void onGetAppShareInvitePullSuccess(List BySharedUid, List BySharedUidMonthly, List BySharedUidCurrMonth) throws RemoteException;
    public abstract void onGetAppShareInvitePullFailed(int reason) throws RemoteException;
    public static abstract class Stub extends android.os.Binder implements
            com.priveria.yy.sdk.dialback.IAppShareInvitePullListener {
        /**
         * Must be identical on both sides; enforceInterface checks it at the start of each
         * incoming call.
         */
        private static final java.lang.String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IAppShareInvitePullListener";
        static final int TRANSACTION_onGetAppShareInvitePullSuccess = 1;
        static final int TRANSACTION_onGetAppShareInvitePullFailed = 2;

        /**
         * Attaching under DESCRIPTOR is what allows asInterface to skip the Proxy in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.priveria.yy.sdk.dialback.IAppShareInvitePullListener asInterface(
                android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.priveria.yy.sdk.dialback.IAppShareInvitePullListener))) {
                return ((com.priveria.yy.sdk.dialback.IAppShareInvitePullListener) iin);
            }
            return new com.priveria.yy.sdk.dialback.IAppShareInvitePullListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                
                case TRANSACTION_onGetAppShareInvitePullSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The stub's own class loader resolves element classes, such as Parcelable
                    // types, while the lists are unflattened.
                    ClassLoader cl = this.getClass().getClassLoader();
                    // Lists are read in the order the Proxy writes them; swapping two would
                    // silently hand each list to the wrong parameter.
                    List BySharedUid  = data.readArrayList(cl);
                    List BySharedUidMonthly = data.readArrayList(cl);
                    List BySharedUidCurrMonth = data.readArrayList(cl);
                    this.onGetAppShareInvitePullSuccess(BySharedUid,BySharedUidMonthly,BySharedUidCurrMonth);
                    return true;
                }
                case TRANSACTION_onGetAppShareInvitePullFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason = data.readInt();
                    this.onGetAppShareInvitePullFailed(reason);
                    return true;
                }
            }
            // Unknown codes go to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.priveria.yy.sdk.dialback.IAppShareInvitePullListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, unlike Stub.asBinder, which returns the stub itself.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void
                    onGetAppShareInvitePullSuccess(List BySharedUid, List BySharedUidMonthly, List BySharedUidCurrMonth)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeList handles only element types Parcel can write, such as Integer,
                    // String or Parcelable; any other type makes it throw.
                    _data.writeList(BySharedUid);
                    _data.writeList(BySharedUidMonthly);
                    _data.writeList(BySharedUidCurrMonth);
                    // One-way call with no reply parcel, so the caller continues at once and
                    // receives no result.
                    mRemote.transact(TRANSACTION_onGetAppShareInvitePullSuccess, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
            
            @Override
            public void onGetAppShareInvitePullFailed(int reason) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(TRANSACTION_onGetAppShareInvitePullFailed, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // Returned to the pool whether or not transact succeeds.
                    _data.recycle();
                }
            }

        }
    }

}
