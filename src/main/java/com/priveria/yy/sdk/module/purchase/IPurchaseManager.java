/*
 * Exposes five purchase requests over Binder: fetching the product list, creating an order id,
 * cancelling, verifying and querying past orders. Each Proxy method writes the descriptor, its
 * arguments in declared order and then the listener's Binder, and blocks in transact until the
 * reply arrives. Stub.onTransact reads the same fields in the same order, turns the listener
 * Binder back into a listener through that listener's own Stub.asInterface, and calls the
 * implementation. It then writes an empty-exception header followed by the int that the
 * implementation returned. The int comes back synchronously, while the outcome of the request
 * arrives later through the listener's one-way callbacks.
 */
package com.priveria.yy.sdk.module.purchase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of PurchaseManager; each request reports its server reply to its listener.
 */
public interface IPurchaseManager extends IInterface {

    int sendGetProductList(IGetProductInfoListListener l) throws RemoteException;

    int sendGetOrderId(String productId, String price, int quantity, String productTitle, String currency_unit, IGetOrderIdListener l) throws RemoteException;

    int sendCancelOrder(long orderId, ICancelOrderListener l) throws RemoteException;

    int sendVerifyOrder(long orderId, String token, String gpPurchaseId, String packageName, IVerifyOrderListener l) throws RemoteException;

    int sendQueryHistoryOrder(int beginTimeSec, int endTimeSec, IQueryHistoryOrderListener l) throws RemoteException;

    public static abstract class Stub extends Binder implements IPurchaseManager {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.purchase.IPurchaseManager";
        /**
         * Codes 1 to 5 follow the method order; the Proxy and onTransact must keep the same number
         * for each method, or a call would be unpacked with another method's field layout.
         */
        static final int TRANSACTION_sendGetProductList = 1;
        static final int TRANSACTION_sendGetOrderId = 2;
        static final int TRANSACTION_sendCancelOrder = 3;
        static final int TRANSACTION_sendVerifyOrder = 4;
        static final int TRANSACTION_sendQueryHistoryOrder = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPurchaseManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // When the manager lives in the same process, callers get the implementation itself,
            // and its listener arguments are passed as plain objects.
            if (iin instanceof IPurchaseManager) {
                return (IPurchaseManager) iin;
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
                // Answers the generic Binder descriptor query without running any request.
                return true;
            case TRANSACTION_sendGetProductList: {
                data.enforceInterface(DESCRIPTOR);
                // readStrongBinder yields null when the caller sent no listener, and asInterface
                // then returns null, so the implementation may receive a null listener.
                IGetProductInfoListListener l = IGetProductInfoListListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetProductList(l);
                // writeNoException writes the header that the Proxy's readException consumes
                // before it reads the int; leaving it out would shift the result by one field.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendGetOrderId: {
                data.enforceInterface(DESCRIPTOR);
                // These five reads and the listener read mirror the Proxy's writes field for
                // field; price travels as a String and quantity as an int.
                String productId = data.readString();
                String price = data.readString();
                int quantity = data.readInt();
                String productTitle = data.readString();
                String currency_unit = data.readString();
                IGetOrderIdListener l = IGetOrderIdListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendGetOrderId(productId, price, quantity, productTitle, currency_unit, l);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendCancelOrder: {
                data.enforceInterface(DESCRIPTOR);
                // The order id is 8 bytes here and in the cancel and verify listeners, so the same
                // long value can be matched in the callback.
                long orderId = data.readLong();
                ICancelOrderListener l = ICancelOrderListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendCancelOrder(orderId, l);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendVerifyOrder: {
                data.enforceInterface(DESCRIPTOR);
                long orderId = data.readLong();
                String token = data.readString();
                String gpPurchaseId = data.readString();
                String packageName = data.readString();
                IVerifyOrderListener l = IVerifyOrderListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendVerifyOrder(orderId, token, gpPurchaseId, packageName, l);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_sendQueryHistoryOrder: {
                data.enforceInterface(DESCRIPTOR);
                // Both bounds are 32-bit ints of seconds, read in begin-then-end order; the Stub
                // passes them on without checking that begin is before end.
                int beginTimeSec = data.readInt();
                int endTimeSec = data.readInt();
                IQueryHistoryOrderListener l = IQueryHistoryOrderListener.Stub.asInterface(data.readStrongBinder());
                int _result = sendQueryHistoryOrder(beginTimeSec, endTimeSec, l);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            }
            // Any other code is left to Binder's default handling, which reports it as not
            // handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPurchaseManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int sendGetProductList(IGetProductInfoListListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null Binder; otherwise the Binder of a local
                    // Stub is sent, through which the remote side can call back.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call, so the calling thread waits until
                    // the implementation has returned and the reply is filled.
                    mRemote.transact(TRANSACTION_sendGetProductList, data, reply, 0);
                    // readException throws if the reply records an exception instead of the empty
                    // header, so the int is read only after a normal return.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels are recycled in finally, so a RemoteException from transact or
                    // readException does not leak either one.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGetOrderId(String productId, String price, int quantity, String productTitle, String currency_unit, IGetOrderIdListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order here is the wire contract with the sendGetOrderId case in
                    // onTransact; adding a parameter means inserting it at the same position on
                    // both sides.
                    data.writeString(productId);
                    data.writeString(price);
                    data.writeInt(quantity);
                    data.writeString(productTitle);
                    data.writeString(currency_unit);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendGetOrderId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendCancelOrder(long orderId, ICancelOrderListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The long id is written before the listener Binder, matching the readLong
                    // then readStrongBinder order on the receiving side.
                    data.writeLong(orderId);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendCancelOrder, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendVerifyOrder(long orderId, String token, String gpPurchaseId, String packageName, IVerifyOrderListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The three strings follow the id in the order token, gpPurchaseId,
                    // packageName, which the Stub reads back positionally.
                    data.writeLong(orderId);
                    data.writeString(token);
                    data.writeString(gpPurchaseId);
                    data.writeString(packageName);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendVerifyOrder, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendQueryHistoryOrder(int beginTimeSec, int endTimeSec, IQueryHistoryOrderListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The begin bound is written first, and the Stub reads it first.
                    data.writeInt(beginTimeSec);
                    data.writeInt(endTimeSec);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryHistoryOrder, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
