/*
 * Carries calls that read and set user fields and setting flags between processes over Android
 * Binder. Stub.asInterface turns an IBinder into an IConfig: the Stub itself when it lives in the
 * caller's process, otherwise a Proxy that packs each call into a Parcel under a numbered
 * transaction code. On the serving side, onTransact checks the interface token, reads arguments in
 * the order the Proxy wrote them, calls the concrete subclass's method, and writes a status header
 * followed by any result. The Proxy caches nothing, so each getter is a fresh round trip. Codes
 * and field order must match on both sides.
 */
package com.priveria.yy.sdk.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;

/**
 * Binder interface of YYConfig: the stored account data and settings of the service process.
 */
public interface IConfig extends IInterface {

    /**
     * May return null. Across processes a null is sent as a 0 flag with no body. A non-null value
     * is sent as flag 1 followed by AppVersion's own parcel layout, so both processes must agree
     * on that layout.
     */
    AppVersion getVersionInfo() throws RemoteException;

    /**
     * Uses the same presence-flag scheme as getVersionInfo, with the body written and read by
     * ProxyInfo's parcel methods.
     */
    ProxyInfo getProxyInfo() throws RemoteException;

    /**
     * The String getters from here through photoUrl pass their result through writeString and
     * readString, which carry null as null, so callers on either side must allow a null result.
     */
    String deviceId() throws RemoteException;

    String email() throws RemoteException;

    String gender() throws RemoteException;

    String huanjuId() throws RemoteException;

    String loginIMSI() throws RemoteException;

    String name() throws RemoteException;

    String nickName() throws RemoteException;

    /**
     * The transport moves this string exactly as the implementation returns it. Nothing in this
     * file hashes, checks or alters it.
     */
    String passwordMd5() throws RemoteException;

    String photoUrl() throws RemoteException;

    /**
     * The boolean getters from here through isSyncContactEnabled travel as one int, 1 for true and
     * 0 for false. The Proxy treats any nonzero reply as true.
     */
    boolean canRecommendFriend() throws RemoteException;

    boolean canSearchMeById() throws RemoteException;

    boolean canSearchMeByPhone() throws RemoteException;

    boolean canSeeMyPhone() throws RemoteException;

    /**
     * Validity and the cookie bytes come from two separate calls, and nothing in this interface
     * makes the pair atomic. A caller needing both makes two round trips.
     */
    boolean isCookieValid() throws RemoteException;

    boolean isFirstActivated() throws RemoteException;

    boolean isKeepingBackground() throws RemoteException;

    boolean isNeedBuddyCheck() throws RemoteException;

    boolean isSaveDataFlow() throws RemoteException;

    boolean isSyncContactEnabled() throws RemoteException;

    /**
     * This is the only array result. The Parcel keeps a null array distinct from a zero-length
     * one, so null arrives as null and an empty array arrives as empty.
     */
    byte[] cookie() throws RemoteException;

    /**
     * The int getters from here through uid each carry one 32-bit int. The transport applies no
     * range check or conversion.
     */
    int appId() throws RemoteException;

    int bindStatus() throws RemoteException;

    int clientIp() throws RemoteException;

    int getAccountType() throws RemoteException;

    int getRoleType() throws RemoteException;

    int loginTS() throws RemoteException;

    int uid() throws RemoteException;

    /**
     * The phone values move as 64-bit longs in both the getters and the setters, so they are not
     * narrowed to int on the wire.
     */
    long getCurActivePhone() throws RemoteException;

    long getCurPhoneOnSvr() throws RemoteException;

    long phoneNo() throws RemoteException;

    /**
     * Takes and returns nothing, but the call is still two-way. A Proxy caller waits for the
     * service to finish and receives any exception the service reports.
     */
    void clearAppUserData() throws RemoteException;

    /**
     * The flag setters from here through enableSaveDataFlow each send one int, 1 or 0, and return
     * nothing.
     */
    void enable1v1MediaCall(boolean enable) throws RemoteException;

    void enableGroupMediaCall(boolean enable) throws RemoteException;

    void enableGroupRing(boolean enable) throws RemoteException;

    void enableGroupVibrate(boolean enable) throws RemoteException;

    void enableKeypadTone(boolean enable) throws RemoteException;

    void enableLedTwinkle(boolean enable) throws RemoteException;

    void enableMessageNotify(boolean enable) throws RemoteException;

    void enableMessageRing(boolean enable) throws RemoteException;

    void enableMessageVibrate(boolean enable) throws RemoteException;

    void enableMsgDetailed(boolean enable) throws RemoteException;

    void enableNightMode(boolean enable) throws RemoteException;

    void enableSaveDataFlow(boolean enable) throws RemoteException;

    /**
     * Like clearAppUserData, this call sends only the interface token and gets back only the
     * status header.
     */
    void resetShakeData() throws RemoteException;

    /**
     * The status is passed as a raw int. Nothing in the transport checks its range, so any int
     * value reaches the implementation.
     */
    void setBindStatus(int bindStatus) throws RemoteException;

    /**
     * The boolean setters from here through setCanSeeMyPhone encode their argument as 1 or 0. The
     * Stub decodes any nonzero int as true.
     */
    void setCanRecommendFriend(boolean b) throws RemoteException;

    void setCanSearchMeById(boolean b) throws RemoteException;

    void setCanSearchMeByPhone(boolean b) throws RemoteException;

    void setCanSeeMyPhone(boolean b) throws RemoteException;

    /**
     * Matches getCurActivePhone by name. Both directions move the value with writeLong and
     * readLong.
     */
    void setCurActivePhone(long phoneNo) throws RemoteException;

    void setCurPhoneOnSvr(long phoneNo) throws RemoteException;

    /**
     * The String setters accept null. writeString encodes it and readString on the service side
     * yields null again, so implementations must cope with a null argument.
     */
    void setEmail(String email) throws RemoteException;

    void setFirstActivatedFlag(boolean isFirstActivated) throws RemoteException;

    void setGender(String gender) throws RemoteException;

    void setHuanjuId(String huanjuId) throws RemoteException;

    void setIsNeedBuddyCheck(boolean b) throws RemoteException;

    void setLoginIMSI(String loginIMSI) throws RemoteException;

    void setNickName(String nickname) throws RemoteException;

    void setPasswordMd5(String passwordMd5) throws RemoteException;

    /**
     * The parameter is spelled phoenNO in both the Proxy and the Stub case. Only the long value
     * crosses the process boundary, not the name.
     */
    void setPhoneNo(long phoenNO) throws RemoteException;

    void setPhotoUrl(String url) throws RemoteException;

    /**
     * This is the service-side base class. A concrete subclass implements the IConfig methods, and
     * Binder delivers incoming calls to onTransact on a Binder thread, so those methods may run
     * concurrently with each other.
     */
    public static abstract class Stub extends Binder implements IConfig {
        /**
         * Every Proxy call writes this token first, and every Stub case checks it with
         * enforceInterface. It is also the key for queryLocalInterface, so changing it on one side
         * alone makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.config.IConfig";
        /**
         * Codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION, and run without gaps to 63.
         * Each Proxy method sends one code, and onTransact routes it to the same-named method, so
         * two peers that number a method differently dispatch to the wrong method without any
         * error.
         */
        static final int TRANSACTION_getVersionInfo = 1;
        static final int TRANSACTION_getProxyInfo = 2;
        static final int TRANSACTION_deviceId = 3;
        static final int TRANSACTION_email = 4;
        static final int TRANSACTION_gender = 5;
        static final int TRANSACTION_huanjuId = 6;
        static final int TRANSACTION_loginIMSI = 7;
        static final int TRANSACTION_name = 8;
        static final int TRANSACTION_nickName = 9;
        static final int TRANSACTION_passwordMd5 = 10;
        static final int TRANSACTION_photoUrl = 11;
        static final int TRANSACTION_canRecommendFriend = 12;
        static final int TRANSACTION_canSearchMeById = 13;
        static final int TRANSACTION_canSearchMeByPhone = 14;
        static final int TRANSACTION_canSeeMyPhone = 15;
        static final int TRANSACTION_isCookieValid = 16;
        static final int TRANSACTION_isFirstActivated = 17;
        static final int TRANSACTION_isKeepingBackground = 18;
        static final int TRANSACTION_isNeedBuddyCheck = 19;
        static final int TRANSACTION_isSaveDataFlow = 20;
        static final int TRANSACTION_isSyncContactEnabled = 21;
        static final int TRANSACTION_cookie = 22;
        static final int TRANSACTION_appId = 23;
        static final int TRANSACTION_bindStatus = 24;
        static final int TRANSACTION_clientIp = 25;
        static final int TRANSACTION_getAccountType = 26;
        static final int TRANSACTION_getRoleType = 27;
        static final int TRANSACTION_loginTS = 28;
        static final int TRANSACTION_uid = 29;
        static final int TRANSACTION_getCurActivePhone = 30;
        static final int TRANSACTION_getCurPhoneOnSvr = 31;
        static final int TRANSACTION_phoneNo = 32;
        /**
         * Codes from here on belong to calls that return nothing. Codes 1 to 32 belong to getters
         * with a result.
         */
        static final int TRANSACTION_clearAppUserData = 33;
        static final int TRANSACTION_enable1v1MediaCall = 34;
        static final int TRANSACTION_enableGroupMediaCall = 35;
        static final int TRANSACTION_enableGroupRing = 36;
        static final int TRANSACTION_enableGroupVibrate = 37;
        static final int TRANSACTION_enableKeypadTone = 38;
        static final int TRANSACTION_enableLedTwinkle = 39;
        static final int TRANSACTION_enableMessageNotify = 40;
        static final int TRANSACTION_enableMessageRing = 41;
        static final int TRANSACTION_enableMessageVibrate = 42;
        static final int TRANSACTION_enableMsgDetailed = 43;
        static final int TRANSACTION_enableNightMode = 44;
        static final int TRANSACTION_enableSaveDataFlow = 45;
        static final int TRANSACTION_resetShakeData = 46;
        static final int TRANSACTION_setBindStatus = 47;
        static final int TRANSACTION_setCanRecommendFriend = 48;
        static final int TRANSACTION_setCanSearchMeById = 49;
        static final int TRANSACTION_setCanSearchMeByPhone = 50;
        static final int TRANSACTION_setCanSeeMyPhone = 51;
        static final int TRANSACTION_setCurActivePhone = 52;
        static final int TRANSACTION_setCurPhoneOnSvr = 53;
        static final int TRANSACTION_setEmail = 54;
        static final int TRANSACTION_setFirstActivatedFlag = 55;
        static final int TRANSACTION_setGender = 56;
        static final int TRANSACTION_setHuanjuId = 57;
        static final int TRANSACTION_setIsNeedBuddyCheck = 58;
        static final int TRANSACTION_setLoginIMSI = 59;
        static final int TRANSACTION_setNickName = 60;
        static final int TRANSACTION_setPasswordMd5 = 61;
        static final int TRANSACTION_setPhoneNo = 62;
        /**
         * This is the highest code in use. Appending a new method at 64 keeps every existing code
         * stable, while inserting one earlier would shift all later codes.
         */
        static final int TRANSACTION_setPhotoUrl = 63;

        /**
         * Registering this object under the descriptor is what lets asInterface find it through
         * queryLocalInterface when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Picks the cheapest route to an IConfig. For example, given the IBinder of a Stub in the
         * same process, queryLocalInterface returns that Stub and calls become direct Java calls
         * with no Parcel involved. Given a binder from another process, it returns null and a
         * Proxy is built around the binder.
         */
        public static IConfig asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy that would fail on its first call.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also rejects the null that queryLocalInterface returns for a
            // binder from another process, which sends that case to the Proxy.
            if (iin instanceof IConfig) {
                return (IConfig) iin;
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the Binder, so the object returned here is the one other processes
         * reach through Proxy.mRemote.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case follows the same order: check the token, read the arguments in the order the
         * Proxy wrote them, call the method, write the no-exception header, then write the result.
         * Returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers a descriptor query without enforceInterface, because such a query carries no
            // token. The reply holds only the descriptor string.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            // Code 1 takes no arguments beyond the token and returns the Parcelable version
            // record, or nothing when it is null.
            case TRANSACTION_getVersionInfo: {
                // enforceInterface reads the token the Proxy wrote and throws SecurityException
                // when it differs, so a transaction meant for another interface never reaches
                // getVersionInfo.
                data.enforceInterface(DESCRIPTOR);
                AppVersion _result = getVersionInfo();
                // The success header is written only after the method returns. The Proxy's
                // readException consumes it before reading the result, so the order here and there
                // must match.
                reply.writeNoException();
                // For example, a non-null result gives the header, then 1, then the object's
                // fields written by writeToParcel with flags 0. A null result gives the header,
                // then 0, and the Proxy returns null without calling CREATOR.
                if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                return true;
            }
            // Code 2 uses the same flag-then-body layout as code 1, with ProxyInfo's writeToParcel
            // producing the body.
            case TRANSACTION_getProxyInfo: {
                data.enforceInterface(DESCRIPTOR);
                ProxyInfo _result = getProxyInfo();
                reply.writeNoException();
                if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
                return true;
            }
            // Code 3 has no arguments. writeString encodes null distinctly, so a null deviceId
            // arrives at the Proxy as null.
            case TRANSACTION_deviceId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = deviceId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 4 returns the email string, null included, with nothing read from data after
            // the token.
            case TRANSACTION_email: {
                data.enforceInterface(DESCRIPTOR);
                String _result = email();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 5 returns gender as a plain string. The transport applies no set of allowed
            // values.
            case TRANSACTION_gender: {
                data.enforceInterface(DESCRIPTOR);
                String _result = gender();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 6 returns huanjuId as written by the implementation, with the same null
            // handling as the other string getters.
            case TRANSACTION_huanjuId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = huanjuId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 7 returns the loginIMSI string unchanged.
            case TRANSACTION_loginIMSI: {
                data.enforceInterface(DESCRIPTOR);
                String _result = loginIMSI();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 8 returns name(). No setter for it appears in this interface, so it is
            // read-only through this interface.
            case TRANSACTION_name: {
                data.enforceInterface(DESCRIPTOR);
                String _result = name();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 9 reads nickName. Its setter travels under code 60.
            case TRANSACTION_nickName: {
                data.enforceInterface(DESCRIPTOR);
                String _result = nickName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 10 reads passwordMd5. Its setter travels under code 61.
            case TRANSACTION_passwordMd5: {
                data.enforceInterface(DESCRIPTOR);
                String _result = passwordMd5();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 11 reads photoUrl. Its setter, code 63, is the last case in this switch.
            case TRANSACTION_photoUrl: {
                data.enforceInterface(DESCRIPTOR);
                String _result = photoUrl();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            // Code 12 begins the boolean getters, which end at code 21. Each one writes the result
            // as int 1 or 0.
            case TRANSACTION_canRecommendFriend: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = canRecommendFriend();
                reply.writeNoException();
                // Booleans are written as ints because the Proxy side reads them with readInt.
                // Both sides must keep that pairing.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 13 follows the same 1/0 encoding. Its setter is code 49.
            case TRANSACTION_canSearchMeById: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = canSearchMeById();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 14 follows the same encoding. Its setter is code 50.
            case TRANSACTION_canSearchMeByPhone: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = canSearchMeByPhone();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 15 follows the same encoding. Its setter is code 51.
            case TRANSACTION_canSeeMyPhone: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = canSeeMyPhone();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 16 reports cookie validity as 1/0. It is separate from code 22, which returns
            // the bytes.
            case TRANSACTION_isCookieValid: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isCookieValid();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 17 reads the flag that code 55, setFirstActivatedFlag, writes on the other side
            // of the interface.
            case TRANSACTION_isFirstActivated: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isFirstActivated();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 18 is read-only here, since no setter for it appears in this interface.
            case TRANSACTION_isKeepingBackground: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isKeepingBackground();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 19 reads the flag whose setter is code 58.
            case TRANSACTION_isNeedBuddyCheck: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isNeedBuddyCheck();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 20 reads the flag whose setter is enableSaveDataFlow, code 45.
            case TRANSACTION_isSaveDataFlow: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isSaveDataFlow();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 21 is the last boolean getter. No setter for it appears in this interface.
            case TRANSACTION_isSyncContactEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isSyncContactEnabled();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            // Code 22 returns the cookie bytes.
            case TRANSACTION_cookie: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _result = cookie();
                reply.writeNoException();
                // writeByteArray records the length before the bytes, with a distinct marker for
                // null. That lets the Proxy's createByteArray rebuild an array of the same size,
                // or return null.
                reply.writeByteArray(_result);
                return true;
            }
            // Code 23 begins the int getters, which end at code 29. Each one writes exactly one
            // int after the header.
            case TRANSACTION_appId: {
                data.enforceInterface(DESCRIPTOR);
                int _result = appId();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 24 reads bindStatus. Its setter is code 47 and takes a raw int.
            case TRANSACTION_bindStatus: {
                data.enforceInterface(DESCRIPTOR);
                int _result = bindStatus();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 25 passes the int unchanged. Interpreting it is left to callers.
            case TRANSACTION_clientIp: {
                data.enforceInterface(DESCRIPTOR);
                int _result = clientIp();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 26 returns getAccountType as a raw int.
            case TRANSACTION_getAccountType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getAccountType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 27 returns getRoleType as a raw int.
            case TRANSACTION_getRoleType: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getRoleType();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 28 returns loginTS in an int, so the value must fit in 32 bits on the service
            // side.
            case TRANSACTION_loginTS: {
                data.enforceInterface(DESCRIPTOR);
                int _result = loginTS();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 29 is the last int getter.
            case TRANSACTION_uid: {
                data.enforceInterface(DESCRIPTOR);
                int _result = uid();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Code 30 begins the long getters, which end at code 32. Each one writes eight bytes
            // with writeLong.
            case TRANSACTION_getCurActivePhone: {
                data.enforceInterface(DESCRIPTOR);
                long _result = getCurActivePhone();
                reply.writeNoException();
                // Because writeLong is used here, the Proxy must read the value with readLong.
                // Reading it as an int would leave half the value in the reply.
                reply.writeLong(_result);
                return true;
            }
            // Code 31 returns getCurPhoneOnSvr. Its setter is code 53.
            case TRANSACTION_getCurPhoneOnSvr: {
                data.enforceInterface(DESCRIPTOR);
                long _result = getCurPhoneOnSvr();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Code 32 returns phoneNo. Its setter is code 62.
            case TRANSACTION_phoneNo: {
                data.enforceInterface(DESCRIPTOR);
                long _result = phoneNo();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            // Code 33 has no arguments and no result. The reply still carries the header so the
            // caller learns whether the call failed.
            case TRANSACTION_clearAppUserData: {
                data.enforceInterface(DESCRIPTOR);
                clearAppUserData();
                // For calls that return nothing, this header is the only content of the reply.
                reply.writeNoException();
                return true;
            }
            // Code 34 begins the flag setters, which end at code 45. Each reads exactly one int
            // after the token.
            case TRANSACTION_enable1v1MediaCall: {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as true. For example, a raw 2 sent by another client
                // reads as true, and only 0 reads as false.
                boolean enable = data.readInt() != 0;
                enable1v1MediaCall(enable);
                reply.writeNoException();
                return true;
            }
            // Code 35 decodes one flag with the same nonzero-means-true rule.
            case TRANSACTION_enableGroupMediaCall: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableGroupMediaCall(enable);
                reply.writeNoException();
                return true;
            }
            // Code 36 reads one int flag and returns only the header.
            case TRANSACTION_enableGroupRing: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableGroupRing(enable);
                reply.writeNoException();
                return true;
            }
            // Code 37 follows the same single-int decoding as code 36.
            case TRANSACTION_enableGroupVibrate: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableGroupVibrate(enable);
                reply.writeNoException();
                return true;
            }
            // Code 38 reads one int flag. The value reaches the implementation without any other
            // check.
            case TRANSACTION_enableKeypadTone: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableKeypadTone(enable);
                reply.writeNoException();
                return true;
            }
            // Code 39 reads one int flag.
            case TRANSACTION_enableLedTwinkle: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableLedTwinkle(enable);
                reply.writeNoException();
                return true;
            }
            // Code 40 reads one int flag.
            case TRANSACTION_enableMessageNotify: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableMessageNotify(enable);
                reply.writeNoException();
                return true;
            }
            // Code 41 reads one int flag.
            case TRANSACTION_enableMessageRing: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableMessageRing(enable);
                reply.writeNoException();
                return true;
            }
            // Code 42 reads one int flag.
            case TRANSACTION_enableMessageVibrate: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableMessageVibrate(enable);
                reply.writeNoException();
                return true;
            }
            // Code 43 reads one int flag.
            case TRANSACTION_enableMsgDetailed: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableMsgDetailed(enable);
                reply.writeNoException();
                return true;
            }
            // Code 44 reads one int flag.
            case TRANSACTION_enableNightMode: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableNightMode(enable);
                reply.writeNoException();
                return true;
            }
            // Code 45 sets the flag that code 20, isSaveDataFlow, reads back.
            case TRANSACTION_enableSaveDataFlow: {
                data.enforceInterface(DESCRIPTOR);
                boolean enable = data.readInt() != 0;
                enableSaveDataFlow(enable);
                reply.writeNoException();
                return true;
            }
            // Code 46, like code 33, reads nothing after the token.
            case TRANSACTION_resetShakeData: {
                data.enforceInterface(DESCRIPTOR);
                resetShakeData();
                reply.writeNoException();
                return true;
            }
            // Code 47 reads a single raw int and hands it to setBindStatus unchanged, whatever its
            // range.
            case TRANSACTION_setBindStatus: {
                data.enforceInterface(DESCRIPTOR);
                // The argument is read right after the token, matching the Proxy, which writes it
                // immediately after writeInterfaceToken.
                int bindStatus = data.readInt();
                setBindStatus(bindStatus);
                reply.writeNoException();
                return true;
            }
            // Code 48 begins the boolean setters, which end at code 51. Each decodes one int with
            // nonzero meaning true.
            case TRANSACTION_setCanRecommendFriend: {
                data.enforceInterface(DESCRIPTOR);
                // Extra ints in data would be ignored. Only the first int after the token is
                // consumed.
                boolean b = data.readInt() != 0;
                setCanRecommendFriend(b);
                reply.writeNoException();
                return true;
            }
            // Code 49 decodes one boolean int.
            case TRANSACTION_setCanSearchMeById: {
                data.enforceInterface(DESCRIPTOR);
                boolean b = data.readInt() != 0;
                setCanSearchMeById(b);
                reply.writeNoException();
                return true;
            }
            // Code 50 decodes one boolean int.
            case TRANSACTION_setCanSearchMeByPhone: {
                data.enforceInterface(DESCRIPTOR);
                boolean b = data.readInt() != 0;
                setCanSearchMeByPhone(b);
                reply.writeNoException();
                return true;
            }
            // Code 51 decodes one boolean int.
            case TRANSACTION_setCanSeeMyPhone: {
                data.enforceInterface(DESCRIPTOR);
                boolean b = data.readInt() != 0;
                setCanSeeMyPhone(b);
                reply.writeNoException();
                return true;
            }
            // Code 52 reads a long, matching the Proxy's writeLong.
            case TRANSACTION_setCurActivePhone: {
                data.enforceInterface(DESCRIPTOR);
                // A readInt here would take only half of the eight bytes the Proxy wrote and yield
                // a wrong phone value.
                long phoneNo = data.readLong();
                setCurActivePhone(phoneNo);
                reply.writeNoException();
                return true;
            }
            // Code 53 reads a long in the same way as code 52.
            case TRANSACTION_setCurPhoneOnSvr: {
                data.enforceInterface(DESCRIPTOR);
                long phoneNo = data.readLong();
                setCurPhoneOnSvr(phoneNo);
                reply.writeNoException();
                return true;
            }
            // Code 54 reads a string that may be null and passes it on unchanged.
            case TRANSACTION_setEmail: {
                data.enforceInterface(DESCRIPTOR);
                // readString returns null when the Proxy wrote null, so setEmail may receive null.
                String email = data.readString();
                setEmail(email);
                reply.writeNoException();
                return true;
            }
            // Code 55 decodes one int as the activation flag, with any nonzero value meaning true.
            case TRANSACTION_setFirstActivatedFlag: {
                data.enforceInterface(DESCRIPTOR);
                boolean isFirstActivated = data.readInt() != 0;
                setFirstActivatedFlag(isFirstActivated);
                reply.writeNoException();
                return true;
            }
            // Code 56 passes the gender string through with no validation.
            case TRANSACTION_setGender: {
                data.enforceInterface(DESCRIPTOR);
                String gender = data.readString();
                setGender(gender);
                reply.writeNoException();
                return true;
            }
            // Code 57 passes the huanjuId string through, null included.
            case TRANSACTION_setHuanjuId: {
                data.enforceInterface(DESCRIPTOR);
                String huanjuId = data.readString();
                setHuanjuId(huanjuId);
                reply.writeNoException();
                return true;
            }
            // Code 58 decodes one int flag.
            case TRANSACTION_setIsNeedBuddyCheck: {
                data.enforceInterface(DESCRIPTOR);
                boolean b = data.readInt() != 0;
                setIsNeedBuddyCheck(b);
                reply.writeNoException();
                return true;
            }
            // Code 59 passes the loginIMSI string through, null included.
            case TRANSACTION_setLoginIMSI: {
                data.enforceInterface(DESCRIPTOR);
                String loginIMSI = data.readString();
                setLoginIMSI(loginIMSI);
                reply.writeNoException();
                return true;
            }
            // Code 60 passes the nickname string through, null included.
            case TRANSACTION_setNickName: {
                data.enforceInterface(DESCRIPTOR);
                String nickname = data.readString();
                setNickName(nickname);
                reply.writeNoException();
                return true;
            }
            // Code 61 passes the string through as received. Nothing in this case hashes or checks
            // it.
            case TRANSACTION_setPasswordMd5: {
                data.enforceInterface(DESCRIPTOR);
                String passwordMd5 = data.readString();
                setPasswordMd5(passwordMd5);
                reply.writeNoException();
                return true;
            }
            // Code 62 reads a long phone value, named phoenNO as in the interface.
            case TRANSACTION_setPhoneNo: {
                data.enforceInterface(DESCRIPTOR);
                long phoenNO = data.readLong();
                setPhoneNo(phoenNO);
                reply.writeNoException();
                return true;
            }
            // Code 63 is the last code. It reads one string that may be null.
            case TRANSACTION_setPhotoUrl: {
                data.enforceInterface(DESCRIPTOR);
                String url = data.readString();
                setPhotoUrl(url);
                reply.writeNoException();
                return true;
            }
            }
            // Codes outside the switch go to Binder's own handler, which serves its built-in codes
            // and otherwise returns false to report an unknown transaction.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the client-side IConfig for a binder in another process. Each method packs its
         * arguments into a Parcel, makes a blocking transact with its code, and unpacks the reply.
         * It caches no values, so every getter reads the current state from the service.
         */
        private static class Proxy implements IConfig {
            /**
             * All calls go through this remote binder. asBinder hands it back so the IConfig can
             * be passed on or compared.
             */
            private IBinder mRemote;

            /**
             * Stores the binder without checking it. asInterface only builds a Proxy after its own
             * null check.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped binder, not the Proxy, so passing this IConfig to another
             * process hands over the service's binder itself.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Parcels come from a pool through obtain and are recycled in finally, on success and
             * on a thrown RemoteException alike, so no pooled Parcel is left behind.
             */
            @Override
            public AppVersion getVersionInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes the token that the Stub checks with enforceInterface. It must come
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the thread waits until the Stub has
                    // written the reply. If the service process has died, transact throws
                    // DeadObjectException, a RemoteException.
                    mRemote.transact(TRANSACTION_getVersionInfo, data, reply, 0);
                    // The reply begins with the status header, so readException must run before
                    // the result is read. If the service reported an exception, it is rethrown
                    // here and the result is never read.
                    reply.readException();
                    // Reads the 1/0 flag first. Only a 1 is followed by an object, so calling
                    // CREATOR after a 0 would read past the data the Stub wrote.
                    return (reply.readInt() != 0 ? AppVersion.CREATOR.createFromParcel(reply) : null);
                } finally {
                    // Recycling order does not matter to Binder. Once recycled, neither Parcel may
                    // be touched again, so the result must be fully read before finally runs.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Follows the same flag-then-object scheme as getVersionInfo, with code 2 and
             * ProxyInfo.CREATOR rebuilding the object.
             */
            @Override
            public ProxyInfo getProxyInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getProxyInfo, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0 ? ProxyInfo.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The string getters from here through photoUrl send only the token and return
             * readString, which yields null when the Stub wrote null.
             */
            @Override
            public String deviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_deviceId, data, reply, 0);
                    reply.readException();
                    // A string read here is whatever the Stub wrote after the header. Nothing is
                    // trimmed or defaulted.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 4 and returns the email string, possibly null.
             */
            @Override
            public String email() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_email, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 5 and returns the gender string, possibly null.
             */
            @Override
            public String gender() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_gender, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 6 and returns huanjuId, possibly null.
             */
            @Override
            public String huanjuId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_huanjuId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 7 and returns loginIMSI, possibly null.
             */
            @Override
            public String loginIMSI() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_loginIMSI, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 8 and returns name, possibly null.
             */
            @Override
            public String name() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_name, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 9 and returns the nickname, possibly null.
             */
            @Override
            public String nickName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_nickName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 10 and returns the string exactly as the Stub wrote it.
             */
            @Override
            public String passwordMd5() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_passwordMd5, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 11 and returns photoUrl, possibly null.
             */
            @Override
            public String photoUrl() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_photoUrl, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean getters from here through isSyncContactEnabled read one int and map any
             * nonzero value to true.
             */
            @Override
            public boolean canRecommendFriend() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_canRecommendFriend, data, reply, 0);
                    reply.readException();
                    // For example, a reply int of 1 gives true and 0 gives false. A different
                    // nonzero int from a foreign service would also give true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 13 and decodes the reply int as a boolean.
             */
            @Override
            public boolean canSearchMeById() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_canSearchMeById, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 14 and decodes the reply int as a boolean.
             */
            @Override
            public boolean canSearchMeByPhone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_canSearchMeByPhone, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 15 and decodes the reply int as a boolean.
             */
            @Override
            public boolean canSeeMyPhone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_canSeeMyPhone, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 16. Each call asks the service afresh, so a cached answer can go stale.
             */
            @Override
            public boolean isCookieValid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isCookieValid, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 17 and decodes the reply int as a boolean.
             */
            @Override
            public boolean isFirstActivated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isFirstActivated, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 18 and decodes the reply int as a boolean.
             */
            @Override
            public boolean isKeepingBackground() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isKeepingBackground, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 19 and decodes the reply int as a boolean.
             */
            @Override
            public boolean isNeedBuddyCheck() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isNeedBuddyCheck, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 20 and decodes the reply int as a boolean.
             */
            @Override
            public boolean isSaveDataFlow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSaveDataFlow, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 21, the last boolean getter.
             */
            @Override
            public boolean isSyncContactEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSyncContactEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 22 and rebuilds the cookie bytes from the reply.
             */
            @Override
            public byte[] cookie() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cookie, data, reply, 0);
                    reply.readException();
                    // createByteArray reads the length the Stub wrote and returns a new array of
                    // that size, or null when a null array was written.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The int getters from here through uid each read one int after the header.
             */
            @Override
            public int appId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_appId, data, reply, 0);
                    reply.readException();
                    // The value is returned unchanged. Any meaning given to particular numbers
                    // lies outside the transport.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 24 and returns bindStatus as an int.
             */
            @Override
            public int bindStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_bindStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 25 and returns the raw int the service wrote.
             */
            @Override
            public int clientIp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clientIp, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 26 and returns the account type as an int.
             */
            @Override
            public int getAccountType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAccountType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 27 and returns the role type as an int.
             */
            @Override
            public int getRoleType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRoleType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 28 and returns loginTS as an int.
             */
            @Override
            public int loginTS() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_loginTS, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 29 and returns uid as an int.
             */
            @Override
            public int uid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_uid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The long getters from here through phoneNo read eight bytes with readLong, matching
             * the Stub's writeLong.
             */
            @Override
            public long getCurActivePhone() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurActivePhone, data, reply, 0);
                    reply.readException();
                    // Using readLong keeps the full 64-bit value the Stub wrote. Reading an int
                    // would return only part of it.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 31 and returns a long.
             */
            @Override
            public long getCurPhoneOnSvr() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurPhoneOnSvr, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 32 and returns a long.
             */
            @Override
            public long phoneNo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_phoneNo, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 33 with no arguments and reads nothing after the header. The call returns
             * once the service has finished.
             */
            @Override
            public void clearAppUserData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_clearAppUserData, data, reply, 0);
                    // For calls that return nothing, readException is the only read, and it
                    // surfaces any exception the service reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The flag setters from here through enableSaveDataFlow write the token, then one int,
             * 1 or 0.
             */
            @Override
            public void enable1v1MediaCall(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as an int because the Stub decodes it with readInt()
                    // != 0. Writing it any other way would shift the Stub's reads.
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enable1v1MediaCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 35 with one 1/0 int.
             */
            @Override
            public void enableGroupMediaCall(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableGroupMediaCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 36 with one 1/0 int.
             */
            @Override
            public void enableGroupRing(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableGroupRing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 37 with one 1/0 int.
             */
            @Override
            public void enableGroupVibrate(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableGroupVibrate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 38 with one 1/0 int.
             */
            @Override
            public void enableKeypadTone(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableKeypadTone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 39 with one 1/0 int.
             */
            @Override
            public void enableLedTwinkle(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableLedTwinkle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 40 with one 1/0 int.
             */
            @Override
            public void enableMessageNotify(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMessageNotify, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 41 with one 1/0 int.
             */
            @Override
            public void enableMessageRing(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMessageRing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 42 with one 1/0 int.
             */
            @Override
            public void enableMessageVibrate(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMessageVibrate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 43 with one 1/0 int.
             */
            @Override
            public void enableMsgDetailed(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableMsgDetailed, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 44 with one 1/0 int.
             */
            @Override
            public void enableNightMode(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableNightMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 45 with one 1/0 int. Code 20 reads the same flag back.
             */
            @Override
            public void enableSaveDataFlow(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(TRANSACTION_enableSaveDataFlow, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 46 with only the token. As with clearAppUserData, the caller waits for
             * completion.
             */
            @Override
            public void resetShakeData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_resetShakeData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 47 with the status as a raw int, written right after the token.
             */
            @Override
            public void setBindStatus(int bindStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No range check is made on the value before it is sent.
                    data.writeInt(bindStatus);
                    mRemote.transact(TRANSACTION_setBindStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean setters from here through setCanSeeMyPhone send one 1/0 int each.
             */
            @Override
            public void setCanRecommendFriend(boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(b ? 1 : 0);
                    mRemote.transact(TRANSACTION_setCanRecommendFriend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 49 with one 1/0 int.
             */
            @Override
            public void setCanSearchMeById(boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(b ? 1 : 0);
                    mRemote.transact(TRANSACTION_setCanSearchMeById, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 50 with one 1/0 int.
             */
            @Override
            public void setCanSearchMeByPhone(boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(b ? 1 : 0);
                    mRemote.transact(TRANSACTION_setCanSearchMeByPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 51 with one 1/0 int.
             */
            @Override
            public void setCanSeeMyPhone(boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(b ? 1 : 0);
                    mRemote.transact(TRANSACTION_setCanSeeMyPhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 52 with the value as a long.
             */
            @Override
            public void setCurActivePhone(long phoneNo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeLong here pairs with the Stub's readLong. Both must change together if
                    // the type ever changes.
                    data.writeLong(phoneNo);
                    mRemote.transact(TRANSACTION_setCurActivePhone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 53 with the value as a long.
             */
            @Override
            public void setCurPhoneOnSvr(long phoneNo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(phoneNo);
                    mRemote.transact(TRANSACTION_setCurPhoneOnSvr, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 54 with a string that may be null.
             */
            @Override
            public void setEmail(String email) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so no null check is needed before sending. The
                    // Stub receives null in that case.
                    data.writeString(email);
                    mRemote.transact(TRANSACTION_setEmail, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 55 with the flag encoded as 1 or 0.
             */
            @Override
            public void setFirstActivatedFlag(boolean isFirstActivated) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isFirstActivated ? 1 : 0);
                    mRemote.transact(TRANSACTION_setFirstActivatedFlag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 56 with the gender string, null allowed.
             */
            @Override
            public void setGender(String gender) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gender);
                    mRemote.transact(TRANSACTION_setGender, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 57 with the huanjuId string, null allowed.
             */
            @Override
            public void setHuanjuId(String huanjuId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(huanjuId);
                    mRemote.transact(TRANSACTION_setHuanjuId, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 58 with one 1/0 int.
             */
            @Override
            public void setIsNeedBuddyCheck(boolean b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(b ? 1 : 0);
                    mRemote.transact(TRANSACTION_setIsNeedBuddyCheck, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 59 with the loginIMSI string, null allowed.
             */
            @Override
            public void setLoginIMSI(String loginIMSI) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(loginIMSI);
                    mRemote.transact(TRANSACTION_setLoginIMSI, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 60 with the nickname string, null allowed.
             */
            @Override
            public void setNickName(String nickname) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nickname);
                    mRemote.transact(TRANSACTION_setNickName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 61 with the string exactly as given. No hashing or checking happens here.
             */
            @Override
            public void setPasswordMd5(String passwordMd5) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(passwordMd5);
                    mRemote.transact(TRANSACTION_setPasswordMd5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 62 with the long value named phoenNO.
             */
            @Override
            public void setPhoneNo(long phoenNO) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The value is written as a long, matching the Stub's readLong for code 62.
                    data.writeLong(phoenNO);
                    mRemote.transact(TRANSACTION_setPhoneNo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends code 63, the last code, with a string that may be null.
             */
            @Override
            public void setPhotoUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The URL is sent as a plain string. Its format is not checked before sending.
                    data.writeString(url);
                    mRemote.transact(TRANSACTION_setPhotoUrl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}

