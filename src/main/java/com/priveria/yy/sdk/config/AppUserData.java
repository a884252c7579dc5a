/*
 * Holds the user's profile and privacy settings and persists them, encrypted with SDKCipher, in
 * appuser.dat under the app's files directory. The constructor loads the file: its bytes are
 * decrypted, deserialized into a second instance, copied field by field into this one and then
 * upgraded to CONFIG_VERSION. save serializes this object, encrypts it and writes the file, and
 * clear resets the fields to defaults and saves. Field writes and updateCurPhone change memory
 * only, and nothing persists until save runs.
 */
package com.priveria.yy.sdk.config;

import android.content.Context;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppUserData implements Serializable {

    /**
     * Schema level of the stored record; doUpgrade brings older records up to it.
     */
    private static final int CONFIG_VERSION = 1;

    // config
    public static final boolean DEF_CONFIG_NEED_BUDDY_CHECK = true;
    public static final boolean DEF_CONFIG_SEARCH_BY_PHONE = true;
    public static final boolean DEF_CONFIG_SEARCH_BY_ID = true;
    public static final boolean DEF_CONFIG_RECOMMEND_FRIEND = true;
    public static final boolean DEF_CONFIG_SEE_MY_PHONE = true;

    private static final String FILE_NAME = "appuser.dat";

    /**
     * Java serialization checks this against the stored stream; a mismatch makes readObject throw,
     * which load logs, and the instance keeps its initial values.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Transient, so the context is not written into the file. A deserialized copy has no context,
     * which is why load copies the fields into this instance instead of using the copy.
     */
    private transient Context mContext;
    /**
     * Starts at 0, so a new instance counts as older than CONFIG_VERSION until doUpgrade or clear
     * sets it.
     */
    public int configVersion = 0;
    public long phoneNo;
    public String huanjuId;
    public String nickName;
    public String email;
    public int bindStatus = 0;
    public String gender;

    public boolean isNeedBuddyCheck = DEF_CONFIG_NEED_BUDDY_CHECK;
    public boolean canSearchMeByPhone = DEF_CONFIG_SEARCH_BY_PHONE;
    
    public boolean canSearchMeById = DEF_CONFIG_SEARCH_BY_ID;
    public boolean canRecommendFriend = DEF_CONFIG_RECOMMEND_FRIEND;
    public boolean canSeeMyPhone = DEF_CONFIG_SEE_MY_PHONE;

    public boolean syncContact = false;

    /**
     * Private but still serialized; it is read through getCurPhone and set through updateCurPhone,
     * which does not save.
     */
    private long curPhoneNo;
    public long curPhoneOnSvr;

    public String url;

    public AppUserData(Context ctx) {
        mContext = ctx;
        load();
    }

    public long getCurPhone() {
        return curPhoneNo;
    }

    // explicitly update the current phone number
    public void updateCurPhone(long phone) {
        curPhoneNo = phone;
        Log.e("yysdk-app", "## AppUserData cur phone updated(explicitly) to:" + curPhoneNo);
    }

    /**
     * Takes the persisted fields from a deserialized instance. A field added to the class must
     * also be added here, or its stored value is ignored on load.
     */
    private void copy(AppUserData ret) {
        configVersion = ret.configVersion;
        phoneNo = ret.phoneNo;
        huanjuId = ret.huanjuId;
        nickName = ret.nickName;
        email = ret.email;
        bindStatus = ret.bindStatus;
        gender = ret.gender;

        isNeedBuddyCheck = ret.isNeedBuddyCheck;
        canSearchMeByPhone = ret.canSearchMeByPhone;

        canSearchMeById = ret.canSearchMeById;
        canRecommendFriend = ret.canRecommendFriend;
        canSeeMyPhone = ret.canSeeMyPhone;
        
        curPhoneNo = ret.curPhoneNo;
        curPhoneOnSvr = ret.curPhoneOnSvr;

        url = ret.url;

        syncContact = ret.syncContact;
    }

    /**
     * Zeroes the phone, id, name, email, binding and url fields, restores the DEF_CONFIG defaults
     * and saves immediately, so the file also holds the reset record.
     */
    public void clear() {
        // The current version, so a cleared record needs no upgrade on the next load.
        configVersion = CONFIG_VERSION;
        phoneNo = 0;
        huanjuId = null;
        nickName = null;
        email = null;
        bindStatus = 0;
        isNeedBuddyCheck = DEF_CONFIG_NEED_BUDDY_CHECK;
        canSearchMeByPhone = DEF_CONFIG_SEARCH_BY_PHONE;
        canSearchMeById = DEF_CONFIG_SEARCH_BY_ID;
        canRecommendFriend = DEF_CONFIG_RECOMMEND_FRIEND;
        canSeeMyPhone = DEF_CONFIG_SEE_MY_PHONE;
        curPhoneNo = 0;
        curPhoneOnSvr = 0;
        url = null;

        syncContact = false;

        save();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("appUser phone:").append(phoneNo);
        sb.append(",huanjuId:").append(huanjuId);
        sb.append(",nickName:").append(nickName);
        sb.append(",email:").append(email);
        sb.append(",bindStatus:").append(bindStatus);
        sb.append(",isNeedBuddyCheck:").append(isNeedBuddyCheck);
        sb.append(",canSearchMeByPhone:").append(canSearchMeByPhone);
        sb.append(",canSearchMeById:").append(canSearchMeById);
        sb.append(",canRecommendFriend").append(canRecommendFriend);
        sb.append(",canSeeMyPhone:").append(canSeeMyPhone);
        sb.append(",curPhoneNo:").append(curPhoneNo);
        sb.append(",curPhoneOnSvr:").append(curPhoneOnSvr);
        sb.append(",url").append(url);
        sb.append(",syncContact:").append(syncContact);
        sb.append(",configVer:").append(configVersion);
        sb.append("]");
        return sb.toString();
    }

    /**
     * If readFileLocked returns null, the fields stay as initialized. Any exception while reading
     * or deserializing is logged and likewise leaves them untouched, since copy runs only after
     * readObject succeeds.
     */
    private synchronized void load() {
        ObjectInputStream in = null;
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            byte[] data = Utils.readFileLocked(file);
            if (data == null)
                return;

            byte[] raw = SDKCipher.decrypt(mContext, data);
            // Bytes that fail to decrypt are deleted, so the next load starts empty rather than
            // failing again.
            if (raw == null) {
                Log.e("yysdk-svc", "## AppUserData data decrypt failed, remove.");
                mContext.deleteFile(FILE_NAME);
                return;
            }

            ByteArrayInputStream bin = new ByteArrayInputStream(raw);
            in = new ObjectInputStream(bin);
            AppUserData ret = (AppUserData)in.readObject();
            // Copy first, then upgrade, so doUpgrade overrides the stored settings; the upgraded
            // version lives only in memory until the next save.
            if (ret != null) {
                copy(ret);
                doUpgrade(ret.configVersion, CONFIG_VERSION);
            }
        } catch (Exception e) {
            Log.w("yysdk-svc", "AppUserData load failed", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close AppUserData input stream failed", e);
                }
            }
        }
    }

    /**
     * Serializes all non-transient fields, encrypts them and writes the result under the file
     * lock; if encryption returns null, the existing file is left as it is.
     */
    public synchronized void save() {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(this);
            out.flush();

            byte[] raw = bos.toByteArray();
            byte[] data = SDKCipher.encrypt(mContext, raw);
            if (data == null) {
                Log.e("yysdk-svc", "## app user data encrypt failed.");
                return;
            }

            File file = new File(mContext.getFilesDir(), FILE_NAME);
            Utils.writeFileLocked(file, data);
        } catch (Exception e) {
            Log.w("yysdk-svc", "AppUserData save failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close AppUserData output stream failed", e);
                }
            }
        }
    }
    
    /**
     * Example: a record stored with configVersion 0 arrives with oldVersion 0 and curVersion 1, so
     * canSeeMyPhone is forced to true and configVersion becomes 1. A record already at 1 returns
     * unchanged.
     */
    private void doUpgrade(int oldVersion, int curVersion) {
        if (oldVersion == curVersion)
            return;
        
        if (curVersion == 1) {
            canSeeMyPhone = true;
        }
        
        configVersion = curVersion;
    }
}
