/*
 * Defines a cross-process interface for LBS selection, phone, PIN and activation-code checks,
 * audio auth code requests, version checks and a connection-state query, and provides both its
 * client and service ends. Callers turn an IBinder into an ILbs through Stub.asInterface. That
 * returns the service object itself when it lives in the same process, and otherwise wraps the
 * binder in a Proxy. Each Proxy method writes an interface token and its arguments into a Parcel,
 * sends a synchronous transaction tagged with a TRANSACTION_ code, and reads back the exception
 * status and, where the method has one, a boolean result. Stub.onTransact reads the same fields in
 * the same order and calls the abstract method that a service subclass implements, so both sides
 * must keep the argument order and numbering in step.
 */
package com.priveria.yy.sdk.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of LbsManager: LBS selection, PIN request and check, phone and version checks.
 */
public interface ILbs extends IInterface {

    /**
     * Returns the boolean the service method returned, carried back in the reply parcel. The
     * listener crosses as a binder reference, so the service receives a proxy it can call into the
     * caller's process.
     */
    boolean checkActCode(long telephone, String actCode, ICheckPhoneListener listener) throws RemoteException;

    boolean checkDetectedPhone(long telephone, ICheckPhoneListener listener) throws RemoteException;

    boolean checkPin(long telephone, int pin, ICheckPhoneListener listener) throws RemoteException;

    boolean checkVersion(int uid, int version, String versionName, ICheckVersionListener listener) throws RemoteException;

    boolean getAudioAuthCode(long phoneNo, IGetAudioAuthCodeListener listener) throws RemoteException;

    /**
     * The flag is passed through as a plain int. Its meaning rests with the service
     * implementation.
     */
    boolean getPin(long phoneNo, int flag, IGetPINListener listener) throws RemoteException;

    /**
     * Takes no arguments; the request holds only the interface token.
     */
    boolean isConnecting() throws RemoteException;

    /**
     * Returns nothing, but still waits for the reply so that an exception thrown by the service
     * reaches the caller.
     */
    void selectLbs(int countryCode) throws RemoteException;

    /**
     * Abstract service-side base: a subclass implements the eight methods, and this class decodes
     * incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ILbs {
        /**
         * Key under which the Stub registers itself through attachInterface, and also the token
         * written at the head of every request and checked by enforceInterface. If the two sides
         * disagree on it, every call fails that check.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.lbs.ILbs";
        /**
         * These codes are the wire protocol, starting at 1 (IBinder.FIRST_CALL_TRANSACTION). Proxy
         * and Stub must use the same number for each method, so renumbering one side breaks any
         * peer built against the old values.
         */
        static final int TRANSACTION_checkActCode = 1;
        static final int TRANSACTION_checkDetectedPhone = 2;
        static final int TRANSACTION_checkPin = 3;
        static final int TRANSACTION_checkVersion = 4;
        static final int TRANSACTION_getAudioAuthCode = 5;
        static final int TRANSACTION_getPin = 6;
        static final int TRANSACTION_isConnecting = 7;
        static final int TRANSACTION_selectLbs = 8;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, which is how asInterface avoids a Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives its own ILbs, called
         * directly with no parceling. Any other binder is wrapped in a new Proxy on each call.
         */
        public static ILbs asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILbs) {
                return (ILbs) iin;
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
            // Answers the standard descriptor query without enforceInterface, so a client can
            // learn which interface this binder serves.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_checkActCode: {
                // Consumes the interface token and throws SecurityException when it does not match
                // DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                long telephone = data.readLong();
                String actCode = data.readString();
                // A null binder from the caller turns into a null listener here, and the
                // implementation receives it as null.
                ICheckPhoneListener listener = ICheckPhoneListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = checkActCode(telephone, actCode, listener);
                // The no-exception marker must come before the result, because the Proxy calls
                // readException before it reads the int.
                reply.writeNoException();
                // Booleans travel as ints: 1 for true, 0 for false. The Proxy treats any nonzero
                // value as true.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_checkDetectedPhone: {
                data.enforceInterface(DESCRIPTOR);
                long telephone = data.readLong();
                ICheckPhoneListener listener = ICheckPhoneListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = checkDetectedPhone(telephone, listener);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_checkPin: {
                data.enforceInterface(DESCRIPTOR);
                long telephone = data.readLong();
                int pin = data.readInt();
                ICheckPhoneListener listener = ICheckPhoneListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = checkPin(telephone, pin, listener);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_checkVersion: {
                data.enforceInterface(DESCRIPTOR);
                // Read order is uid, version, versionName, listener, matching the Proxy's write
                // order. Swapping the two int reads would silently exchange uid and version.
                int uid = data.readInt();
                int version = data.readInt();
                String versionName = data.readString();
                ICheckVersionListener listener = ICheckVersionListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = checkVersion(uid, version, versionName, listener);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getAudioAuthCode: {
                data.enforceInterface(DESCRIPTOR);
                long phoneNo = data.readLong();
                IGetAudioAuthCodeListener listener = IGetAudioAuthCodeListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = getAudioAuthCode(phoneNo, listener);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getPin: {
                data.enforceInterface(DESCRIPTOR);
                long phoneNo = data.readLong();
                int flag = data.readInt();
                IGetPINListener listener = IGetPINListener.Stub.asInterface(data.readStrongBinder());
                boolean _result = getPin(phoneNo, flag, listener);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isConnecting: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isConnecting();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_selectLbs: {
                data.enforceInterface(DESCRIPTOR);
                int countryCode = data.readInt();
                // A void method, so the reply carries only the no-exception marker and the Proxy
                // reads nothing after it.
                selectLbs(countryCode);
                reply.writeNoException();
                return true;
            }
            }
            // Unmatched codes go to Binder.onTransact, which handles the system-defined codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILbs {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Hands back the remote binder, not this wrapper, so the proxy can itself be
                // written into a Parcel.
                return mRemote;
            }

            @Override
            public boolean checkActCode(long telephone, String actCode, ICheckPhoneListener listener) throws RemoteException {
                // Both parcels come from the shared pool and are returned to it in the finally
                // block, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(telephone);
                    data.writeString(actCode);
                    // A null listener is sent as a null binder rather than failing on asBinder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes the call synchronous: the calling thread waits until the
                    // service's onTransact returns. If the service process has died, transact
                    // throws a RemoteException.
                    mRemote.transact(TRANSACTION_checkActCode, data, reply, 0);
                    // Rethrows on this side any exception the service recorded in the reply. It
                    // comes first because the exception header sits before the result in the
                    // parcel.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkDetectedPhone(long telephone, ICheckPhoneListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(telephone);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_checkDetectedPhone, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkPin(long telephone, int pin, ICheckPhoneListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(telephone);
                    data.writeInt(pin);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_checkPin, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkVersion(int uid, int version, String versionName, ICheckVersionListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeInt(version);
                    data.writeString(versionName);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Sends uid, version, versionName and then the listener. Any change to this
                    // sequence must be mirrored in the TRANSACTION_checkVersion case of
                    // onTransact.
                    mRemote.transact(TRANSACTION_checkVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getAudioAuthCode(long phoneNo, IGetAudioAuthCodeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phoneNo);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAudioAuthCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getPin(long phoneNo, int flag, IGetPINListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phoneNo);
                    data.writeInt(flag);
                    // The flag goes between the phone number and the listener, matching the read
                    // order in the TRANSACTION_getPin case.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getPin, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnecting() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds only the token; the reply holds the exception status and
                    // the boolean.
                    mRemote.transact(TRANSACTION_isConnecting, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void selectLbs(int countryCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(countryCode);
                    mRemote.transact(TRANSACTION_selectLbs, data, reply, 0);
                    // There is no result to read, but the call still checks for a service-side
                    // exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}

