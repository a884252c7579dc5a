/*
 * Defines a one-way Binder callback for a share gift fee result: success carries a fee, a mobile
 * string, a flag byte and an india fee and account type, failure carries a code and a text. A
 * caller holding an IBinder gets an implementation from Stub.asInterface, the object itself in the
 * same process or a Proxy otherwise. The Proxy writes the interface token and the arguments into a
 * Parcel and sends them under code 1 or 2; on the receiving side Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the matching method.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Parcel;
import android.os.RemoteException;

public interface IAppShareGiftFeeListener extends android.os.IInterface {
    public abstract void onGetAppShareGiftFeeSuccess(int addfee, String mobile, byte monthlyClearFlag, int indiaAddFee, int indiaAcctType) throws RemoteException;
    public abstract void onGetAppShareGiftFeeFailed(int result, String reason) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements
            com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener {
        /**
         * Interface token written by the Proxy and checked by onTransact; both sides must use the
         * same string, or enforceInterface rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener";
        /**
         * Codes shared by Proxy and onTransact; changing one on only one side routes calls to the
         * wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onGetAppShareGiftFeeSuccess = 1;
        static final int TRANSACTION_onGetAppShareGiftFeeFailed = 2;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
         * binder is used in its own process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process, in which case calls go straight
            // to the object without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener))) {
                return ((com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener) iin);
            }
            return new com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener.Stub.Proxy(obj);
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
                
                case TRANSACTION_onGetAppShareGiftFeeSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the fields in the exact order the Proxy writes them: int, string,
                    // byte, int, int.
                    int addfee = data.readInt();
                    String mobile = data.readString();
                    byte monthlyClearFlag = data.readByte();
                    int indiaAddFee = data.readInt();
                    int indiaAcctType = data.readInt();
                    this.onGetAppShareGiftFeeSuccess(addfee, mobile, monthlyClearFlag, indiaAddFee, indiaAcctType);
                    return true;
                }
                
                case TRANSACTION_onGetAppShareGiftFeeFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int reason = data.readInt();
                    String desc = data.readString();
                    this.onGetAppShareGiftFeeFailed(reason,desc);
                    return true;
                }

            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements
                com.priveria.yy.sdk.dialback.IAppShareGiftFeeListener {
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
                    onGetAppShareGiftFeeSuccess(int addfee, String mobile, byte monthlyClearFlag, int indiaAddFee, int indiaAcctType)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(addfee);
                    _data.writeString(mobile);
                    _data.writeByte(monthlyClearFlag);
                    _data.writeInt(indiaAddFee);
                    _data.writeInt(indiaAcctType);
                    // FLAG_ONEWAY with a null reply parcel: transact returns without waiting for
                    // the receiver, so nothing comes back and exceptions on the receiving side are
                    // not reported here.
                    mRemote.transact(TRANSACTION_onGetAppShareGiftFeeSuccess, _data, null, FLAG_ONEWAY);
                }
                finally {
                    // Recycled in finally so the pooled parcel is returned even if transact
                    // throws.
                    _data.recycle();
                }
            }
            
            @Override
            public void onGetAppShareGiftFeeFailed(int reason, String desc) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    _data.writeString(desc);
                    mRemote.transact(TRANSACTION_onGetAppShareGiftFeeFailed, _data, null, FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

        }
    }

}
