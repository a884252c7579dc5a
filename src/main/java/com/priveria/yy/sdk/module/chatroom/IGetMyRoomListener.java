/*
 * Defines a one-way binder callback that delivers either a list of RoomInfo or an int error code.
 * The nested Stub is the receiving side: onTransact checks the interface token, unpacks the
 * arguments and calls the matching abstract method. Proxy is the sending side; it packs the same
 * arguments in the same order and transacts without waiting for a reply. asInterface picks between
 * them, handing back the local object when caller and implementer share a process.
 */
package com.priveria.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGetMyRoomListener extends IInterface {
    public static abstract class Stub extends Binder implements IGetMyRoomListener {
        /**
         * Token written by Proxy and checked by enforceInterface; both ends must use this exact
         * string or the incoming call is rejected with an exception.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.chatroom.IGetMyRoomListener";

        /**
         * Transaction codes are shared between Stub and Proxy; changing one side alone would route
         * calls to the wrong method.
         */
        static final int TRANSACTION_onGetMyRoomReturn = 1;

        static final int TRANSACTION_onGetMyRoomError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGetMyRoomListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGetMyRoomListener))) {
                return ((IGetMyRoomListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_onGetMyRoomReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list with RoomInfo.CREATOR; a list written as null comes back
                    // null.
                    List<RoomInfo> roomInfos = data.createTypedArrayList(RoomInfo.CREATOR);
                    this.onGetMyRoomReturn(roomInfos);
                    break;
                }
                case TRANSACTION_onGetMyRoomError: {
                    data.enforceInterface(DESCRIPTOR);
                    int error = data.readInt();
                    this.onGetMyRoomError(error);
                    break;
                }
                default: {
                    // Unknown codes go to Binder, which returns false for codes it does not
                    // handle.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }

        private static class Proxy implements IGetMyRoomListener {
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
            public void onGetMyRoomReturn(List<RoomInfo> roomInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomInfos);
                    // FLAG_ONEWAY with no reply parcel: the call returns without waiting, and
                    // exceptions thrown by the receiver are not reported back to this caller.
                    mRemote.transact(Stub.TRANSACTION_onGetMyRoomReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetMyRoomError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onGetMyRoomError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onGetMyRoomReturn(List<RoomInfo> roomInfos) throws RemoteException;

    public void onGetMyRoomError(int error) throws RemoteException;
}
