package com.priveria.yy.sdk.client;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.priveria.duanxiu.Manifest;
import com.priveria.yy.sdk.alert.AlertEventManager;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.dialback.DialbackCallManager;
import com.priveria.yy.sdk.lbs.LbsManager;
import com.priveria.yy.sdk.linkd.ILinkdConnStatListener;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.module.chatroom.ChatRoomShakeHands;
import com.priveria.yy.sdk.module.friend.AppUserQuerier;
import com.priveria.yy.sdk.module.friend.BuddyListManager;
import com.priveria.yy.sdk.module.friend.BuddyManager;
import com.priveria.yy.sdk.module.group.GroupManager;
import com.priveria.yy.sdk.module.msg.GroupMsgReader;
import com.priveria.yy.sdk.module.msg.MsgManager;
import com.priveria.yy.sdk.module.msg.SignalMsgHandler;
import com.priveria.yy.sdk.module.news.child.ChildNewsManager;
import com.priveria.yy.sdk.module.news.parent.ParentNewsManager;
import com.priveria.yy.sdk.module.purchase.PurchaseManager;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.offline.OfflineProcessor;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.patch.PatchManager;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.push.PushMsgManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.sleep.ISleepDataListener;
import com.priveria.yy.sdk.sleep.SafeWakeLock;
import com.priveria.yy.sdk.sleep.ScreenMonitor;
import com.priveria.yy.sdk.sleep.SleepyDetector;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The service's client object, handed out by YYService.onBind. It creates the managers, wires them
 * as their constructors ask, and passes each IYYClient call to the manager that does the work.
 */
public class YYClient extends IYYClient.Stub implements LinkdManager.OnLinkdEventListener,
        ILinkdConnStatListener, ISleepDataListener {
    private static final String TAG = "yysdk-client";

    /** App credentials sent with registrations, the same placeholders LbsGetLinkd sends. */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /** The kick-off flag file in the app's files dir, shared by the UI and service processes. */
    private static final String KICK_FLAG_FILE = "kickoff_flag";

    /** The logged-in uid of this process, for crash reports; 0 when nobody is logged in. */
    public static volatile int sUid = 0;

    private final Context mContext;
    private final YYConfig mConfig;
    private final LbsManager mLbs;
    private final ScreenMonitor mScreenMonitor;
    private final SleepyDetector mSleepDetector;
    private final LinkdManager mLinkd;
    private final ReconnectScheduler mReconnector;
    private final AlertEventManager mAlertEventManager;
    private final AppUserInfoManager mAppUserInfoManager;
    private final BuddyManager mBuddyManager;
    private final BuddyListManager mBuddyListManager;
    private final AppUserQuerier mAppUserQuerier;
    private final PatchManager mPatchManager;
    private final OfflineWrapDispatcher mOfflineWrapDispatcher;
    private final OfflineProcessor mOfflineProcessor;
    private final GroupManager mGroupManager;
    private final ChatRoomShakeHands mChatRoom;
    private final MsgManager mMsgManager;
    private final PurchaseManager mPurchaseManager;
    private final ChildNewsManager mChildNewsManager;
    private final ParentNewsManager mParentNewsManager;
    private final DialbackCallManager mDialbackCallManager;

    public YYClient(Context context) {
        mContext = context;
        mConfig = new YYConfig(context);
        mLbs = new LbsManager(context, mConfig);
        mScreenMonitor = new ScreenMonitor(context);
        mSleepDetector = new SleepyDetector(context, mScreenMonitor);
        mLinkd = new LinkdManager(context, mConfig, mLbs, mScreenMonitor);
        mReconnector = new ReconnectScheduler(context, mLinkd);
        mAlertEventManager = new AlertEventManager(mLinkd, mConfig, mLinkd);
        mAppUserInfoManager = new AppUserInfoManager(context, mConfig, mLinkd, mAlertEventManager);
        mBuddyManager = new BuddyManager(context, mConfig, mLinkd, mAppUserInfoManager);
        mBuddyListManager = new BuddyListManager(context, mBuddyManager, mAppUserInfoManager,
                Daemon.reqHandler());
        mAppUserQuerier = new AppUserQuerier(mLinkd, mConfig);
        mPatchManager = new PatchManager(context);

        mOfflineWrapDispatcher = new OfflineWrapDispatcher();
        SignalMsgHandler signalMsgHandler = new SignalMsgHandler();
        mGroupManager = new GroupManager(context, mConfig, mLinkd, signalMsgHandler);
        // no screen listens to chat rooms (IYYClient has no group accessor)
        mChatRoom = new ChatRoomShakeHands(mLinkd, mConfig, context, mGroupManager, null);
        mGroupManager.setShakeHands(mChatRoom);
        mMsgManager = new MsgManager(context, mLinkd, mOfflineWrapDispatcher, mConfig, mGroupManager,
                mAppUserInfoManager, mAlertEventManager);
        mMsgManager.setSignalMsgHandler(signalMsgHandler);
        new GroupMsgReader(context, mLinkd, mOfflineWrapDispatcher, mConfig, mGroupManager,
                mAppUserInfoManager, mMsgManager).setSignalMsgHandler(signalMsgHandler);
        mGroupManager.setMsgManager(mMsgManager);
        mGroupManager.setAppUserManager(mAppUserInfoManager);
        mPurchaseManager = new PurchaseManager(context, mLinkd, mConfig);
        mChildNewsManager = new ChildNewsManager(context, mLinkd, mConfig);
        mParentNewsManager = new ParentNewsManager(context, mLinkd, mConfig);
        mDialbackCallManager = new DialbackCallManager(context, mLinkd, mConfig, mOfflineWrapDispatcher);

        // offline records go to their reader by text type
        mOfflineProcessor = new OfflineProcessor(mLinkd, mConfig, context);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_CHAT_TEXT_IM, mMsgManager.offlineHandler());
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_WRAP_REQUEST, mOfflineWrapDispatcher);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_SDK_ADD_BUDDY, mBuddyManager);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_RECOMMEND_BUDDY, mBuddyManager);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_CALLBACK_FEE, mOfflineWrapDispatcher);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_CALLBACK_RECORD, mOfflineWrapDispatcher);
        mOfflineProcessor.regOfflineUriHandler(OfflineMsgRec.ENUM_CHAT_ROOM_INVITATION, mChatRoom);
        sUid = mConfig.uid();
    }

    /**
     * Starts the push manager (the link reads its token at login), joins the link to the screen
     * state, the kick-off and connection events, and starts the sleep detector.
     */
    public void init() {
        PushMsgManager.getInstance().init(mContext);
        mScreenMonitor.setStateListener(mLinkd);
        mLinkd.setEventListener(this);
        mLinkd.addConnStatListener(this);
        mLinkd.setPushListener(this);
        mSleepDetector.startMonitor();
    }

    public void deinit() {
        mSleepDetector.stopMonitor();
        mLinkd.removeConnStatListener(this);
        mLinkd.setEventListener(null);
        mLinkd.setPushListener(null);
        mLinkd.disconnect();
        mLbs.disconnect();
    }

    /** No part of the service keys on the SIM; the change is only logged. */
    public void onSimStateChanged() {
        Log.i(TAG, "sim state changed");
    }

    public ReconnectScheduler reconnector() {
        return mReconnector;
    }

    public SleepyDetector sleepDetector() {
        return mSleepDetector;
    }

    public ScreenMonitor screenMonitor() {
        return mScreenMonitor;
    }

    /* Connection events. */

    /**
     * A live link cancels pending reconnect alarms (and arms the scheduler) and fetches what
     * arrived while offline; a dropped one asks for the next alarm once the link has been up
     * before.
     */
    @Override
    public void onLinkdConnStat(int status) {
        if (status == LinkdManager.LINKD_STATE_CONNECTED) {
            sUid = mConfig.uid();
            mReconnector.enable(false);
            mOfflineProcessor.fetchOffline();
            if (mBuddyListManager.getNeedFetchBuddyList()) {
                mBuddyListManager.startFetchBuddyList();
            }
        } else if (status == LinkdManager.LINKD_STATE_DISCONNECT) {
            mReconnector.enable(true);
        }
    }

    /** The sleep ping's answer names services with data waiting: they are fetched. */
    @Override
    public void onPushMessages(HashMap<Short, Short> services, SafeWakeLock wakelock) {
        mOfflineProcessor.fetchOffline();
    }

    /**
     * The server dropped this login (18: the account logged in elsewhere, 30: the phone was
     * unbound). No reconnect follows; the flag file tells the screens, which log out locally.
     */
    @Override
    public void onLinkdKickOff(int reason) {
        Log.w(TAG, "kicked off, reason=" + reason);
        mReconnector.enable(false);
        createKickFlagFile(mContext, reason);
        mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.KICKOFF"), Manifest.permission.APP_BROADCAST);
    }

    /* Kick-off flag, read by the screens of the UI process. */

    public static void createKickFlagFile(Context context, int reason) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), KICK_FLAG_FILE));
            out.write(String.valueOf(reason).getBytes());
        } catch (IOException e) {
            Log.e(TAG, "createKickFlagFile failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean isKickedOff(Context context) {
        return new File(context.getFilesDir(), KICK_FLAG_FILE).exists();
    }

    /** The reason stored by createKickFlagFile, or 0 when there is none. */
    public static int getKickedReason(Context context) {
        File file = new File(context.getFilesDir(), KICK_FLAG_FILE);
        if (!file.exists()) {
            return 0;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            int n = in.read(buf);
            return n > 0 ? Integer.parseInt(new String(buf, 0, n).trim()) : 0;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "getKickedReason failed", e);
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void clearKickFlagFile(Context context) {
        new File(context.getFilesDir(), KICK_FLAG_FILE).delete();
    }

    /** This SDK carries no call module, so no call ever holds the line. */
    public static boolean isCallBusy() {
        return false;
    }

    /* IYYClient: the managers. */

    @Override
    public YYConfig config() {
        return mConfig;
    }

    @Override
    public LinkdManager linkd() {
        return mLinkd;
    }

    @Override
    public LbsManager lbs() {
        return mLbs;
    }

    @Override
    public MsgManager msgManager() {
        return mMsgManager;
    }

    @Override
    public PurchaseManager purchaseManager() {
        return mPurchaseManager;
    }

    @Override
    public ParentNewsManager parentNewsManager() {
        return mParentNewsManager;
    }

    @Override
    public ChildNewsManager childNewsManager() {
        return mChildNewsManager;
    }

    @Override
    public DialbackCallManager dialbackCallManager() {
        return mDialbackCallManager;
    }

    @Override
    public AppUserInfoManager appUserManager() {
        return mAppUserInfoManager;
    }

    @Override
    public BuddyManager appBuddyManager() {
        return mBuddyManager;
    }

    @Override
    public AppUserQuerier appUserQuerier() {
        return mAppUserQuerier;
    }

    @Override
    public PatchManager patchManager() {
        return mPatchManager;
    }

    /* IYYClient: login, register and logout, all answered through the link's login listeners. */

    /** Logs in to linkd with the stored (or conflict) login data, without asking LBS. */
    @Override
    public void loginDirectly(String phone, IResultListener l) {
        mLinkd.connectLinkdDirecty(phone, l);
    }

    @Override
    public void registerPhoneAndLogin(long myPhone, boolean registerAgain, IResultListener l,
            String[] keys, String[] values, int registerType, int roleType) {
        mLinkd.registerAndLoginWithDetectedPhone(myPhone, APP_ID, APP_SECRET, registerAgain, keys,
                values, registerType, roleType, l);
    }

    @Override
    public void registerPhoneAndLoginWithPinCode(long myPhone, byte[] pinCode,
            boolean registerAgain, IResultListener l, String[] keys, String[] values,
            String inviteCode) {
        mLinkd.connectWithPinCodeRegister(myPhone, APP_ID, APP_SECRET, pinCode, registerAgain,
                keys, values, inviteCode, l);
    }

    /**
     * WeiXin (11) and QQ (12) log in with the account name stored at registration; any other
     * auth type goes to LBS as it is.
     */
    @Override
    public void loginBy3rdPlatform(int authType, String[] keys, String[] values,
            IResultListener l) {
        if (authType == LoginLbsAuthType.WEIXIN_OAUTH.intValue()) {
            mLinkd.connectWithWeiXinAccount(l);
        } else if (authType == LoginLbsAuthType.QQ_OAUTH.intValue()) {
            mLinkd.connectWithQQAccount(l);
        } else {
            mLinkd.connect(LoginLbsAuthType.fromInt(authType), l);
        }
    }

    /** The platform's parameters (e.g. "wxcode") travel as the register request's extra params. */
    @Override
    public void registerAndLoginBy3rdPlatform(int registerType, String[] keys, String[] values,
            IResultListener l) {
        mLinkd.registerBy3rdPlatform(0L, APP_ID, APP_SECRET, null, null, keys, values,
                registerType, l);
    }

    @Override
    public void loginWithPassword(String userName, String passwdMd5, IResultListener l) {
        mLinkd.connectWithPassword(userName, passwdMd5, l);
    }

    /** forceGetCookie changes nothing here: a PIN login always gets a new cookie from LBS. */
    @Override
    public void loginWithPinCode(long phone, byte[] pinCode, boolean forceGetCookie,
            IResultListener l) {
        mLinkd.connectWithPinCode(phone, pinCode, l, false);
    }

    @Override
    public void loginWithPinCodeResetPasswd(long phone, byte[] pinCode, IResultListener l) {
        mLinkd.connectWithPinCode(phone, pinCode, l, true);
    }

    @Override
    public void logoutFromServer(IResultListener l) {
        mLinkd.logout(l);
    }

    /**
     * Drops both links and the login data (the uid, name and settings stay), resets the shake
     * settings, and cancels the reconnect that the dropped link would ask for.
     */
    @Override
    public void logoutLocal() {
        mLinkd.disconnect();
        mLbs.disconnect();
        mReconnector.enable(false);
        mConfig.userData().clearForLogout();
        mConfig.shakeData().clearForLogout();
        sUid = 0;
    }

    /* IYYClient: the rest. */

    @Override
    public void setLogLevel(int lvl) {
        Log.setLogLevel(lvl);
    }

    @Override
    public void setDebug(boolean debug) {
        YYDebug.DEBUG = debug;
    }

    @Override
    public void enableSyncContact(boolean enable) {
        mConfig.enableSyncContact(enable);
    }

    /** The contact observer runs in the UI process (PhonebookSyncher); the service keeps none. */
    @Override
    public void enableObserveContact(boolean enable) {
        Log.v(TAG, "enableObserveContact:" + enable);
    }

    @Override
    public boolean notifyNewMissCall(long recordId) {
        return NotifyUtil.notifyNewMissCall(mContext, recordId);
    }

    @Override
    public void notifyNewRecommends() {
        NotifyUtil.notifyNewFriendRecommend(mContext, true);
    }

    @Override
    public long getLastFetchBuddyTs() {
        return mBuddyListManager.getLastFetchTs();
    }

    @Override
    public long getLastAddFriendResTs() {
        return mBuddyManager.getLastAddFriendResTs();
    }

    /**
     * Fetches the official accounts, then syncs their messages; a first registration also waits
     * for their welcome message.
     */
    @Override
    public void startFetchOfficialUserList(final boolean regist, final IResultListener l) {
        mAppUserInfoManager.fetchOfficialUserList(new IAppUserInfoListener() {
            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                mMsgManager.syncOfficialMsg(uids, regist, regist);
                l.onOpSuccess();
            }

            @Override
            public void onFetchFailed(int reason) throws RemoteException {
                l.onOpFailed(reason);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    @Override
    public void updateLanguageType(int languageIndex) {
        mMsgManager.updateLanguageType(mContext, languageIndex);
    }

    @Override
    public void reportPlayError(short step, short playType, int vid, int apiVer, int error,
            int extra, String model) {
        mMsgManager.reportPlayError(step, playType, vid, apiVer, error, extra, model);
    }
}
