/*
 * A binder interface for calls into the service process. Twelve getters hand back other managers'
 * binders. The remaining calls carry login, registration, logout and settings requests, mostly
 * with an IResultListener binder for the answer. A caller gets an IYYClient from Stub.asInterface,
 * which in another process is a Proxy. The Proxy writes the interface token and the arguments into
 * a Parcel, makes a blocking transact with the method's code, and reads any exception and result
 * from the reply. On the service side, Stub.onTransact checks the token, reads the arguments in
 * the same order, calls the implementation and writes the result back. Each method's code,
 * argument order and argument types must agree between its Proxy method and its onTransact case.
 */
package com.priveria.yy.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.priveria.yy.sdk.config.IConfig;
import com.priveria.yy.sdk.dialback.IDialbackCallManager;
import com.priveria.yy.sdk.lbs.ILbs;
import com.priveria.yy.sdk.linkd.ILinkd;
import com.priveria.yy.sdk.module.friend.IAppBuddyManager;
import com.priveria.yy.sdk.module.friend.IAppUserQuerier;
import com.priveria.yy.sdk.module.msg.IMsgManager;
import com.priveria.yy.sdk.module.news.child.IChildNewsManager;
import com.priveria.yy.sdk.module.news.parent.INewsManager;
import com.priveria.yy.sdk.module.purchase.IPurchaseManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserManager;
import com.priveria.yy.sdk.patch.IPatchManager;
import com.priveria.yy.sdk.service.IResultListener;

/**
 * The binder YYService hands to its callers (YYClient is the implementation): the managers' own
 * binders, and the login, register and logout calls, each reaching the manager that does the work.
 */
public interface IYYClient extends IInterface {

    /**
     * In another process, every manager getter returns whatever the manager's own Stub.asInterface
     * makes of the binder in the reply. It never returns a copy of the manager.
     */
    IConfig config() throws RemoteException;

    ILinkd linkd() throws RemoteException;

    ILbs lbs() throws RemoteException;

    IMsgManager msgManager() throws RemoteException;

    IPurchaseManager purchaseManager() throws RemoteException;

    INewsManager parentNewsManager() throws RemoteException;

    IChildNewsManager childNewsManager() throws RemoteException;

    IDialbackCallManager dialbackCallManager() throws RemoteException;

    IAppUserManager appUserManager() throws RemoteException;

    IAppBuddyManager appBuddyManager() throws RemoteException;

    IAppUserQuerier appUserQuerier() throws RemoteException;

    IPatchManager patchManager() throws RemoteException;

    /**
     * phone travels as a String here, while the other phone-based calls send it as a long.
     */
    void loginDirectly(String phone, IResultListener l) throws RemoteException;

    /**
     * keys and values are sent as two separate string arrays. A null array arrives as null and an
     * empty one as empty.
     */
    void registerPhoneAndLogin(long myPhone, boolean registerAgain, IResultListener l, String[] keys, String[] values, int registerType, int roleType) throws RemoteException;

    /**
     * pinCode is sent as a byte array. A null array arrives as null on the service side.
     */
    void registerPhoneAndLoginWithPinCode(long myPhone, byte[] pinCode, boolean registerAgain, IResultListener l, String[] keys, String[] values, String inviteCode) throws RemoteException;

    void loginBy3rdPlatform(int authType, String[] keys, String[] values, IResultListener l) throws RemoteException;

    void registerAndLoginBy3rdPlatform(int registerType, String[] keys, String[] values, IResultListener l) throws RemoteException;

    void loginWithPassword(String userName, String passwdMd5, IResultListener l) throws RemoteException;

    void loginWithPinCode(long phone, byte[] pinCode, boolean forceGetCookie, IResultListener l) throws RemoteException;

    void loginWithPinCodeResetPasswd(long phone, byte[] pinCode, IResultListener l) throws RemoteException;

    /**
     * Like every void call here, it returns once the service method has returned. Any outcome the
     * service reports afterwards can only come through l, since the reply carries no result.
     */
    void logoutFromServer(IResultListener l) throws RemoteException;

    /**
     * Takes no listener, unlike logoutFromServer, so the caller learns nothing beyond whether the
     * call itself threw.
     */
    void logoutLocal() throws RemoteException;

    void setLogLevel(int lvl) throws RemoteException;

    void setDebug(boolean debug) throws RemoteException;

    void enableSyncContact(boolean enable) throws RemoteException;

    void enableObserveContact(boolean enable) throws RemoteException;

    /**
     * The only call with a boolean result. It crosses the binder as an int, 1 for true and 0 for
     * false.
     */
    boolean notifyNewMissCall(long recordId) throws RemoteException;

    void notifyNewRecommends() throws RemoteException;

    /**
     * Both timestamp readers return a long taken straight from the reply.
     */
    long getLastFetchBuddyTs() throws RemoteException;

    long getLastAddFriendResTs() throws RemoteException;

    void startFetchOfficialUserList(boolean regist, IResultListener l) throws RemoteException;

    void updateLanguageType(int languageIndex) throws RemoteException;

    /**
     * step and playType are widened to int for the parcel and cast back to short on the service
     * side, so any short value survives unchanged.
     */
    void reportPlayError(short step, short playType, int vid, int apiVer, int error, int extra, String model) throws RemoteException;

    /**
     * Base class for the service-side implementation. It registers itself under DESCRIPTOR so that
     * callers in its own process get it directly, and onTransact turns each incoming transaction
     * into a call on the abstract methods.
     */
    public static abstract class Stub extends Binder implements IYYClient {
        /**
         * Each Proxy call writes this token first and enforceInterface checks it in each case. It
         * is also the key that queryLocalInterface looks up and the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.client.IYYClient";
        /**
         * Codes start at 1, Binder's first code for user calls. Each code must be the same in the
         * Stub case and the Proxy call; changing one without the other sends a call to the wrong
         * method with misread arguments.
         */
        static final int TRANSACTION_config = 1;
        static final int TRANSACTION_linkd = 2;
        static final int TRANSACTION_lbs = 3;
        static final int TRANSACTION_msgManager = 4;
        static final int TRANSACTION_purchaseManager = 5;
        static final int TRANSACTION_parentNewsManager = 6;
        static final int TRANSACTION_childNewsManager = 7;
        static final int TRANSACTION_dialbackCallManager = 8;
        static final int TRANSACTION_appUserManager = 9;
        static final int TRANSACTION_appBuddyManager = 10;
        static final int TRANSACTION_appUserQuerier = 11;
        static final int TRANSACTION_patchManager = 12;
        static final int TRANSACTION_loginDirectly = 13;
        static final int TRANSACTION_registerPhoneAndLogin = 14;
        static final int TRANSACTION_registerPhoneAndLoginWithPinCode = 15;
        static final int TRANSACTION_loginBy3rdPlatform = 16;
        static final int TRANSACTION_registerAndLoginBy3rdPlatform = 17;
        static final int TRANSACTION_loginWithPassword = 18;
        static final int TRANSACTION_loginWithPinCode = 19;
        static final int TRANSACTION_loginWithPinCodeResetPasswd = 20;
        static final int TRANSACTION_logoutFromServer = 21;
        static final int TRANSACTION_logoutLocal = 22;
        static final int TRANSACTION_setLogLevel = 23;
        static final int TRANSACTION_setDebug = 24;
        static final int TRANSACTION_enableSyncContact = 25;
        static final int TRANSACTION_enableObserveContact = 26;
        static final int TRANSACTION_notifyNewMissCall = 27;
        static final int TRANSACTION_notifyNewRecommends = 28;
        static final int TRANSACTION_getLastFetchBuddyTs = 29;
        static final int TRANSACTION_getLastAddFriendResTs = 30;
        static final int TRANSACTION_startFetchOfficialUserList = 31;
        static final int TRANSACTION_updateLanguageType = 32;
        static final int TRANSACTION_reportPlayError = 33;

        public Stub() {
            // Makes queryLocalInterface on this binder return this object, which lets asInterface
            // skip the proxy inside the service's own process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IYYClient asInterface(IBinder obj) {
            // A null binder gives null and never a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Within the same process the implementation itself is returned, so calls run directly
            // on the caller's thread, without parcels.
            if (iin instanceof IYYClient) {
                return (IYYClient) iin;
            }
            // In another process, every call on the returned object becomes a transaction on obj.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's request for the interface name, with no token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_config: {
                // enforceInterface throws SecurityException when the token is not DESCRIPTOR, so a
                // parcel built for another interface is refused before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                IConfig _result = config();
                // Marks the reply as successful. The proxy's readException consumes this marker
                // before it reads the binder that follows.
                reply.writeNoException();
                // A null manager is sent as a null binder instead of failing on asBinder. Every
                // getter case below follows this same layout, with nothing after the token and one
                // binder in the reply.
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_linkd: {
                data.enforceInterface(DESCRIPTOR);
                ILinkd _result = linkd();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_lbs: {
                data.enforceInterface(DESCRIPTOR);
                ILbs _result = lbs();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_msgManager: {
                data.enforceInterface(DESCRIPTOR);
                IMsgManager _result = msgManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_purchaseManager: {
                data.enforceInterface(DESCRIPTOR);
                IPurchaseManager _result = purchaseManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_parentNewsManager: {
                data.enforceInterface(DESCRIPTOR);
                INewsManager _result = parentNewsManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_childNewsManager: {
                data.enforceInterface(DESCRIPTOR);
                IChildNewsManager _result = childNewsManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_dialbackCallManager: {
                data.enforceInterface(DESCRIPTOR);
                IDialbackCallManager _result = dialbackCallManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_appUserManager: {
                data.enforceInterface(DESCRIPTOR);
                IAppUserManager _result = appUserManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_appBuddyManager: {
                data.enforceInterface(DESCRIPTOR);
                IAppBuddyManager _result = appBuddyManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_appUserQuerier: {
                data.enforceInterface(DESCRIPTOR);
                IAppUserQuerier _result = appUserQuerier();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            case TRANSACTION_patchManager: {
                data.enforceInterface(DESCRIPTOR);
                IPatchManager _result = patchManager();
                reply.writeNoException();
                reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                return true;
            }
            // Reads the token, then the phone as a String, then the listener binder. The reply
            // carries only the success marker.
            case TRANSACTION_loginDirectly: {
                data.enforceInterface(DESCRIPTOR);
                String phone = data.readString();
                // A null binder here means the caller passed no listener, and the implementation
                // receives whatever asInterface makes of it.
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                loginDirectly(phone, l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_registerPhoneAndLogin: {
                data.enforceInterface(DESCRIPTOR);
                // Read order: long phone, flag as int, listener binder, keys array, values array,
                // registerType int, roleType int. The proxy writes them in exactly this order.
                long myPhone = data.readLong();
                // Booleans cross as ints, and any nonzero value reads as true.
                boolean registerAgain = data.readInt() != 0;
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                String[] keys = data.createStringArray();
                String[] values = data.createStringArray();
                int registerType = data.readInt();
                int roleType = data.readInt();
                registerPhoneAndLogin(myPhone, registerAgain, l, keys, values, registerType, roleType);
                reply.writeNoException();
                return true;
            }
            // Read order: long phone, pin bytes, flag as int, listener, keys, values, then the
            // invite code string. Here pinCode sits between the phone and the flag, so this layout
            // is not registerPhoneAndLogin's with one field added at the end.
            case TRANSACTION_registerPhoneAndLoginWithPinCode: {
                data.enforceInterface(DESCRIPTOR);
                long myPhone = data.readLong();
                byte[] pinCode = data.createByteArray();
                boolean registerAgain = data.readInt() != 0;
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                String[] keys = data.createStringArray();
                String[] values = data.createStringArray();
                String inviteCode = data.readString();
                registerPhoneAndLoginWithPinCode(myPhone, pinCode, registerAgain, l, keys, values, inviteCode);
                reply.writeNoException();
                return true;
            }
            // Here the listener comes last, after the two arrays, whereas both register-by-phone
            // cases read it before the arrays.
            case TRANSACTION_loginBy3rdPlatform: {
                data.enforceInterface(DESCRIPTOR);
                int authType = data.readInt();
                String[] keys = data.createStringArray();
                String[] values = data.createStringArray();
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                loginBy3rdPlatform(authType, keys, values, l);
                reply.writeNoException();
                return true;
            }
            // Same layout as loginBy3rdPlatform, with registerType in place of authType.
            case TRANSACTION_registerAndLoginBy3rdPlatform: {
                data.enforceInterface(DESCRIPTOR);
                int registerType = data.readInt();
                String[] keys = data.createStringArray();
                String[] values = data.createStringArray();
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                registerAndLoginBy3rdPlatform(registerType, keys, values, l);
                reply.writeNoException();
                return true;
            }
            // Read order: user name string, passwdMd5 string, listener binder.
            case TRANSACTION_loginWithPassword: {
                data.enforceInterface(DESCRIPTOR);
                String userName = data.readString();
                String passwdMd5 = data.readString();
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                loginWithPassword(userName, passwdMd5, l);
                reply.writeNoException();
                return true;
            }
            // Read order: long phone, pin bytes, forceGetCookie as int, listener binder.
            case TRANSACTION_loginWithPinCode: {
                data.enforceInterface(DESCRIPTOR);
                long phone = data.readLong();
                byte[] pinCode = data.createByteArray();
                boolean forceGetCookie = data.readInt() != 0;
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                loginWithPinCode(phone, pinCode, forceGetCookie, l);
                reply.writeNoException();
                return true;
            }
            // The same layout as loginWithPinCode without the flag, so the listener follows the
            // pin bytes directly.
            case TRANSACTION_loginWithPinCodeResetPasswd: {
                data.enforceInterface(DESCRIPTOR);
                long phone = data.readLong();
                byte[] pinCode = data.createByteArray();
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                loginWithPinCodeResetPasswd(phone, pinCode, l);
                reply.writeNoException();
                return true;
            }
            // Only the listener binder follows the token.
            case TRANSACTION_logoutFromServer: {
                data.enforceInterface(DESCRIPTOR);
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                logoutFromServer(l);
                reply.writeNoException();
                return true;
            }
            // No arguments and no result; the reply holds just the success marker.
            case TRANSACTION_logoutLocal: {
                data.enforceInterface(DESCRIPTOR);
                logoutLocal();
                reply.writeNoException();
                return true;
            }
            // lvl is passed on unchanged; nothing here checks its range.
            case TRANSACTION_setLogLevel: {
                data.enforceInterface(DESCRIPTOR);
                int lvl = data.readInt();
                setLogLevel(lvl);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setDebug: {
                data.enforceInterface(DESCRIPTOR);
                boolean debug = data.readInt() != 0;
                setDebug(debug);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enableSyncContact: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableSyncContact(enable);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enableObserveContact: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableObserveContact(enable);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_notifyNewMissCall: {
                data.enforceInterface(DESCRIPTOR);
                long recordId = data.readLong();
                boolean _result = notifyNewMissCall(recordId);
                reply.writeNoException();
                // Written after the success marker, and the proxy reads it back with readInt.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_notifyNewRecommends: {
                data.enforceInterface(DESCRIPTOR);
                notifyNewRecommends();
                reply.writeNoException();
                return true;
            }
            // The reply carries the success marker and then the long; the case below has the same
            // layout.
            case TRANSACTION_getLastFetchBuddyTs: {
                data.enforceInterface(DESCRIPTOR);
                long _result = getLastFetchBuddyTs();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_getLastAddFriendResTs: {
                data.enforceInterface(DESCRIPTOR);
                long _result = getLastAddFriendResTs();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Read order: the regist flag as int, then the listener binder.
            case TRANSACTION_startFetchOfficialUserList: {
                data.enforceInterface(DESCRIPTOR);
                boolean regist = data.readInt() != 0;
                IResultListener l = IResultListener.Stub.asInterface(data.readStrongBinder());
                startFetchOfficialUserList(regist, l);
                reply.writeNoException();
                return true;
            }
            // languageIndex is passed on unchanged, with no range check here.
            case TRANSACTION_updateLanguageType: {
                data.enforceInterface(DESCRIPTOR);
                int languageIndex = data.readInt();
                updateLanguageType(languageIndex);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_reportPlayError: {
                data.enforceInterface(DESCRIPTOR);
                // These were written as ints and are narrowed back to short here. The values came
                // from short parameters, so nothing is lost.
                short step = (short) data.readInt();
                short playType = (short) data.readInt();
                // Next come four plain ints, vid, apiVer, error and extra, then the model string.
                int vid = data.readInt();
                int apiVer = data.readInt();
                int error = data.readInt();
                int extra = data.readInt();
                String model = data.readString();
                reportPlayError(step, playType, vid, apiVer, error, extra, model);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IYYClient {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on to another call sends the
                // service's own binder instead of wrapping it again.
                return mRemote;
            }

            @Override
            public IConfig config() throws RemoteException {
                // Parcels come from a pool. Each one obtained here is recycled in the finally
                // block below, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must come before any argument, because the stub's enforceInterface reads it
                    // first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call: this thread blocks until the service's
                    // onTransact has returned and filled reply. If the service process is gone,
                    // transact throws a RemoteException.
                    mRemote.transact(TRANSACTION_config, data, reply, 0);
                    // Rethrows an exception that the service side wrote into the reply. Otherwise
                    // it reads past the success marker, leaving the binder next.
                    reply.readException();
                    // A null binder in the reply, written when the service had no manager, reaches
                    // IConfig.Stub.asInterface as null.
                    return IConfig.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // After this point neither parcel may be touched, because both go back to the
                    // pool. The getters below repeat this sequence with their own code and their
                    // own Stub for the result.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ILinkd linkd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_linkd, data, reply, 0);
                    reply.readException();
                    return ILinkd.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ILbs lbs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_lbs, data, reply, 0);
                    reply.readException();
                    return ILbs.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IMsgManager msgManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_msgManager, data, reply, 0);
                    reply.readException();
                    return IMsgManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IPurchaseManager purchaseManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_purchaseManager, data, reply, 0);
                    reply.readException();
                    return IPurchaseManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public INewsManager parentNewsManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_parentNewsManager, data, reply, 0);
                    reply.readException();
                    return INewsManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IChildNewsManager childNewsManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_childNewsManager, data, reply, 0);
                    reply.readException();
                    return IChildNewsManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDialbackCallManager dialbackCallManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_dialbackCallManager, data, reply, 0);
                    reply.readException();
                    return IDialbackCallManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IAppUserManager appUserManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_appUserManager, data, reply, 0);
                    reply.readException();
                    return IAppUserManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IAppBuddyManager appBuddyManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_appBuddyManager, data, reply, 0);
                    reply.readException();
                    return IAppBuddyManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IAppUserQuerier appUserQuerier() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_appUserQuerier, data, reply, 0);
                    reply.readException();
                    return IAppUserQuerier.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IPatchManager patchManager() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_patchManager, data, reply, 0);
                    reply.readException();
                    return IPatchManager.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginDirectly(String phone, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order, string then binder, must match the reads in the
                    // TRANSACTION_loginDirectly case.
                    data.writeString(phone);
                    // A missing listener is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Returns once the service method has returned. The login's outcome can only
                    // come later through l, since the reply carries nothing but the success
                    // marker.
                    mRemote.transact(TRANSACTION_loginDirectly, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerPhoneAndLogin(long myPhone, boolean registerAgain, IResultListener l, String[] keys, String[] values, int registerType, int roleType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(myPhone);
                    // true and false are sent as 1 and 0, and the stub reads any nonzero value as
                    // true.
                    data.writeInt(registerAgain ? 1 : 0);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // keys and values go as two separate arrays. A null array is written as length
                    // -1 and read back as null.
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    data.writeInt(registerType);
                    data.writeInt(roleType);
                    mRemote.transact(TRANSACTION_registerPhoneAndLogin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerPhoneAndLoginWithPinCode(long myPhone, byte[] pinCode, boolean registerAgain, IResultListener l, String[] keys, String[] values, String inviteCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(myPhone);
                    // A null pinCode is written the same way, and the stub's createByteArray gives
                    // null back.
                    data.writeByteArray(pinCode);
                    data.writeInt(registerAgain ? 1 : 0);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    data.writeString(inviteCode);
                    // As with the other register and login calls, only l can carry the
                    // registration's result.
                    mRemote.transact(TRANSACTION_registerPhoneAndLoginWithPinCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginBy3rdPlatform(int authType, String[] keys, String[] values, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(authType);
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    // The listener is written after the arrays here, matching the read order of
                    // the TRANSACTION_loginBy3rdPlatform case.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_loginBy3rdPlatform, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerAndLoginBy3rdPlatform(int registerType, String[] keys, String[] values, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(registerType);
                    data.writeStringArray(keys);
                    data.writeStringArray(values);
                    // The same position as in loginBy3rdPlatform, after both arrays.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerAndLoginBy3rdPlatform, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginWithPassword(String userName, String passwdMd5, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userName);
                    data.writeString(passwdMd5);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_loginWithPassword, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginWithPinCode(long phone, byte[] pinCode, boolean forceGetCookie, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phone);
                    data.writeByteArray(pinCode);
                    // The flag goes after the pin bytes and before the listener, as the
                    // TRANSACTION_loginWithPinCode case reads it.
                    data.writeInt(forceGetCookie ? 1 : 0);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_loginWithPinCode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginWithPinCodeResetPasswd(long phone, byte[] pinCode, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phone);
                    data.writeByteArray(pinCode);
                    // No flag here, so the listener follows the pin bytes directly.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_loginWithPinCodeResetPasswd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logoutFromServer(IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // The listener is the only argument, and the logout's result comes through it.
                    mRemote.transact(TRANSACTION_logoutFromServer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logoutLocal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_logoutLocal, data, reply, 0);
                    // Still waits for the reply, so an exception thrown by the service's
                    // logoutLocal reaches this caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLogLevel(int lvl) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(lvl);
                    mRemote.transact(TRANSACTION_setLogLevel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDebug(boolean debug) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0. The two enable calls below encode their flag the same way.
                    data.writeInt(debug ? 1 : 0);
                    mRemote.transact(TRANSACTION_setDebug, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableSyncContact(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableSyncContact, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableObserveContact(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableObserveContact, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean notifyNewMissCall(long recordId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(recordId);
                    mRemote.transact(TRANSACTION_notifyNewMissCall, data, reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyNewRecommends() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_notifyNewRecommends, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLastFetchBuddyTs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastFetchBuddyTs, data, reply, 0);
                    reply.readException();
                    // Read only after readException, so a failed call throws rather than returning
                    // a number that was never written.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLastAddFriendResTs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastAddFriendResTs, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startFetchOfficialUserList(boolean regist, IResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag goes first and the listener second, matching the
                    // TRANSACTION_startFetchOfficialUserList case.
                    data.writeInt(regist ? 1 : 0);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_startFetchOfficialUserList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateLanguageType(int languageIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(languageIndex);
                    mRemote.transact(TRANSACTION_updateLanguageType, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportPlayError(short step, short playType, int vid, int apiVer, int error, int extra, String model) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The shorts are widened to int here and narrowed back by the stub. The write
                    // order step, playType, vid, apiVer, error, extra, model matches the stub's
                    // reads.
                    data.writeInt(step);
                    data.writeInt(playType);
                    data.writeInt(vid);
                    data.writeInt(apiVer);
                    data.writeInt(error);
                    data.writeInt(extra);
                    // The model string goes last, and a null string arrives as null.
                    data.writeString(model);
                    mRemote.transact(TRANSACTION_reportPlayError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
