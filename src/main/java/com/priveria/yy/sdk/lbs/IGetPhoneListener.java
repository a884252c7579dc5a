/*
 * Reports the result of a phone-number lookup across processes as one of three one-way Binder
 * calls. The calls carry the number and whether it is already registered, an error code, or the
 * text and destination of an SMS to send. The receiving side subclasses Stub and implements all
 * three. asInterface gives the sender the Stub itself when it lives in the same process, and a
 * Proxy otherwise. For each code, the Proxy method and the matching onTransact case write and read
 * the same fields in the same order after the interface token, so they must change together.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One-way callback of a current-phone lookup, or the SMS the lookup asks the user to send.
 */
public interface IGetPhoneListener extends IInterface {

    void onGetPhoneSucceed(String phoneNum, boolean isAlreadyRegistered) throws RemoteException;

    void onGetPhoneFailed(int error) throws RemoteException;

    void onSendSmsRequired(String smsContent, String smsTargetNumber) throws RemoteException;

    public static abstract class Stub extends Binder implements IGetPhoneListener {
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.IGetPhoneListener";
        static final int TRANSACTION_onGetPhoneSucceed = 1;
        static final int TRANSACTION_onGetPhoneFailed = 2;
        /**
         * Each code selects one case in onTransact and is sent by exactly one Proxy method, so the
         * values must stay equal on both sides.
         */
        static final int TRANSACTION_onSendSmsRequired = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null. The descriptor attached in the constructor lets
         * queryLocalInterface return the local Stub, so same-process calls skip the Parcel.
         */
        public static IGetPhoneListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetPhoneListener) {
                return (IGetPhoneListener) iin;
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
            case TRANSACTION_onGetPhoneSucceed: {
                data.enforceInterface(DESCRIPTOR);
                String phoneNum = data.readString();
                // The boolean travels as an int: the Proxy writes 1 or 0, and any nonzero value
                // reads back as true.
                boolean isAlreadyRegistered = data.readInt() != 0;
                onGetPhoneSucceed(phoneNum, isAlreadyRegistered);
                return true;
            }
            case TRANSACTION_onGetPhoneFailed: {
                data.enforceInterface(DESCRIPTOR);
                int error = data.readInt();
                onGetPhoneFailed(error);
                return true;
            }
            case TRANSACTION_onSendSmsRequired: {
                data.enforceInterface(DESCRIPTOR);
                // Content is read before the target number, matching the order in which the
                // Proxy's onSendSmsRequired writes them; swapping either side alone would swap the
                // two strings.
                String smsContent = data.readString();
                String smsTargetNumber = data.readString();
                onSendSmsRequired(smsContent, smsTargetNumber);
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGetPhoneListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onGetPhoneSucceed(String phoneNum, boolean isAlreadyRegistered) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(phoneNum);
                    data.writeInt(isAlreadyRegistered ? 1 : 0);
                    // With FLAG_ONEWAY, transact queues the call and returns at once with no reply
                    // parcel. The parcel is recycled in finally whether or not transact throws.
                    mRemote.transact(TRANSACTION_onGetPhoneSucceed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onGetPhoneFailed(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    mRemote.transact(TRANSACTION_onGetPhoneFailed, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSendSmsRequired(String smsContent, String smsTargetNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(smsContent);
                    data.writeString(smsTargetNumber);
                    // A null string survives the trip, because writeString and readString carry
                    // null as a distinct value.
                    mRemote.transact(TRANSACTION_onSendSmsRequired, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
