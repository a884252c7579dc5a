/*
 * Defines the cross-process contract for the user-info service and its Binder plumbing. A client
 * gets an IAppUserManager from asInterface; when the service is in another process, each call goes
 * through Proxy, which writes the interface token, the arguments and any listener binder into a
 * Parcel and sends them under a fixed transaction code. Stub.onTransact reads the same values in
 * the same order, calls the matching abstract method and writes a success marker. Only
 * getConfigInt returns data in the reply; the other methods carry a listener binder for later
 * results, except reportMicTestResult, which carries none. Proxy writes and Stub reads must match
 * code for code and field for field.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.service.IGetAuthTokenListener;
import com.priveria.yy.sdk.service.IFetchInviteCodeListener;
import com.priveria.yy.sdk.service.IResultListener;

/**
 * Binder interface of AppUserInfoManager: user info fetch and update, password, phone and config calls.
 */
public interface IAppUserManager extends IInterface {

    /**
     * The only method whose answer travels back in the Binder reply; every other method returns
     * void.
     */
    int getConfigInt(String key) throws RemoteException;

    void bindHuanjuId(String huanjuId, IResultListener listener) throws RemoteException;

    void fetchBuddyListVersions(IAppUserInfoListener listener) throws RemoteException;

    /**
     * columnNames and values travel as two independent arrays, so any pairing by index is left to
     * the implementation.
     */
    void fetchConfig(int type, String[] columnNames, String[] values, IGetConfigListener l) throws RemoteException;

    void fetchMyInviteCode(IFetchInviteCodeListener listener) throws RemoteException;

    void fetchOfficialUserInfo(String[] infoCols, IAppUserInfoListener listener) throws RemoteException;

    void fetchUserInfo(int[] uids, String[] infoCols, IAppUserInfoListener listener) throws RemoteException;

    void fetchUserInfoVersions(int[] uids, IAppUserInfoListener listener) throws RemoteException;

    void fetchVoiceModeByPhone(String phone, int version, IGetConfigListener listener) throws RemoteException;

    void getAuthTokenForVote(IGetAuthTokenListener listener) throws RemoteException;

    void reportMicTestResult(int[] keys, int[] values) throws RemoteException;

    void searchUsers(String key, IAppUserInfoListener listener) throws RemoteException;

    void syncMyUserInfo(IResultListener listener) throws RemoteException;

    void unbindEmail(String passwdMd5, IResultListener listener) throws RemoteException;

    void updateBuddyRemark(int buddyUid, String remark, IResultListener listener) throws RemoteException;

    /**
     * Both passwords cross the process boundary as raw byte arrays, unlike unbindEmail, which
     * sends its value as a String.
     */
    void updatePassword(byte[] oldPasswdMd5, byte[] passwdMd5, IResultListener listener) throws RemoteException;

    /**
     * The phone number travels as a 64-bit long here and in updateTelephone, while
     * fetchVoiceModeByPhone takes it as a String.
     */
    void updateTelGetPin(long phone, IGetPINListener listener) throws RemoteException;

    void updateTelephone(long phone, int pin, IResultListener listener) throws RemoteException;

    void updateUserInfo(String[] columnNames, String[] values, IResultListener listener) throws RemoteException;

    /**
     * Base for the service-side implementation: a subclass supplies the nineteen methods, and this
     * class turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements IAppUserManager {
        /**
         * Sent as the interface token by every Proxy call and checked by enforceInterface on
         * receipt, so both sides must hold the same string or each call is refused.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.userinfo.IAppUserManager";
        /**
         * Codes are matched by value on both sides, so a client and a service built with different
         * numbers would run the wrong method; they start at 1, which is
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getConfigInt = 1;
        static final int TRANSACTION_bindHuanjuId = 2;
        static final int TRANSACTION_fetchBuddyListVersions = 3;
        static final int TRANSACTION_fetchConfig = 4;
        static final int TRANSACTION_fetchMyInviteCode = 5;
        static final int TRANSACTION_fetchOfficialUserInfo = 6;
        static final int TRANSACTION_fetchUserInfo = 7;
        static final int TRANSACTION_fetchUserInfoVersions = 8;
        static final int TRANSACTION_fetchVoiceModeByPhone = 9;
        static final int TRANSACTION_getAuthTokenForVote = 10;
        static final int TRANSACTION_reportMicTestResult = 11;
        static final int TRANSACTION_searchUsers = 12;
        static final int TRANSACTION_syncMyUserInfo = 13;
        static final int TRANSACTION_unbindEmail = 14;
        static final int TRANSACTION_updateBuddyRemark = 15;
        static final int TRANSACTION_updatePassword = 16;
        static final int TRANSACTION_updateTelGetPin = 17;
        static final int TRANSACTION_updateTelephone = 18;
        static final int TRANSACTION_updateUserInfo = 19;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppUserManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds an interface only when obj was registered locally under DESCRIPTOR; the call
            // then runs directly, without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppUserManager) {
                return (IAppUserManager) iin;
            }
            // Any other binder is wrapped, and every call on it is marshalled through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder, so handing asBinder() to another process exports this
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads the arguments in exactly the order the matching Proxy method wrote
            // them; reading one field out of order would shift every later value.
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the framework's descriptor query without an interface token, since no
                // method is called.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getConfigInt: {
                // Throws SecurityException when the caller's token differs from DESCRIPTOR, before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                int _result = getConfigInt(key);
                // The marker must come before the result, because the Proxy calls readException
                // first and then readInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_bindHuanjuId: {
                data.enforceInterface(DESCRIPTOR);
                String huanjuId = data.readString();
                // The binder read here is null when the client sent a null listener.
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                bindHuanjuId(huanjuId, listener);
                // Void methods still write the marker, so the client's readException has something
                // to consume and learns that the call completed.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchBuddyListVersions: {
                data.enforceInterface(DESCRIPTOR);
                // The listener is the lone argument; nothing but the marker goes into the reply.
                IAppUserInfoListener listener = IAppUserInfoListener.Stub.asInterface(data.readStrongBinder());
                fetchBuddyListVersions(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchConfig: {
                data.enforceInterface(DESCRIPTOR);
                int type = data.readInt();
                // createStringArray returns null when the Proxy wrote a null array and an empty
                // array for a zero-length one, so the implementation can tell the two apart.
                String[] columnNames = data.createStringArray();
                String[] values = data.createStringArray();
                // The listener for this method is named l, and its binder comes last, after both
                // arrays.
                IGetConfigListener l = IGetConfigListener.Stub.asInterface(data.readStrongBinder());
                fetchConfig(type, columnNames, values, l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchMyInviteCode: {
                data.enforceInterface(DESCRIPTOR);
                IFetchInviteCodeListener listener = IFetchInviteCodeListener.Stub.asInterface(data.readStrongBinder());
                fetchMyInviteCode(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchOfficialUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                String[] infoCols = data.createStringArray();
                IAppUserInfoListener listener = IAppUserInfoListener.Stub.asInterface(data.readStrongBinder());
                fetchOfficialUserInfo(infoCols, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                // uids is read before infoCols, mirroring Proxy.fetchUserInfo; swapping the two
                // reads would take int data as strings.
                int[] uids = data.createIntArray();
                String[] infoCols = data.createStringArray();
                IAppUserInfoListener listener = IAppUserInfoListener.Stub.asInterface(data.readStrongBinder());
                fetchUserInfo(uids, infoCols, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchUserInfoVersions: {
                data.enforceInterface(DESCRIPTOR);
                int[] uids = data.createIntArray();
                IAppUserInfoListener listener = IAppUserInfoListener.Stub.asInterface(data.readStrongBinder());
                fetchUserInfoVersions(uids, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_fetchVoiceModeByPhone: {
                data.enforceInterface(DESCRIPTOR);
                String phone = data.readString();
                // version is read after phone and before the listener binder.
                int version = data.readInt();
                IGetConfigListener listener = IGetConfigListener.Stub.asInterface(data.readStrongBinder());
                fetchVoiceModeByPhone(phone, version, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getAuthTokenForVote: {
                data.enforceInterface(DESCRIPTOR);
                IGetAuthTokenListener listener = IGetAuthTokenListener.Stub.asInterface(data.readStrongBinder());
                getAuthTokenForVote(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_reportMicTestResult: {
                data.enforceInterface(DESCRIPTOR);
                // keys and values arrive as two separate int arrays whose lengths are not compared
                // here.
                int[] keys = data.createIntArray();
                int[] values = data.createIntArray();
                reportMicTestResult(keys, values);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_searchUsers: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                IAppUserInfoListener listener = IAppUserInfoListener.Stub.asInterface(data.readStrongBinder());
                searchUsers(key, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_syncMyUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                syncMyUserInfo(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unbindEmail: {
                data.enforceInterface(DESCRIPTOR);
                // The value arrives as a String, unlike updatePassword's byte arrays, so this read
                // must stay readString.
                String passwdMd5 = data.readString();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                unbindEmail(passwdMd5, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateBuddyRemark: {
                data.enforceInterface(DESCRIPTOR);
                // buddyUid is an int while the phone numbers in the telephone calls are longs;
                // each read width must match the Proxy's write.
                int buddyUid = data.readInt();
                String remark = data.readString();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                updateBuddyRemark(buddyUid, remark, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updatePassword: {
                data.enforceInterface(DESCRIPTOR);
                // createByteArray gives null when the Proxy wrote a null array, so a missing
                // password reaches the implementation as null rather than empty.
                byte[] oldPasswdMd5 = data.createByteArray();
                byte[] passwdMd5 = data.createByteArray();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                updatePassword(oldPasswdMd5, passwdMd5, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateTelGetPin: {
                data.enforceInterface(DESCRIPTOR);
                // readLong consumes eight bytes; reading an int instead would leave the listener
                // binder misaligned.
                long phone = data.readLong();
                IGetPINListener listener = IGetPINListener.Stub.asInterface(data.readStrongBinder());
                updateTelGetPin(phone, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateTelephone: {
                data.enforceInterface(DESCRIPTOR);
                long phone = data.readLong();
                int pin = data.readInt();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                updateTelephone(phone, pin, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateUserInfo: {
                data.enforceInterface(DESCRIPTOR);
                // Same two-array layout as fetchConfig, without the leading type int.
                String[] columnNames = data.createStringArray();
                String[] values = data.createStringArray();
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                updateUserInfo(columnNames, values, listener);
                reply.writeNoException();
                return true;
            }
            }
            // Any code not matched above goes to Binder's own handling, which covers framework
            // codes and reports unknown ones as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the service lives in another process; each method
         * blocks in transact until the remote onTransact returns.
         */
        private static class Proxy implements IAppUserManager {
            /**
             * The remote service's binder; every call is sent through it, and asBinder returns it
             * unchanged.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so passing it on hands over the
                // service itself.
                return mRemote;
            }

            @Override
            public int getConfigInt(String key) throws RemoteException {
                // Parcels come from a shared pool and go back in the finally block, even if
                // transact or readException throws; a parcel must not be used after recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first write, because the Stub calls enforceInterface
                    // before it reads anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Flag 0 makes this a two-way call: the thread waits for the reply, which is
                    // why a result can be read from it.
                    mRemote.transact(TRANSACTION_getConfigInt, data, reply, 0);
                    // Rethrows an exception that the service side recorded in the reply; on
                    // success it consumes the marker, so readInt lands on the result.
                    reply.readException();
                    // The value is read before the finally block recycles reply.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindHuanjuId(String huanjuId, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(huanjuId);
                    // A null listener is sent as a null binder; otherwise its binder is sent so
                    // the service can call back into this process.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindHuanjuId, data, reply, 0);
                    // Even with no result, readException must run so that a failure recorded by
                    // the service surfaces here as an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchBuddyListVersions(IAppUserInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener binder is the only value after the token.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchBuddyListVersions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchConfig(int type, String[] columnNames, String[] values, IGetConfigListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    // writeStringArray writes a length and then each string; a null array is sent
                    // as a negative length, so the Stub's createStringArray gets null.
                    data.writeStringArray(columnNames);
                    data.writeStringArray(values);
                    // The listener goes last, matching the order in which the Stub reads it.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchMyInviteCode(IFetchInviteCodeListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token and the listener are sent; the reply holds nothing but the
                    // marker.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchMyInviteCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchOfficialUserInfo(String[] infoCols, IAppUserInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only infoCols comes before the listener; unlike fetchUserInfo, no uid array
                    // is written.
                    data.writeStringArray(infoCols);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchOfficialUserInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchUserInfo(int[] uids, String[] infoCols, IAppUserInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // uids first, then infoCols, then the listener, the order in which the Stub
                    // reads them.
                    data.writeIntArray(uids);
                    data.writeStringArray(infoCols);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchUserInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchUserInfoVersions(int[] uids, IAppUserInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as fetchUserInfo without the infoCols array.
                    data.writeIntArray(uids);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchUserInfoVersions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void fetchVoiceModeByPhone(String phone, int version, IGetConfigListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(phone);
                    // version goes between the phone string and the listener binder.
                    data.writeInt(version);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_fetchVoiceModeByPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAuthTokenForVote(IGetAuthTokenListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Any result reaches the caller through the listener; the reply holds only the
                    // exception marker.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAuthTokenForVote, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportMicTestResult(int[] keys, int[] values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Two int arrays and no listener, so readException is the caller's only sign
                    // of how the call went.
                    data.writeIntArray(keys);
                    data.writeIntArray(values);
                    mRemote.transact(TRANSACTION_reportMicTestResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchUsers(String key, IAppUserInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // key is the only argument besides the listener.
                    data.writeString(key);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_searchUsers, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncMyUserInfo(IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No data besides the listener binder is sent.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_syncMyUserInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unbindEmail(String passwdMd5, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written with writeString, so the Stub must read it with readString, not
                    // createByteArray.
                    data.writeString(passwdMd5);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unbindEmail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateBuddyRemark(int buddyUid, String remark, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // buddyUid goes first as an int, then the remark string.
                    data.writeInt(buddyUid);
                    data.writeString(remark);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateBuddyRemark, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updatePassword(byte[] oldPasswdMd5, byte[] passwdMd5, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray writes a length and then the bytes; a null array is marked so
                    // that the Stub reads null back.
                    data.writeByteArray(oldPasswdMd5);
                    data.writeByteArray(passwdMd5);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updatePassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTelGetPin(long phone, IGetPINListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The phone number goes out as a 64-bit long.
                    data.writeLong(phone);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateTelGetPin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateTelephone(long phone, int pin, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phone);
                    // pin follows phone, and the Stub reads them back in this order.
                    data.writeInt(pin);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateTelephone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateUserInfo(String[] columnNames, String[] values, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // columnNames comes before values; exchanging them here without changing the
                    // Stub would swap names and values on the service side.
                    data.writeStringArray(columnNames);
                    data.writeStringArray(values);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_updateUserInfo, data, reply, 0);
                    // Failures recorded by the service are rethrown here, before the parcels are
                    // recycled.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}

