/*
 * Binder IPC contract with two calls, check and patch, each taking path strings and returning a
 * boolean. Stub receives a transaction, verifies the interface token, reads the strings in order,
 * runs the local implementation and replies with a no-exception header and the result as an int.
 * Proxy mirrors this on the caller side: it writes the token and the strings in the same order,
 * sends a blocking transaction and decodes the reply. The argument order and the transaction codes
 * must match on both sides, or the receiver reads the wrong fields.
 */
package com.priveria.yy.sdk.patch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPatchManager extends IInterface {
    /**
     * check patch
     * 
     * @param workDirPath
     *          work directory path
     * @return true if check patch successfully or false
     * @throws RemoteException
     */
    public boolean check(String workDirPath) throws RemoteException;

    /**
     * patch apk
     * 
     * @param workDirPath
     *          work directory path
     * @param apkPath
     *          full apk path
     * @param patchPath
     *          full patch path
     * @return true if patch apk successfully or false
     * @throws RemoteException
     */
    public boolean patch(String workDirPath, String apkPath, String patchPath) throws RemoteException;

    public abstract static class Stub extends Binder implements IPatchManager {
        /**
         * Interface token that Proxy writes first and Stub enforces; a mismatch makes
         * enforceInterface throw SecurityException.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.patch.IPatchManager";

        /**
         * Shared by Stub and Proxy; they are offset from FIRST_CALL_TRANSACTION so they stay clear
         * of system codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_check = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_patch = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; an object in the same process is returned directly, with no parceling;
         * anything else gets a new Proxy on each call.
         */
        public static IPatchManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPatchManager))) {
                return ((IPatchManager) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_check: {
                    // The token comes before the arguments in the parcel, so it must be read and
                    // checked first.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.check(_arg0);
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0; the proxy treats any nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_patch: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Reads workDirPath, apkPath and patchPath in the exact order the proxy wrote
                    // them.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.patch(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not handled here go to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPatchManager {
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
            public boolean check(String workDirPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(workDirPath);
                    // Flags 0 make this a two-way call: the caller's thread blocks until the
                    // remote check returns.
                    mRemote.transact(Stub.TRANSACTION_check, _data, _reply, 0);
                    // Rethrows an exception written by the remote side; otherwise it consumes the
                    // no-exception header so readInt gets the result.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Runs even when transact throws, so both pooled parcels are always returned.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean patch(String workDirPath, String apkPath, String patchPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(workDirPath);
                    _data.writeString(apkPath);
                    _data.writeString(patchPath);
                    mRemote.transact(Stub.TRANSACTION_patch, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
