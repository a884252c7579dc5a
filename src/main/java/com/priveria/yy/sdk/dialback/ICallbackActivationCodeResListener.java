/*
 * One-way Binder callback delivering an activation code reply as two ints, credit and error code.
 * Stub.asInterface picks the local object for an in-process binder and a Proxy otherwise; the
 * Proxy parcels the two ints after the interface token and sends them without waiting, and
 * Stub.onTransact checks the token, reads both ints and calls the implementation.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackActivationCodeResListener extends android.os.IInterface {
    public abstract void onGetCallbackActivationCodeRes(int credit, int errorcode) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener {
        /**
         * Token both sides compare; a mismatch makes enforceInterface reject the incoming call.
         */
        private static final java.lang.String DESCRIPTOR = "com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener";
        /**
         * The only method code; any other code except the descriptor query is passed to
         * Binder.onTransact.
         */
        static final int TRANSACTION_onGetCallbackActivationCodeRes = 1;

        /**
         * attachInterface makes this object findable through queryLocalInterface in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener asInterface(
                android.os.IBinder obj) {
            // Null binder in, null out.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener))) {
                return ((com.priveria.yy.sdk.dialback.ICallbackActivationCodeResListener) iin);
            }
            return new ICallbackActivationCodeResListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onGetCallbackActivationCodeRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // credit is read before errorcode, matching the Proxy's write order; reversing
                    // either side would swap the two values.
                    int credit = data.readInt();
                    int errorcode = data.readInt();
                    this.onGetCallbackActivationCodeRes(credit, errorcode);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side object that turns each method call into a transact on the remote binder.
         */
        private static class Proxy implements ICallbackActivationCodeResListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void
                    onGetCallbackActivationCodeRes(int credit, int errorcode)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(credit);
                    _data.writeInt(errorcode);
                    // FLAG_ONEWAY and a null reply: the call returns without waiting for the
                    // receiver.
                    mRemote.transact(TRANSACTION_onGetCallbackActivationCodeRes, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // Released in finally even if transact throws RemoteException.
                    _data.recycle();
                }
            }

        }
    }

}
