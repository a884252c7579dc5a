/*
 * Declares a one-way binder callback for room-list queries, carrying either a RoomInfo list or an
 * int error code. Stub decodes incoming transactions and dispatches them to the two abstract
 * methods, while Proxy encodes calls to a remote binder using the same codes and argument order.
 * asInterface decides which one a caller gets: the local implementation if the binder is in this
 * process, otherwise a new Proxy wrapping it.
 */
package com.priveria.yy.sdk.module.chatroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IGetRoomListListener extends IInterface {
    public static abstract class Stub extends Binder implements IGetRoomListListener {
        /**
         * Interface token shared by both ends; Proxy writes it first and enforceInterface rejects
         * any parcel carrying a different one.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.chatroom.IGetRoomListListener";

        /**
         * These codes are the only link between a Proxy call and the Stub case that handles it, so
         * both must agree.
         */
        static final int TRANSACTION_onGetRoomListReturn = 1;

        static final int TRANSACTION_onGetRoomListError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGetRoomListListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // When the binder is local, the object itself is returned and no parcels are involved.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGetRoomListListener))) {
                return ((IGetRoomListListener) iin);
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
                case TRANSACTION_onGetRoomListReturn: {
                    data.enforceInterface(DESCRIPTOR);
                    // Elements are recreated through RoomInfo.CREATOR in the order Proxy wrote
                    // them; a null list written by the sender arrives as null.
                    List<RoomInfo> roomInfos = data.createTypedArrayList(RoomInfo.CREATOR);
                    this.onGetRoomListReturn(roomInfos);
                    break;
                }
                case TRANSACTION_onGetRoomListError: {
                    data.enforceInterface(DESCRIPTOR);
                    int error = data.readInt();
                    this.onGetRoomListError(error);
                    break;
                }
                default: {
                    // Codes this stub does not know fall back to Binder, whose result becomes the
                    // return value.
                    result = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return result;
        }

        private static class Proxy implements IGetRoomListListener {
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
            public void onGetRoomListReturn(List<RoomInfo> roomInfos) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(roomInfos);
                    // One-way transact: no reply parcel is used, the sender does not block, and
                    // failures inside the receiver are not returned here.
                    mRemote.transact(Stub.TRANSACTION_onGetRoomListReturn, _data, null, FLAG_ONEWAY);
                } finally {
                    // The finally block returns the parcel to its pool whether or not transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override
            public void onGetRoomListError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    mRemote.transact(Stub.TRANSACTION_onGetRoomListError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onGetRoomListReturn(List<RoomInfo> roomInfos) throws RemoteException;

    public void onGetRoomListError(int error) throws RemoteException;
}
