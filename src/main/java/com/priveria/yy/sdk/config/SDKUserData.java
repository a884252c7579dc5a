/*
 * Stores one user's login session and notification preferences in a private app file, as a
 * Java-serialized copy of this object encrypted through SDKCipher. The constructor loads the file,
 * copies its fields into the new instance through copy, then pushes the notification flags to
 * NotifyUtil, so stored settings apply as soon as the object exists. save writes the current state
 * back. clear resets the fields and deletes the file. clearForLogout drops the session fields but
 * keeps uid, name, accountType and the notification flags, then saves. load, save, clear and
 * clearForLogout are synchronized on the instance; direct writes to the public fields are not.
 */
package com.priveria.yy.sdk.config;

import android.content.Context;

import com.priveria.yy.sdk.proto.IpInfo;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class SDKUserData implements Serializable {
    /**
     * Values stored in accountType. toAccountType maps register types onto them, and copy falls
     * back to localAccountTypeTemp when a loaded uid has no type.
     */
    public static final int localAccountTypeUnknown=0;
    public static final int localAccountTypeNormal=1;
    public static final int localAccountTypeTemp=2;
    public static final int localAccountTypeWeiXin=3;
    public static final int localAccountTypeQQ=4;
    /**
     * Changing this value makes existing saved files fail to deserialize; load then logs the error
     * and keeps the default field values.
     */
    private static final long serialVersionUID = 1000;
    private static final String TAG = "SDKUserData";
    /**
     * Both load and save build this file's path from getFilesDir. clear uses getFileStreamPath,
     * which resolves to the same directory.
     */
    private static final String FILE_NAME = "holfuser.dat";
    /**
     * Values stored in roletype; both a new object and clear default to the child role.
     */
    public static int roletype_unknown = 0;

    public static int roletype_child = 1;

    public static int roletype_parent = 2;
    /**
     * Transient, so it is not serialized. The object read back in load has a null context, which
     * is why load copies its fields into this instance instead of using it directly.
     */
    private transient Context mContext;
    
    public int uid = 0;
    public int appId = -1;
    public int roletype = roletype_child;
    public String name;
    public byte[] cookie;
    /**
     * linkAddrs and token are transient and never reach the file. After load they are null, so
     * isLinkdValid is false until they are set again.
     */
    public transient List<IpInfo> linkAddrs;
    public transient String token;
    public int loginTS;
    public int clientIp;
    public boolean keepBackground;
    public String broadcastAction;
    public String appIdStr;
    public String appSecret;
    public boolean enableMsgNotify;
    public boolean enableMsgRing;
    public boolean enableGroupRing;
    public boolean enableMsgVibrate;
    public boolean enableGroupVibrate;
    public boolean enableLedTwinkle;
    public boolean enableMsgDetailed;
    public boolean enableNightMode;
    public boolean enableSaveDataFlow;
    public boolean enable1v1MediaCall;
    public boolean enableGroupMediaCall;
    public boolean enableKeypadTone;
    public boolean isFirstActivated;
    public int[] encryptedPasswordMd5;
    public String loginIMSI;
    public int accountType=localAccountTypeUnknown;

    
    /**
     * load must run before initNotifySetting; otherwise NotifyUtil would get the boolean defaults,
     * all false, instead of the stored flags.
     */
    public SDKUserData(final Context context) {
        mContext = context;
        
        load();
        initNotifySetting();
    }

    private void initNotifySetting() {
        NotifyUtil.enableNotify(enableMsgNotify);
        NotifyUtil.enableRing(enableMsgRing);
        NotifyUtil.enableGroupRing(enableGroupRing);
        NotifyUtil.enableVibrate(enableMsgVibrate);
        NotifyUtil.enableGroupVibrate(enableGroupVibrate);
        NotifyUtil.enableLedTwinkle(enableLedTwinkle);
        NotifyUtil.enableMsgDetailed(enableMsgDetailed);
        NotifyUtil.enableNightMode(enableNightMode);
    }
    
    /**
     * An empty array counts as no cookie.
     */
    public boolean isCookieValid() {
        return (cookie != null) && (cookie.length > 0);
    }
    
    public boolean isLinkdValid() {
        return (linkAddrs != null) && (!linkAddrs.isEmpty());
    }
    
    /**
     * Copies every stored field from the deserialized object, then normalises accountType instead
     * of copying it as is.
     */
    private void copy(final SDKUserData u) {
        uid = u.uid;
        name = u.name;
        cookie = u.cookie;
        linkAddrs = u.linkAddrs;
        token = u.token;
        loginTS = u.loginTS;
        appId = u.appId;
        clientIp = u.clientIp;
        keepBackground = u.keepBackground;
        broadcastAction = u.broadcastAction;
        appIdStr = u.appIdStr;
        appSecret = u.appSecret;
        enableMsgNotify = u.enableMsgNotify;
        enableMsgRing = u.enableMsgRing;
        enableGroupRing = u.enableGroupRing;
        enableMsgVibrate = u.enableMsgVibrate;
        enableGroupVibrate = u.enableGroupVibrate;
        enableLedTwinkle = u.enableLedTwinkle;
        enableMsgDetailed = u.enableMsgDetailed;
        enableNightMode = u.enableNightMode;
        enableSaveDataFlow = u.enableSaveDataFlow;
        enable1v1MediaCall = u.enable1v1MediaCall;
        enableGroupMediaCall = u.enableGroupMediaCall;
        enableKeypadTone = u.enableKeypadTone;
        isFirstActivated = u.isFirstActivated;
        encryptedPasswordMd5 = u.encryptedPasswordMd5;
        loginIMSI = u.loginIMSI;
        roletype = u.roletype;
        // Examples: a uid of 0 resets the type to unknown. uid 1001 with accountType 0 becomes
        // localAccountTypeTemp. uid 1001 with accountType 3 keeps 3.
        if(u.uid==0) {
            Log.e(TAG, "## sdk user data decrypt failed, remove.");
            accountType = localAccountTypeUnknown;
        }else{
            if(u.accountType<=0) {
                accountType = localAccountTypeTemp;
            }else{
                accountType = u.accountType;
            }
        }
    }
    
    /**
     * Reads the file through the locking helper, decrypts it, deserializes it and copies the
     * result into this instance. When readFileLocked returns null, the fields keep their defaults.
     * Any exception, including a failed cast or a serialVersionUID mismatch, is logged and
     * swallowed, and the defaults remain.
     */
    private synchronized void load() {
        ObjectInputStream in = null;
        try {
            final File file = new File(mContext.getFilesDir(), FILE_NAME);
            final byte[] fileBytes = Utils.readFileLocked(file);
            if (fileBytes != null) {
                final byte[] decryptedBytes = SDKCipher.decrypt(mContext, fileBytes);
                if (decryptedBytes == null) {
                    Log.e("yysdk-svc", "## sdk user data decrypt failed, remove.");
                    // Deleting the unreadable file stops later loads from retrying it; the next
                    // save writes a fresh file.
                    mContext.deleteFile(FILE_NAME);
                } else {
                    final ByteArrayInputStream bin = new ByteArrayInputStream(decryptedBytes);
                    in = new ObjectInputStream(bin);
                    final SDKUserData us = (SDKUserData) in.readObject();
                    copy(us);
                }
            }
        } catch (final Exception e) {
            Log.w("yysdk-svc", "SdkUserData load failed", e);
        } finally {
            if (in != null) {try {in.close();} catch (final IOException e) {Log.w("yysdk-svc", "close SdkUserData input stream failed", e);}}
        }
    }
    
    /**
     * Serializes this whole object, without its transient fields, encrypts it with the static key
     * and writes it out. If encryption returns null, nothing is written and the previous file
     * stays on disk.
     */
    public synchronized void save() {
        ObjectOutputStream out = null;
        try {
            final ByteArrayOutputStream bout = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bout);
            out.writeObject(this);
            // Flushing before toByteArray is needed because ObjectOutputStream buffers block data,
            // and unflushed bytes would be missing from the array.
            out.flush();
            final byte[] fileBytes = bout.toByteArray();
            final byte[] encryptedBytes = SDKCipher.encrypt(mContext, fileBytes);
            if (encryptedBytes == null) {
                Log.e("yysdk-svc", "## sdk user data encrypt failed.");
                return;
            }
            
            final File file = new File(mContext.getFilesDir(), FILE_NAME);
            Utils.writeFileLocked(file, encryptedBytes);
        } catch (final Exception e) {
            Log.w("yysdk-svc", "SdkUserData save failed", e);
        } finally {
            if (out != null) {try {out.close();} catch (final IOException e) {Log.w("yysdk-svc", "close SdkUserData output stream failed", e);}}
        }
    }
    
    /**
     * Resets the fields to logged-out defaults and deletes the file, but does not call save and
     * does not push the new flags to NotifyUtil. These defaults differ from a fresh object with no
     * file: name becomes "" rather than null, and enableMsgRing becomes true rather than false.
     */
    public synchronized void clear() {
        uid = 0;
        name = "";
        cookie = null;
        linkAddrs = null;
        token = null;
        loginTS = 0;
        appId = -1;
        clientIp = 0;
        keepBackground = false;
        broadcastAction = null;
        appIdStr = "YOUR_APP_ID";
        appSecret = "YOUR_APP_SECRET";
        enableMsgNotify = false;
        enableMsgRing = true;
        enableGroupRing = true;
        enableMsgVibrate = true;
        enableGroupVibrate = true;
        enableLedTwinkle = true;
        enableMsgDetailed = true;
        enableNightMode = false;
        enableSaveDataFlow = false;
        enable1v1MediaCall = true;
        enableGroupMediaCall = true;
        isFirstActivated = false;
        encryptedPasswordMd5 = null;
        loginIMSI = null;
        roletype = roletype_child;
        accountType =  localAccountTypeUnknown;
        final File file = mContext.getFileStreamPath(FILE_NAME);
        file.delete();
    }

    /**
     * Examples: 3 gives localAccountTypeWeiXin, 2 gives localAccountTypeTemp, and any unlisted
     * value such as 0 or 1 gives localAccountTypeNormal.
     */
    public static int toAccountType(final int registerType) {
        if(registerType==2){
            return localAccountTypeTemp;
        }else if(registerType==3){
            return localAccountTypeWeiXin;
        }else if(registerType==4){
            return localAccountTypeQQ;
        }else {
            return localAccountTypeNormal;
        }
    }

    /**
     * Ends the session but keeps uid, name, accountType and the notification and media flags. It
     * saves at the end, so the next load sees the logged-out state.
     */
    public synchronized void clearForLogout() {
        cookie = null;
        linkAddrs = null;
        token = null;
        loginTS = 0;
        appId = -1;
        clientIp = 0;
        keepBackground = false;
        broadcastAction = null;
        appIdStr = "YOUR_APP_ID";
        appSecret = "YOUR_APP_SECRET";
        isFirstActivated = false;
        encryptedPasswordMd5 = null;
        loginIMSI = null;
        roletype = roletype_child;
        save();
    }
    
    /**
     * Cookie bytes are decoded with the platform default charset. encryptedPasswordMd5 prints as
     * an array reference, not its contents.
     */
    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("SDKUserData " + 
                "uid=" + uid + ", " +
                "name=" + name + ", " +
                "cookie=" + ((cookie == null) ? "null" : new String(cookie)) + ", " +
                "linkAddrs size=" + (linkAddrs == null ? "null" : linkAddrs.size()) + ": ");
        // Each IpInfo is appended after the size label and followed by a semicolon.
        if (linkAddrs != null) {
            for (final IpInfo ip : linkAddrs) {
                s.append(ip.toString() + ";");
            }
        }
        s.append(
            ", loginTS=" + loginTS +
            ", appId=" + appId +
            ", clientIp=" + clientIp +
            ", keepBackground=" + keepBackground +
            ", broadcastAction=" + broadcastAction +
            ", appIdStr=" + appIdStr +
            ", appSecret=" + appSecret +
            ", token=" + token +
            ", enableMsgNotify=" + enableMsgNotify +
            ", enableMsgRing=" + this.enableMsgRing +
            ", enableGroupRing=" + this.enableGroupRing +
            ", enableMsgVibrate=" + this.enableMsgVibrate +
            ", enableGroupVibrate=" + this.enableGroupVibrate +
            ", enableLedTwinkle=" + this.enableLedTwinkle +
            ", enableMsgDetailed=" + this.enableMsgDetailed +
            ", enableNightMode=" + this.enableNightMode +
            ", enableSaveDataFlow=" + this.enableSaveDataFlow +
            ", enable1v1MediaCall=" + enable1v1MediaCall +
            ", enableGroupMediaCall=" + enableGroupMediaCall +
            ", isFirstActivated=" + this.isFirstActivated +
            ", encryptedPasswordMd5=" + this.encryptedPasswordMd5 +
            ",roletype=" + roletype
        );
        s.append(
                ", loginIMSI=" + this.loginIMSI
            );
        return s.toString();
    }
}
