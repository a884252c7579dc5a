/*
 * Serves configuration across the IConfig binder interface, backing each call with one of three
 * persisted stores created in the constructor: SDKUserData for login and notification settings,
 * AppUserData for profile and privacy settings, and ShakeData for shake timings. Getters read
 * public fields directly. Most setters assign a field and then call that store's save() so the
 * change survives restarts, and the notification setters also pass the value to NotifyUtil.
 * mAppVersion stays null until setVersionInfo is called. Static helpers derive version codes and a
 * channel name from the package and need no instance.
 */
package com.priveria.yy.sdk.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.CallLogProvider;
import com.priveria.duanxiu.content.ChatProvider;
import com.priveria.duanxiu.content.ChatRoomProvider;
import com.priveria.duanxiu.content.ContactProvider;
import com.priveria.duanxiu.content.FriendRequestProvider;
import com.priveria.duanxiu.content.GroupProvider;
import com.priveria.duanxiu.content.HistoryProvider;
import com.priveria.duanxiu.content.ServerHistoryProvider;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.network.proxy.ProxyManager;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

public class YYConfig extends IConfig.Stub {
    private static final short MOBILE_SDK_VERSION_CODE = 0x1217;

    // SDK version in the high 16 bits, app version code in the low 16 bits
    public static int getHybridVersionCode(Context context) {
        short appVersion = (short) getAppVersionCode(context);
        // The mask is needed because the short is sign-extended when it widens to int. Version
        // 40000 becomes the negative short 0x9C40, and without the mask it would fill the high
        // half with 0xFFFF and overwrite the SDK part.
        int hybridCode = (MOBILE_SDK_VERSION_CODE << 16) | (appVersion & 0xFFFF);
        if (YYDebug.DEBUG) Log.i("mark", "[hybrid code]hex: 0x" + Integer.toHexString(hybridCode));
        return hybridCode;
    }

    /**
     * Returns 0 when the package lookup throws. The stack trace is printed and the exception is
     * not rethrown.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            String pkName = context.getApplicationInfo().packageName;
            PackageInfo pkg = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS);
            versionCode = pkg.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same package lookup as getAppVersionCode; returns "" when it throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String pkName = context.getApplicationInfo().packageName;
            PackageInfo pkg = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS);
            versionName = pkg.versionName;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private Context mContext;
    private SDKUserData mUserData;
    private AppUserData mAppUserData;
    /**
     * Null until setVersionInfo is called, and getVersionInfo returns it unchanged, so callers can
     * receive null.
     */
    private AppVersion mAppVersion;
    private ShakeData mShakeData;

    /**
     * ShakeData's constructor reads and decrypts its file here, so constructing this object does
     * file I/O on the calling thread. mAppVersion is left unset.
     */
    public YYConfig(Context context) {
        mContext = context;
        mUserData = new SDKUserData(mContext);
        mAppUserData = new AppUserData(mContext);
        mShakeData = new ShakeData(mContext);
    }

    @Override
    public int uid() {
        return mUserData.uid;
    }

    @Override
    public String name() {
        return mUserData.name;
    }

    @Override
    public byte[] cookie() {
        return mUserData.cookie;
    }

    @Override
    public boolean isCookieValid() {
    	return mUserData.isCookieValid();
    }
    
    // access SDKUserData directly.
    public SDKUserData userData() {
        return mUserData;
    }

    /**
     * Returns the same instance that resetShakeData clears, so holders of this reference see the
     * reset values.
     */
    public ShakeData shakeData() {
        return mShakeData;
    }

    public void clearUserData() {
        mUserData.clear();
    }

    @Override
	public void resetShakeData() {
    	mShakeData.clear();
    }

    @Override
    public boolean isKeepingBackground() {
        return mUserData.keepBackground;
    }

    @Override
    public int appId() {
        return mUserData.appId;
    }

    @Override
    public int clientIp() {
    	return mUserData.clientIp;
    }

	@Override
	public String deviceId() {
		return DeviceId.get(mContext);
	}
    
    @Override
    public int loginTS() {
    	return mUserData.loginTS;
    }

    @Override
    public void enableMessageNotify(boolean enable) throws RemoteException {
    	// The value is saved before NotifyUtil is told, so if the NotifyUtil call throws, the
    	// setting is already persisted. The other enable* notification setters below follow the
    	// same order.
    	mUserData.enableMsgNotify = enable;
    	mUserData.save();
    	NotifyUtil.enableNotify(enable);
    }

    @Override
    public void enableMessageRing(boolean enable) throws RemoteException {
    	mUserData.enableMsgRing = enable;
    	mUserData.save();
    	NotifyUtil.enableRing(enable);
    }
    
    @Override
    public void enableGroupRing(boolean enable) throws RemoteException {
        mUserData.enableGroupRing = enable;
        mUserData.save();
        NotifyUtil.enableGroupRing(enable);
    }
    
    @Override
    public void enableMessageVibrate(boolean enable) throws RemoteException {
        mUserData.enableMsgVibrate = enable;
        mUserData.save();
        NotifyUtil.enableVibrate(enable);
    }

    @Override
    public void enableGroupVibrate(boolean enable) throws RemoteException {
        mUserData.enableGroupVibrate = enable;
        mUserData.save();
        NotifyUtil.enableGroupVibrate(enable);
    }

    @Override
    public void enableLedTwinkle(boolean enable) throws RemoteException {
        mUserData.enableLedTwinkle = enable;
        mUserData.save();
        NotifyUtil.enableLedTwinkle(enable);        
    }

    @Override
    public void enableMsgDetailed(boolean enable) throws RemoteException {
        mUserData.enableMsgDetailed = enable;
        mUserData.save();
        NotifyUtil.enableMsgDetailed(enable);
    }

    @Override
    public void enableNightMode(boolean enable) throws RemoteException {
        mUserData.enableNightMode = enable;
        mUserData.save();
        NotifyUtil.enableNightMode(enable);
    }
    
    @Override
    public boolean isFirstActivated() throws RemoteException {
        return mUserData.isFirstActivated;
    }
    
    /**
     * Only the in-memory flag changes; no save() is called here.
     */
    @Override
    public void setFirstActivatedFlag(boolean isFirstActivated) throws RemoteException {
        mUserData.isFirstActivated = isFirstActivated;
    }

    // for app user data
    public AppUserData appUserData() {
        return mAppUserData;
    }
    
    @Override
    public void clearAppUserData() {
    	mAppUserData.clear();
    }

    @Override
    public long phoneNo() {
    	return mAppUserData.phoneNo;
    }
    
    @Override
    public void setPhoneNo(long phoenNO) {
    	mAppUserData.phoneNo = phoenNO;
    	mAppUserData.save();
    }

    @Override
    public String huanjuId() {
    	return mAppUserData.huanjuId;
    }
    
    @Override
    public void setHuanjuId(String huanjuId) {
    	mAppUserData.huanjuId = huanjuId;
    	mAppUserData.save();
    }

    @Override
    public String nickName() {
    	return mAppUserData.nickName;
    }
    
    @Override
    public void setNickName(String nickname) {
    	mAppUserData.nickName = nickname;
    	mAppUserData.save();
    }

    @Override
    public String email() {
    	return mAppUserData.email;
    }
    
    @Override
    public void setEmail(String email) {
    	mAppUserData.email = email;
    	mAppUserData.save();
    }

    @Override
    public int bindStatus() {
    	return mAppUserData.bindStatus;
    }
    
    @Override
    public void setBindStatus(int bindStatus) {
    	mAppUserData.bindStatus = bindStatus;
    	mAppUserData.save();
    }

    @Override
    public boolean isNeedBuddyCheck() {
    	return mAppUserData.isNeedBuddyCheck;
    }

    @Override
    public boolean canSearchMeByPhone() throws RemoteException {
        return mAppUserData.canSearchMeByPhone;
    }

    @Override
    public boolean canSearchMeById() throws RemoteException {
        return mAppUserData.canSearchMeById;
    }


    @Override
    public boolean canRecommendFriend() throws RemoteException {
        return mAppUserData.canRecommendFriend;
    }

    @Override
    public boolean canSeeMyPhone() {
    	return mAppUserData.canSeeMyPhone;
    }

    @Override
    public void setCanSeeMyPhone(boolean b) {
    	mAppUserData.canSeeMyPhone = b;
    	mAppUserData.save();
    }

    @Override
    public void setIsNeedBuddyCheck(boolean b) throws RemoteException {
        mAppUserData.isNeedBuddyCheck= b;
        mAppUserData.save();
    }

    @Override
    public void setCanSearchMeByPhone(boolean b) throws RemoteException {
        mAppUserData.canSearchMeByPhone = b;
        mAppUserData.save();
    }

    @Override
    public void setCanSearchMeById(boolean b) throws RemoteException {
        mAppUserData.canSearchMeById = b;
        mAppUserData.save();
    }

    @Override
    public void setCanRecommendFriend(boolean b) throws RemoteException {
        mAppUserData.canRecommendFriend = b;
        mAppUserData.save();
    }

    @Override
    public long getCurActivePhone() {
    	return mAppUserData.getCurPhone();
    }

    @Override
    public void setCurActivePhone(long phoneNo) {
    	// updateCurPhone runs before save() so that the written file includes the new current
    	// phone.
    	mAppUserData.updateCurPhone(phoneNo);
    	mAppUserData.save();
    }

    @Override
    public long getCurPhoneOnSvr() {
    	return mAppUserData.curPhoneOnSvr;
    }

    @Override
    public void setCurPhoneOnSvr(long phoneNo) {
    	mAppUserData.curPhoneOnSvr = phoneNo;
    	mAppUserData.save();
    }

    @Override
    public String photoUrl() {
    	return mAppUserData.url;
    }
    
    @Override
    public void setPhotoUrl(String url) {
    	mAppUserData.url = url;
    	mAppUserData.save();
    }
    
    @Override
    public String gender() {
        return mAppUserData.gender;
    }
    
    @Override
    public void setGender(String gender) {
        mAppUserData.gender = gender;
        mAppUserData.save();
    }

    @Override
    public boolean isSyncContactEnabled() {
        return mAppUserData.syncContact;
    }

    public void enableSyncContact(boolean enable) {
        mAppUserData.syncContact = enable;
        mAppUserData.save();
    }

    /**
     * The hash is kept only in TEA-encrypted form as an int array. This reverses setPasswordMd5:
     * it decrypts with Utils.TEA_KEYS, repacks the ints into bytes and renders them as hex. A null
     * stored value gives null.
     */
    @Override
    public String passwordMd5() {
        if (mUserData.encryptedPasswordMd5 == null) return null;

        int[] data = Utils.teaDecrypt(mUserData.encryptedPasswordMd5, Utils.TEA_KEYS);
        byte[] bytes = Utils.intArrayToByteArray(data);
        return Utils.bytesToHexString(bytes);
    }

    @Override
    public void setPasswordMd5(String passwordMd5) {
        // Null clears the stored hash. Neither this method nor passwordMd5 calls save(), so the
        // change lives only in the in-memory SDKUserData.
        if (passwordMd5 == null) {
            mUserData.encryptedPasswordMd5 = null;
            return;
        }
        // These conversions must mirror, in reverse order, the ones in passwordMd5, or the round
        // trip returns a different string.
        byte[] bytes = Utils.hexStringToBytes(passwordMd5);
        int[] data = Utils.byteArrayToIntArray(bytes);
        mUserData.encryptedPasswordMd5 = Utils.teaEncrypt(data, Utils.TEA_KEYS);
    }
    
    @Override
    public void enableSaveDataFlow(boolean enable) throws RemoteException {
        mUserData.enableSaveDataFlow = enable;
        mUserData.save();
    }

    @Override
    public void enable1v1MediaCall(boolean enable) throws RemoteException {
        mUserData.enable1v1MediaCall = enable;
        mUserData.save();
    }

    @Override
    public void enableGroupMediaCall(boolean enable) throws RemoteException {
        mUserData.enableGroupMediaCall = enable;
        mUserData.save();
    }
    
    @Override
	public void enableKeypadTone(boolean enable) throws RemoteException {
    	mUserData.enableKeypadTone = enable;
        mUserData.save();
    }
    
    /**
     * Deletes every row from each listed content provider (a null selection matches all rows),
     * then clears the app and SDK user stores. An exception from any delete skips the remaining
     * deletes and is swallowed, but the two clear calls after the try still run.
     */
    public void clearPrevUserData(Context context) {
        android.util.Log.i("bigo-app", "## clearing prev database...");
        try {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(ContactProvider.Contact.CONTENT_URI, null, null);
	        resolver.delete(ContactProvider.ContactInfo.CONTENT_URI, null, null);
            resolver.delete(ChatProvider.CHAT_CONTENT_URI, null, null);
            resolver.delete(FriendRequestProvider.CONTENT_URI, null, null);
            resolver.delete(GroupProvider.GROUP_CONTENT_URI, null, null);
            resolver.delete(HistoryProvider.MESSAGE_CONTENT_URI, null, null);
            resolver.delete(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, null, null);
            resolver.delete(CallLogProvider.CALLLOG_CONTENT_URI, null, null);
            resolver.delete(ChatRoomProvider.HISTORY_CONTENT_URI, null, null);
            resolver.delete(ChatRoomProvider.INVITATION_CONTENT_URI, null, null);
            resolver.delete(ChatRoomProvider.ROOM_CONTENT_URI, null, null);
        } catch (Exception e) {
        }
        android.util.Log.i("bigo-app", "## clearing prev user/app data...");
        clearAppUserData();
        clearUserData();
    }
    
    @Override
    public boolean isSaveDataFlow() throws RemoteException {
        return mUserData.enableSaveDataFlow;
    }
    
    @Override
    public AppVersion getVersionInfo() {
    	return mAppVersion;
    }
    
    public void setVersionInfo(AppVersion versionInfo) {
    	this.mAppVersion = versionInfo;
    }
    
    /**
     * Looks up a string resource named "channelname" in the app's own package. getIdentifier
     * returns 0 when no such resource exists, so a null context or a missing resource yields "".
     */
    public static String getChannel(Context context) {
        if (context != null) {
            Resources resource = context.getResources();
            String pkgName = context.getPackageName();
            int id = resource.getIdentifier("channelname", "string", pkgName);
            if (id != 0) {
                String channelName = resource.getString(id);
                return channelName;
            }
        }
        return "";
    }

    @Override
    public String loginIMSI() {
        if(mUserData == null){
            return "";
        }
        return mUserData.loginIMSI;
    }

    @Override
    public void setLoginIMSI(String loginIMSI) {
        mUserData.loginIMSI = loginIMSI;
        mUserData.save();
    }

    @Override
    public ProxyInfo getProxyInfo() throws RemoteException {        
        // Delegates to the ProxyManager singleton, passing false; nothing is cached in this class.
        return ProxyManager.getInstance().getProxyInfo(false);
    }
    
	@Override
	public int getRoleType() {
		// userData() returns the same mUserData, so this reads the live field.
		return userData().roletype;
	}

	@Override
	public int getAccountType() {
		return userData().accountType;
	}
	
}
