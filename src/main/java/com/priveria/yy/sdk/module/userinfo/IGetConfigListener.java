/*
 * Defines the binder callback that returns fetched config values as parallel arrays of column
 * names and ints. A Stub decodes incoming transactions and a Proxy encodes outgoing ones.
 * asInterface picks the local object for an in-process binder and a Proxy for a remote one. Both
 * Proxy calls are one-way, so the sender does not wait and no reply is written.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGetConfigListener extends IInterface {
    abstract class Stub extends Binder implements IGetConfigListener {
        /**
         * This shared token is checked by enforceInterface, so changing it on one side breaks
         * remote calls.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.userinfo.IGetConfigListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetConfigListener asInterface(IBinder obj){
            if(obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(iin != null && iin instanceof IGetConfigListener){
                return (IGetConfigListener)iin;
            }else
            {
                return new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The Proxy and onTransact must agree on these position-based codes.
         */
        static final int TRANSACTION_onFetchSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFetchFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFetchSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order mirrors the Proxy's write order: names first, then values. A
                    // null array written by the Proxy comes back as null.
                    String[] _arg0 = data.createStringArray();
                    int[] _arg1 = data.createIntArray();
                    this.onFetchSuccess(_arg0,_arg1);
                    return true;
                }
                // No reply is written, because the call arrives one-way.
                case TRANSACTION_onFetchFailed:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onFetchFailed(_arg0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGetConfigListener{
            private IBinder mRemote;

            Proxy (IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onFetchSuccess(String[] colNames, int[] intValues) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // colNames[i] pairs with intValues[i]. The arrays are written separately, so
                    // the receiver depends on their indexes lining up.
                    _data.writeStringArray(colNames);
                    _data.writeIntArray(intValues);
                    // One-way call: it returns once the data is queued and takes no reply parcel.
                    mRemote.transact(Stub.TRANSACTION_onFetchSuccess,_data, null, Binder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }

            @Override
            public void onFetchFailed(int res) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    mRemote.transact(Stub.TRANSACTION_onFetchFailed,_data,null,Binder.FLAG_ONEWAY);
                }
                finally
                {
                    _data.recycle();
                }
            }
        }
    }

    public void onFetchSuccess(String[] colNames, int[] intValues) throws RemoteException;
    public void onFetchFailed(int res) throws RemoteException;
}
