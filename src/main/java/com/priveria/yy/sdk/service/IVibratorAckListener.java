/*
 * Single-method Binder interface that carries onRevShakeAck(seqId) between processes. Stub unpacks
 * transaction code 1 into the call. Proxy is used when the binder belongs to another process; it
 * packs the descriptor and seqId and sends them one-way, so the sender never blocks on the
 * receiver.
 */
package com.priveria.yy.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVibratorAckListener extends IInterface {

    void onRevShakeAck(int seqId) throws RemoteException;

    public static abstract class Stub extends Binder implements IVibratorAckListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.service.IVibratorAckListener";
        /**
         * The only code this interface handles besides INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_onRevShakeAck = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVibratorAckListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in this process yields the Stub itself, with no Proxy in between.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVibratorAckListener) {
                return (IVibratorAckListener) iin;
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
            case TRANSACTION_onRevShakeAck: {
                // enforceInterface rejects a parcel whose token is not DESCRIPTOR before seqId is
                // read.
                data.enforceInterface(DESCRIPTOR);
                int seqId = data.readInt();
                onRevShakeAck(seqId);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVibratorAckListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRevShakeAck(int seqId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(seqId);
                    // FLAG_ONEWAY with a null reply: transact returns without waiting for
                    // onRevShakeAck to run remotely.
                    mRemote.transact(TRANSACTION_onRevShakeAck, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The Parcel is returned to the pool even when transact throws.
                    data.recycle();
                }
            }

        }
    }
}
