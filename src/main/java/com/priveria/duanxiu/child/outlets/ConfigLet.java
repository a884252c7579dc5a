/*
 * Static helpers that read and write the logged-in user's settings through the remote IConfig
 * interface returned by YYGlobals.config(): identity, notification toggles, privacy switches,
 * phone and profile fields. Each method fetches the interface again on every call and falls back
 * to a fixed value when it is null or when the call throws RemoteException, after printing the
 * stack trace. YYServiceUnboundException is declared by every method and never caught, so it
 * reaches the caller. The class keeps no state of its own: a value written by a setter is read
 * back by its paired getter only through the config object, and setCurActivePhone also writes a
 * local PhoneIdCache record. Boolean setters report true only when the remote call returned
 * normally.
 */
package com.priveria.duanxiu.child.outlets;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.priveria.yy.sdk.config.AppVersion;
import com.priveria.yy.sdk.config.IConfig;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.util.PhoneIdCache;

public class ConfigLet {
    /**
     * Returns 0 both when the config is missing and when the remote call fails, so callers cannot
     * tell a failure from a stored 0.
     */
    public static int appId() throws YYServiceUnboundException {
        int appId = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                appId = cfg.appId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return appId;
    }

    /**
     * Same fallback rule as appId: 0 for a missing config or a RemoteException.
     */
    public static int myRole() throws YYServiceUnboundException {
        int role = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                role = cfg.getRoleType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return role;
    }

    /**
     * A 0 result may mean no config, a failed call, or a uid of 0 reported by the config; there is
     * no separate error signal.
     */
    public static int myUid() throws YYServiceUnboundException {
        int uid = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                uid = cfg.uid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return uid;
    }

    /**
     * The login timestamp comes back as an int and falls back to 0 on either failure path.
     */
    public static int loginTs() throws YYServiceUnboundException {
        int ts = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                ts = cfg.loginTS();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ts;
    }

    /**
     * Returns null when the config is missing or the call throws, so callers must null-check the
     * name.
     */
    public static String loginedUserName() throws YYServiceUnboundException {
        String name = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                name = cfg.name();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return name;
    }

    /**
     * Returns the array the config call yields, or null on either failure path; callers must
     * handle null before reading bytes.
     */
    public static byte[] myCookie() throws YYServiceUnboundException {
        byte[] cookie = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cookie = cfg.cookie();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return cookie;
    }

    /**
     * Starts at false, so a missing config or a failed call reads as an invalid cookie.
     */
    public static boolean isCookieValid() throws YYServiceUnboundException {
        boolean valid = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                valid = cfg.isCookieValid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return valid;
    }

    /**
     * The enable* setters that follow all share one pattern: result turns true only after the
     * remote call returns, and a null config or RemoteException leaves false. The boolean reports
     * whether the request was delivered, not the resulting setting.
     */
    public static boolean enableMessageNotify(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableMessageNotify(enable);
                // Assigned after the call so that a throw skips it and false is returned.
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same delivery-only result as enableMessageNotify; true does not mean ringing is now on.
     */
    public static boolean enableMessageRing(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableMessageRing(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Separate switch from enableMessageRing; each goes to its own config call.
     */
    public static boolean enableGroupRing(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableGroupRing(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean enableMessageVibate(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableMessageVibrate(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The group vibrate switch is passed to its own config call, independent of
     * enableMessageVibate.
     */
    public static boolean enableGroupVibate(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableGroupVibrate(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns false when the config is absent, even though nothing was attempted.
     */
    public static boolean enableLedTwinkle(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableLedTwinkle(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean enableMsgDetailed(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableMsgDetailed(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Delivery result only; the stored night-mode state is not read back here.
     */
    public static boolean enableNightMode(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableNightMode(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Pairs with isSaveDataFlow, which reads the value back through the same config.
     */
    public static boolean enableSaveDataFlow(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableSaveDataFlow(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The one-to-one and group media call switches are set by separate calls; enabling one does
     * not touch the other.
     */
    public static boolean enable1v1MediaCall(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enable1v1MediaCall(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean enableGroupMediaCall(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableGroupMediaCall(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same pattern: true only after the remote call returned without RemoteException.
     */
    public static boolean enableKeypadTone(boolean enable) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.enableKeypadTone(enable);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Defaults to false, so a missing config looks the same as not being first activated.
     */
    public static boolean isFirstActivated() throws YYServiceUnboundException {
        boolean firstActive = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                firstActive = cfg.isFirstActivated();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return firstActive;
    }

    /**
     * The result tells whether the flag reached the config, not what the flag now is.
     */
    public static boolean setFirstActivatedFlag(boolean flag) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setFirstActivatedFlag(flag);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True only when the remote clear call completed; on false the caller cannot tell whether any
     * data was cleared.
     */
    public static boolean clearAppUserData() throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.clearAppUserData();
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The phone number stored by setPhoneNo, or "" when none is stored or the call fails.
     */
    public static String phoneNo() throws YYServiceUnboundException {
        IConfig cfg = YYGlobals.config();
        long phone = 0;
        if (cfg != null) {
            try {
                phone = cfg.phoneNo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // 0 is treated as "no phone": a stored 0, a null config or a RemoteException all give "".
        // Any other value is rendered in decimal, so 12345 becomes "12345".
        return phone == 0 ? "" : String.valueOf(phone);
    }

    /**
     * Stored as a long; phoneNo reads it back and converts it to a string.
     */
    public static boolean setPhoneNo(long phone) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setPhoneNo(phone);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns null on either failure path, the same as when no id is stored and the config returns
     * null.
     */
    public static String huanjuId() throws YYServiceUnboundException {
        String huanjuId = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                huanjuId = cfg.huanjuId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return huanjuId;
    }

    /**
     * True only after the remote call returned; setting null is forwarded unchanged.
     */
    public static boolean setHuanjuId(String huanjuId) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setHuanjuId(huanjuId);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Getter for the value written by setNickName; null on failure.
     */
    public static String nickName() throws YYServiceUnboundException {
        String nickName = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                nickName = cfg.nickName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return nickName;
    }

    public static boolean setNickName(String nickName) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setNickName(nickName);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Getter paired with setEmail; null when the config is unavailable or the call throws.
     */
    public static String email() throws YYServiceUnboundException {
        String email = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                email = cfg.email();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return email;
    }

    public static boolean setEmail(String email) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setEmail(email);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * bindStatus is treated as a bit field: hasSetPassword tests one bit of it, and 0 comes back
     * on failure.
     */
    public static int bindStatus() throws YYServiceUnboundException {
        int ret = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                ret = cfg.bindStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Writes the whole status word, so a caller that changes one bit must read, modify and write
     * it back.
     */
    public static boolean setBindStatus(int status) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setBindStatus(status);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Calls the config directly rather than through bindStatus(), so both failure paths leave
     * hasPwd false.
     */
    public static boolean hasSetPassword() throws YYServiceUnboundException {
        boolean hasPwd = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                int bindStatus = cfg.bindStatus();
                // The shift binds tighter than &, so this masks bit 5 (value 32). A status of 33
                // gives 33 & 32 = 32, so true; a status of 1 gives 0, so false.
                hasPwd = (bindStatus & 1 << 5) != 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return hasPwd;
    }

    /**
     * Returns the stored hash string, or null on either failure path.
     */
    public static String getPasswordMd5() throws YYServiceUnboundException {
        String pwdMd5 = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                pwdMd5 = cfg.passwordMd5();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return pwdMd5;
    }

    /**
     * The string is forwarded as given; no hashing happens here.
     */
    public static boolean setPasswordMd5(String passwordMd5) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setPasswordMd5(passwordMd5);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Reads the value written by setLoginIMSI or clearLoginIMSI; null on failure.
     */
    public static String loginIMSI() throws YYServiceUnboundException {
        String loginIMSI = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                loginIMSI = cfg.loginIMSI();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return loginIMSI;
    }

    public static boolean setLoginIMSI(Context context, long phone) throws YYServiceUnboundException {
        boolean result = false;

        // fixed IMSI value; context and phone are not used
        String actualImsi="fdf";
        // Logged before the config is fetched, so this line appears even when the write is skipped
        // or fails.
        Log.i("mark2", "setLoginIMSI,actual imsi:" + actualImsi);
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setLoginIMSI(actualImsi);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Clears by writing the empty string rather than null, so a later loginIMSI read returns ""
     * when the config holds it.
     */
    public static boolean clearLoginIMSI() throws YYServiceUnboundException {
        boolean result = false;
        Log.i("mark2", "clearLoginIMSI");
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setLoginIMSI("");
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike most getters, the privacy getters from here through canSeeMyPhone start at true, so a
     * missing config or failed call reports the permissive value.
     */
    public static boolean isNeedBuddyCheck() throws YYServiceUnboundException {
        boolean isNeedBuddyCheck = true;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                isNeedBuddyCheck = cfg.isNeedBuddyCheck();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return isNeedBuddyCheck;
    }

    /**
     * Defaults to true on failure; paired with setCanSearchMeByPhone.
     */
    public static boolean canSearchMeByPhone() throws YYServiceUnboundException {
        boolean canSearchMeByPhone = true;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                canSearchMeByPhone = cfg.canSearchMeByPhone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return canSearchMeByPhone;
    }

    /**
     * Defaults to true on failure; paired with setCanSearchMeById.
     */
    public static boolean canSearchMeById() throws YYServiceUnboundException {
        boolean canSearchMeById = true;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                canSearchMeById = cfg.canSearchMeById();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return canSearchMeById;
    }

    /**
     * Defaults to true on failure; paired with setCanRecommendFriend.
     */
    public static boolean canRecommendFriend() throws YYServiceUnboundException {
        boolean canRecommendFriend = true;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                canRecommendFriend = cfg.canRecommendFriend();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return canRecommendFriend;
    }

    /**
     * Defaults to true on failure; paired with setCanSeeMyPhone.
     */
    public static boolean canSeeMyPhone() throws YYServiceUnboundException {
        boolean canSeeMyPhone = true;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                canSeeMyPhone = cfg.canSeeMyPhone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return canSeeMyPhone;
    }

    /**
     * The argument is forwarded unchanged to the config's setCanSeeMyPhone.
     */
    public static boolean setCanSeeMyPhone(boolean isSeenByPeer) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setCanSeeMyPhone(isSeenByPeer);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Result reports delivery only; isNeedBuddyCheck reads the stored value back.
     */
    public static boolean setIsNeedBuddyCheck(boolean isNeedBuddyCheck) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setIsNeedBuddyCheck(isNeedBuddyCheck);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same delivery-only result as the other privacy setters.
     */
    public static boolean setCanSearchMeByPhone(boolean canSearchMeByPhone) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setCanSearchMeByPhone(canSearchMeByPhone);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setCanSearchMeById(boolean canSearchMeById) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setCanSearchMeById(canSearchMeById);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setCanRecommendFriend(boolean canRecommendFriend) throws YYServiceUnboundException {
        boolean result = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setCanRecommendFriend(canRecommendFriend);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns nothing, so a null config or a RemoteException is visible only through the printed
     * stack trace.
     */
    public static void setPhotoUrl(String photoUrl) throws YYServiceUnboundException {
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setPhotoUrl(photoUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Getter paired with setPhotoUrl; null on either failure path.
     */
    public static String photoUrl() throws YYServiceUnboundException {
        String photoUrl = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                photoUrl = cfg.photoUrl();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return photoUrl;
    }

    /**
     * Returns the gender string from the config, or null on failure.
     */
    public static String gender() throws YYServiceUnboundException {
        String gender = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                gender = cfg.gender();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return gender;
    }

    /**
     * Always returns null whatever happens, so the return value carries no success information.
     */
    public static String setGender(String gender) throws YYServiceUnboundException {
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setGender(gender);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Backed by the config's isSyncContactEnabled; false on either failure path.
     */
    public static boolean isContactSyncEnabled() throws YYServiceUnboundException {
        boolean isContactSyncEnabled = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                isContactSyncEnabled = cfg.isSyncContactEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isContactSyncEnabled;
    }

    /**
     * 0 on failure, which is the same value as having no active phone.
     */
    public static long getCurActivePhone() throws YYServiceUnboundException {
        long phone = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                phone = cfg.getCurActivePhone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return phone;
    }

    /**
     * Updates the local PhoneIdCache before the remote write. The cache step depends only on phone
     * being non-zero and not on the config, so it runs even when the remote step is skipped or
     * fails.
     */
    public static void setCurActivePhone(Context context, long phone) throws YYServiceUnboundException {
        if (phone != 0) {
            final String imsi="dsds";
            if (!TextUtils.isEmpty(imsi)) {
                // Each non-zero phone is recorded under the fixed key from the line above.
                PhoneIdCache.getInstance(context).putRecord(imsi, phone);
            }
        }
        // Logged at error level on every call, including for phone 0.
        Log.e("mark2", "setCurActivePhone:" + phone);
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                // A phone of 0 still reaches the config here; only the cache write is skipped for
                // 0.
                cfg.setCurActivePhone(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Separate from getCurActivePhone; it reads the config's server-side phone value and gives 0
     * on failure.
     */
    public static long getCurPhoneOnSvr() throws YYServiceUnboundException {
        long phone = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                phone = cfg.getCurPhoneOnSvr();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * Void, so callers cannot learn whether the write happened.
     */
    public static void setCurPhoneOnSvr(long phone) throws YYServiceUnboundException {
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                cfg.setCurPhoneOnSvr(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the value written by enableSaveDataFlow; false on failure.
     */
    public static boolean isSaveDataFlow() throws YYServiceUnboundException {
        boolean isSaveDataFlow = false;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                isSaveDataFlow = cfg.isSaveDataFlow();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isSaveDataFlow;
    }

    /**
     * Null means no config or a failed call; callers must null-check before using the AppVersion.
     */
    public static AppVersion getVersionInfo() throws YYServiceUnboundException {
        AppVersion versionInfo = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                versionInfo = cfg.getVersionInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return versionInfo;
    }

    /**
     * Null on either failure path; callers must null-check before reading proxy fields.
     */
    public static ProxyInfo getProxyInfo() throws YYServiceUnboundException {
        ProxyInfo proxyInfo = null;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                proxyInfo = cfg.getProxyInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return proxyInfo;
    }

    /**
     * The address is carried as an int, and 0 comes back on either failure path.
     */
    public static int getClientIP() throws YYServiceUnboundException {
        int clientIP = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                clientIP = cfg.clientIp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return clientIP;
    }

    /**
     * Returns 0 when the config is unavailable.
     */
    public static int getAccountType() throws YYServiceUnboundException {
        // A RemoteException also leaves 0, so a failure cannot be told apart from a stored account
        // type of 0.
        int accountType = 0;
        IConfig cfg = YYGlobals.config();
        if (cfg != null) {
            try {
                accountType = cfg.getAccountType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return accountType;
    }
}
