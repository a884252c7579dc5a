/*
 * Sends account and profile requests to the server over the linkd connection and routes the
 * replies back to the callers. Each request method takes a fresh sequence id from LinkdManager and
 * stores a small request record under that id, in one of several locked maps or, for the two phone
 * operations, in a single guarded slot. It then sends the encoded message with ensureSend and
 * posts a timeout task on the request handler. Replies arrive through onData, which decodes by URI
 * and hands off to a handle method that removes the same record; whichever of reply or timeout
 * removes it first notifies the listener, and the other finds nothing. Some replies are also
 * written to the user database or to a private preferences file, and one pushed notice clears the
 * bound phone and sends a kick-off broadcast.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.duanxiu.Manifest;
import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.alert.AlertEventManager;
import com.priveria.yy.sdk.alert.ProtocolAlertEvent;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.database.DbLayer;
import com.priveria.yy.sdk.lbs.IGetPINListener;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.outlet.YYError;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.linkd.PCS_GetAuthToken;
import com.priveria.yy.sdk.proto.linkd.PCS_GetAuthTokenRes;
import com.priveria.yy.sdk.proto.linkd.PCS_GetInviteCodeConsumCount;
import com.priveria.yy.sdk.proto.linkd.PCS_GetInviteCodeConsumCountRes;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.friend.PCS_AppGetBuddyReq;
import com.priveria.yy.sdk.protocol.friend.PCS_AppGetBuddyRes;
import com.priveria.yy.sdk.protocol.official.PCS_GetAppOfficialInfo;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppGetUserInfoReq;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppGetUserInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserBindInfo;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserBindInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfo;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetAppVoiceModeReq;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetAppVoiceModeRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetConfig;
import com.priveria.yy.sdk.protocol.userinfo.PCS_GetConfigRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_ReportAppMicTestResultReq;
import com.priveria.yy.sdk.protocol.userinfo.PNotifyUnbindPhone;
import com.priveria.yy.sdk.protocol.userinfo.PSearchUserInfo;
import com.priveria.yy.sdk.protocol.userinfo.PSearchUserInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateBuddyRemark;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateBuddyRemarkRes;
import com.priveria.yy.sdk.protocol.userinfo.PUpdatePassword;
import com.priveria.yy.sdk.protocol.userinfo.PUpdatePasswordRes;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateTelGetPIN;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateTelGetPINRes;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateTelephone;
import com.priveria.yy.sdk.protocol.userinfo.PUpdateTelephoneRes;
import com.priveria.yy.sdk.service.IFetchInviteCodeListener;
import com.priveria.yy.sdk.service.IGetAuthTokenListener;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves the IAppUserManager.Stub methods and, as a UriDataHandler, receives frames from
 * LinkdManager. The two sides meet in the request maps and phone slots below, which are read and
 * written from calling threads, the data callback and the posted timeout tasks, so each access to
 * them sits inside a synchronized block.
 */
public class AppUserInfoManager extends IAppUserManager.Stub implements UriDataHandler {
    private static final String TAG = "yysdk-app";
    /**
     * Name of the private SharedPreferences file that saveConfig writes and getConfigInt reads.
     */
    private static final String GLOBAL_ENV_CONFIG= "app_user_global_env_config";
    /**
     * Preference key under which the server's facebookFlag value is saved; getConfigInt reads it
     * with a default of 0.
     */
    private static final String FACEBOOK_SHARE = "facebook_share";
    /**
     * Preference key under which the server's voipSwitchFlag value is saved; getConfigInt reads it
     * with a default of 1.
     */
    private static final String VOIP_AUTO_SWITCH = "voip_auto_switch";

    private Context mContext;
    private YYConfig mConfig;
    private LinkdManager mLinkdManager;
    private AlertEventManager mAlertEventManager;
    /**
     * Handler obtained from Daemon.reqHandler(); every timeout Runnable in this class is posted
     * here with YYTimeouts.IP_READ_TIMEOUT as the delay.
     */
    private Handler mReqHandler;

    /**
     * Pending requests whose listener is an IResultListener (password, profile update, bind,
     * unbind, buddy remark), keyed by sequence id. An entry lives from just before the send until
     * the reply handler or the timeout task removes it.
     */
    final HashMap<Integer, SimpleRequest> mSimpleRequestMap;
    /**
     * Pending user-info, official-info, buddy-list and search requests, keyed by sequence id. The
     * flags on each FetchRequest decide what the reply handler writes to storage.
     */
    final HashMap<Integer, FetchRequest> mFetchRequestMap;

    /**
     * Pending fetchConfig and fetchVoiceModeByPhone requests; both kinds share this map and are
     * told apart only by their sequence ids.
     */
    private HashMap<Integer, GetConfigRequest> mGetConfigRequestMap = new HashMap<Integer, GetConfigRequest>();
    /**
     * Pending invite-code requests, removed by handleGetInviteCodeRes or by the timeout task.
     */
    final HashMap<Integer, FetchCodeRequest> mFetchCodeRequestMap = new HashMap<Integer, FetchCodeRequest>();
    /**
     * Pending auth-token requests, removed by handleGetAuthTokenRes or by the timeout task.
     */
    final HashMap<Integer, GetTokenRequest> mGetTokenRequestMap = new HashMap<Integer, AppUserInfoManager.GetTokenRequest>();


    // 获取语音密保PIN的listener
    private IGetPINListener mUpdateTelGetPinListener;
    /**
     * Listener of the one tracked updateTelephone call. Unlike the maps, this slot holds at most
     * one request and is guarded by this object's monitor together with mUpdateTelephoneSeqId.
     */
    private IResultListener mUpdateTelephoneListener;
    /**
     * Sequence id of the latest updateTelGetPin call; its timeout task compares against it to tell
     * whether the slot still belongs to that call.
     */
    private int mUpdateTelGetPinSeqId;
    /**
     * Sequence id of the latest updateTelephone call, checked by that call's timeout task in the
     * same way.
     */
    private int mUpdateTelephoneSeqId;

    /**
     * Keeps the collaborators and creates the two maps that are not initialised at their
     * declaration.
     */
    public AppUserInfoManager(Context context, YYConfig config, LinkdManager linkdManager,
            AlertEventManager alertEventManager) {
        mContext = context;
        mConfig = config;
        mLinkdManager = linkdManager;
        mAlertEventManager = alertEventManager;
        mReqHandler = Daemon.reqHandler();
        mSimpleRequestMap = new HashMap<Integer, AppUserInfoManager.SimpleRequest>();
        mFetchRequestMap = new HashMap<Integer, AppUserInfoManager.FetchRequest>();

        // Registration runs last, after mLinkdManager and every map are set, so state is ready for
        // any onData call routed here once registered.
        regUriHandlers();
    }

    /**
     * Registers this object for the 14 URIs that onData branches on. All of them answer a request
     * sent by this class except PNotifyUnbindPhone, which no method here asks for. A new branch in
     * onData needs a matching registration here for its URI to be routed to this object.
     */
    private void regUriHandlers() {
        mLinkdManager.regUriHandler(PUpdatePasswordRes.URI, this);
        mLinkdManager.regUriHandler(PCS_AppUpdateUserInfoRes.URI, this);
        mLinkdManager.regUriHandler(PCS_AppGetUserInfoRes.URI, this);
        mLinkdManager.regUriHandler(PCS_AppGetBuddyRes.URI, this);
        mLinkdManager.regUriHandler(PSearchUserInfoRes.URI, this);
        mLinkdManager.regUriHandler(PCS_AppUpdateUserBindInfoRes.URI, this);
        mLinkdManager.regUriHandler(PUpdateTelGetPINRes.URI, this);
        mLinkdManager.regUriHandler(PUpdateTelephoneRes.URI, this);
        mLinkdManager.regUriHandler(PUpdateBuddyRemarkRes.URI, this);
        mLinkdManager.regUriHandler(PNotifyUnbindPhone.URI, this);
        mLinkdManager.regUriHandler(PCS_GetInviteCodeConsumCountRes.URI, this);
        mLinkdManager.regUriHandler(PCS_GetAuthTokenRes.URI, this);
        mLinkdManager.regUriHandler(PCS_GetConfigRes.URI, this);
        mLinkdManager.regUriHandler(PCS_GetAppVoiceModeRes.URI, this);
    }

    /**
     * Changes the account password. A PUpdatePassword with both digests is sent;
     * handleUpdatePasswdRes maps resCode RES_SUCCESS to onOpSuccess and any other code to
     * onOpFailed, and without a reply within IP_READ_TIMEOUT the listener gets YYError.TIMEOUT.
     */
    @Override
    public void updatePassword(byte[] oldPasswdMd5, byte[] passwdMd5, IResultListener listener) {
        // The sequence id ties together the request record, the outgoing message and the timeout
        // task; the reply handler finds the record again with response.seqId.
        final int kSeqId = mLinkdManager.getNextSeqId();

        // When no old digest is given, the password cached by LinkdManager is used, turned into
        // bytes with String.getBytes() in the platform default charset. If nothing is cached
        // either, the field is sent as null.
        if (oldPasswdMd5 == null) {
            String cachedPasswd = mLinkdManager.getCachedPasswd();
            if (cachedPasswd != null) {
                oldPasswdMd5 = cachedPasswd.getBytes();
            }
        }

        PUpdatePassword msg = new PUpdatePassword();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        msg.oldPasswdMd5 = oldPasswdMd5;
        msg.passwdMd5 = passwdMd5;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;

        // The record is stored before ensureSend so that even a very fast reply finds it in the
        // map.
        synchronized (mSimpleRequestMap) {
            mSimpleRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PUpdatePassword.URI, msg), PUpdatePasswordRes.URI);
        // Timeout task: remove returns null once the reply handler has taken the entry, so a
        // non-null listener is told exactly once, either here with TIMEOUT or by the handler.
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req = null;
                synchronized (mSimpleRequestMap) {
                    req = mSimpleRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Pairs columnNames[i] with values[i] and delegates. values must be at least as long as
     * columnNames or indexing throws; extra values are ignored, and a repeated column keeps its
     * last value, e.g. names [nick, nick] with values [a, b] send nick=b.
     */
    @Override
    public void updateUserInfo(String[] columnNames, String[] values, IResultListener listener) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        int size = columnNames.length;
        for (int i = 0; i < size; i++) {
            infoMap.put(columnNames[i], values[i]);
        }
        updateUserInfoMap(infoMap, listener);
    }

    /**
     * Sends a PCS_AppUpdateUserInfo for the configured uid with the given column map and tracks it
     * in mSimpleRequestMap; the reply handler reports only success or YYError.UNKNOWN.
     */
    public void updateUserInfoMap(HashMap<String, String> infoMap, IResultListener listener) {
        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_AppUpdateUserInfo msg = new PCS_AppUpdateUserInfo();
        msg.appId = mConfig.appId();
        msg.uid = mConfig.uid();
        msg.seqId = kSeqId;
        msg.uinfos = infoMap;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;

        synchronized (mSimpleRequestMap) {
            mSimpleRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppUpdateUserInfo.URI, msg), PCS_AppUpdateUserInfoRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req = null;
                synchronized (mSimpleRequestMap) {
                    req = mSimpleRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Copies both arrays into lists and runs a full fetch whose returned rows are also written to
     * storage.
     */
    @Override
    public void fetchUserInfo(int[] uids, String[] infoCols, IAppUserInfoListener listener) {
        ArrayList<Integer> uidList = new ArrayList<Integer>();
        ArrayList<String> infoColList = new ArrayList<String>();
        for (int i : uids) {
            uidList.add(i);
        }
        Collections.addAll(infoColList, infoCols);
        fetchUserInfo(uidList, infoColList, listener, true);
    }

    /**
     * Asks only for the "version" column of each uid with autoUpdateDb false, so the reply reaches
     * the listener but is not written to storage.
     */
    @Override
    public void fetchUserInfoVersions(int[] uids, IAppUserInfoListener listener) {
        ArrayList<Integer> uidList = new ArrayList<Integer>();
        for (int i : uids) {
            uidList.add(i);
        }
        ArrayList<String> infoColList = new ArrayList<String>();
        infoColList.add("version");
        fetchUserInfo(uidList, infoColList, listener, false);
    }

    /**
     * Requests the official accounts' info in the caller's columns and the current language. The
     * record is flagged isOfficialReq so that handleGetUserInfoRes stores the rows with
     * updateOfficialUserList instead of updateUserInfos.
     */
    @Override
    public void fetchOfficialUserInfo(String[] infoCols, IAppUserInfoListener listener) {
        ArrayList<String> infoColList = new ArrayList<String>();
        Collections.addAll(infoColList, infoCols);

        if (Log.IS_OPEN_ALL) {
            Log.v(TAG, "AppUMgr:fetchOfficialUserInfo");
        }

        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_GetAppOfficialInfo msg = new PCS_GetAppOfficialInfo();
        msg.appId = mConfig.appId();
        msg.myUid = mConfig.uid();
        msg.seqId = kSeqId;
        msg.userInfoColumns = infoColList;
        msg.lang = Utils.getCurLanguageType(mContext);

        FetchRequest req = new FetchRequest();
        req.seq = kSeqId;
        req.listener = new IAppUserInfoListenerStub(listener);
        req.updateToDb = true;
        req.isOfficialReq = true;

        synchronized (mFetchRequestMap) {
            mFetchRequestMap.put(kSeqId, req);
        }

        // The request goes out as PCS_GetAppOfficialInfo but the awaited reply is
        // PCS_AppGetUserInfoRes, so it is completed by handleGetUserInfoRes and matched only
        // through its sequence id in mFetchRequestMap.
        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetAppOfficialInfo.mUri, msg), PCS_AppGetUserInfoRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FetchRequest req = null;
                synchronized (mFetchRequestMap) {
                    req = mFetchRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    req.listener.onFetchFailed(YYError.TIMEOUT);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);

    }

    /**
     * Refreshes the signed-in user's own row: fetches DETAIL_USER_INFO_COLS plus current_phone for
     * mConfig.uid(), and the inner listener stores the first returned row with updateMyUserInfo.
     * autoUpdateDb is true, so handleGetUserInfoRes also issues updateUserInfos before the wrapped
     * listener is called.
     */
    @Override
    public void syncMyUserInfo(final IResultListener listener) {
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "AppUserMgr#syncMyUserInfo");
        }
        ArrayList<Integer> uids = new ArrayList<Integer>();
        uids.add(mConfig.uid());
        ArrayList<String> infoCols = new ArrayList<String>();
        infoCols.addAll(AppUInfoConfig.DETAIL_USER_INFO_COLS);
        // current_phone is added to a fresh list for this request only; the shared
        // DETAIL_USER_INFO_COLS list is left as it is.
        infoCols.add("current_phone");
        fetchUserInfo(uids, infoCols, new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos) throws RemoteException {
                // Missing or empty arrays skip the storage write but still fall through to
                // onOpSuccess below.
                if (uids != null && uids.length > 0 && infos != null && infos.length > 0) {
                    // Masking with 0xFFFFFFFFL prints the int uid as unsigned, e.g. -1 prints as
                    // 4294967295.
                    Log.i(TAG, "AppUserMgr#onFetchSucceed uids[0]:" + (uids[0] & 0xFFFFFFFFL) + ",uid:" + (mConfig.uid() & 0xFFFFFFFFL));
                    // uids[0] is compared with the uid configured at reply time; on a mismatch
                    // updateMyUserInfo is skipped, yet the caller is still told success.
                    if (uids[0] == mConfig.uid()) {
                        DbLayer.userStorage(mContext).updateMyUserInfo(mConfig, infos[0]);
                    }
                }
                if (listener != null) {
                    listener.onOpSuccess();
                }
            }

            // Failures of the underlying fetch are passed on to the caller with their code
            // unchanged.
            @Override
            public void onFetchFailed(int error) throws RemoteException {
                if (listener != null) {
                    listener.onOpFailed(error);
                }
            }
        }, true);
    }

    /**
     * Core of every user-info fetch. Builds a PCS_AppGetUserInfoReq for the given uids and
     * columns, records a FetchRequest whose updateToDb comes from autoUpdateDb, sends it and
     * schedules the timeout. The caller's listener is wrapped in IAppUserInfoListenerStub, which
     * is what both the reply handler and the timeout task call.
     */
    public void fetchUserInfo(final List<Integer> uids, ArrayList<String> infoCols,
            IAppUserInfoListener listener, boolean autoUpdateDb) {
    	
		if (Log.IS_OPEN_ALL) {
			Log.v(TAG, "AppUMgr:fetchUserInfo:"+uids);
		}
		
	   	final int kSeqId = mLinkdManager.getNextSeqId();
	
	    final PCS_AppGetUserInfoReq msg = new PCS_AppGetUserInfoReq();
	    msg.appId = mConfig.appId();
	    msg.myUid = mConfig.uid();
	    msg.seqId = kSeqId;
	    msg.uids = uids;
	    msg.userInfoColumns = infoCols;
	
	    FetchRequest req = new FetchRequest();
	    req.seq = kSeqId;
	    req.listener = new IAppUserInfoListenerStub(listener);
	    // With autoUpdateDb false, as in fetchUserInfoVersions, the reply handler leaves storage
	    // untouched and only the listener sees the rows.
	    req.updateToDb = autoUpdateDb;
	
	    synchronized (mFetchRequestMap) {
	        mFetchRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppGetUserInfoReq.URI, msg), PCS_AppGetUserInfoRes.URI);
	    mReqHandler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            FetchRequest req = null;
	            synchronized (mFetchRequestMap) {
	                req = mFetchRequestMap.remove(kSeqId);
	            }
	
	            if (req != null && req.listener != null) {
	                req.listener.onFetchFailed(YYError.TIMEOUT);
	            }
	
	            // A missed reply also raises a USER_INFO / MISSED_ACK alert, but only when this
	            // task actually removed the request (req != null) and the alert manager says
	            // alerts should be reported.
	            if (req != null && mAlertEventManager.shouldReportAlert()) {
	                ProtocolAlertEvent alert = new ProtocolAlertEvent(ProtocolAlertEvent.ProtocolAlertType.USER_INFO,
	                        ProtocolAlertEvent.ProtocolAlertErrorType.MISSED_ACK, PCS_AppGetUserInfoReq.URI);
	                alert.setShouldExpire(true);
	                // Alert expiry of 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
	                alert.setExpire(5 * 60 * 1000);
	                mAlertEventManager.addAlertEvent(alert);
	            }
	        }
	    }, YYTimeouts.IP_READ_TIMEOUT);
    }

	
	
	/**
	 * Fetches the buddy list with the given extra attribute columns and schedules the usual
	 * timeout. A null list is sent as is; the log shows "null" for both a null and an empty list.
	 */
	private void fetchBuddyList(ArrayList<String> infoColumns, IAppUserInfoListener listener, boolean autoUpdateDb) {
		if (Log.IS_OPEN_ALL) {
			Log.i(TAG, "AppUserMgr#fetchBuddyList infoColumns="
					+ ((infoColumns != null&& !infoColumns.isEmpty()) ? infoColumns.toString() : "null"));
		}

		final int kSeqId = mLinkdManager.getNextSeqId();

		PCS_AppGetBuddyReq msg = new PCS_AppGetBuddyReq();
		msg.appId = mConfig.appId();
		msg.myUid = mConfig.uid();
		msg.seqId = kSeqId;
		// otherAttr carries the requested columns; fetchBuddyListVersions passes null here.
		msg.otherAttr = infoColumns;

		FetchRequest req = new FetchRequest();
		req.seq = kSeqId;
		req.listener = new IAppUserInfoListenerStub(listener);
		req.updateToDb = autoUpdateDb;

		synchronized (mFetchRequestMap) {
			mFetchRequestMap.put(kSeqId, req);
	    }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppGetBuddyReq.URI, msg), PCS_AppGetBuddyRes.URI);
	    mReqHandler.postDelayed(new Runnable() {
	    	@Override
	    		public void run() {
	    		FetchRequest req = null;
	    		synchronized (mFetchRequestMap) {
	    			req = mFetchRequestMap.remove(kSeqId);
	    		}
	
			if (req != null && req.listener != null) {
			    req.listener.onFetchFailed(YYError.TIMEOUT);
			}
	    	}
	    }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Full buddy fetch with BASIC_USER_INFO_COLS; the reply is written to storage through
     * updateBuddyList.
     */
    public void fetchBuddyList(IAppUserInfoListener listener) {
        fetchBuddyList(AppUInfoConfig.BASIC_USER_INFO_COLS, listener, true);
    }

    /**
     * Buddy fetch with no attribute columns and no storage write; the reply only goes to the
     * listener.
     */
    @Override
    public void fetchBuddyListVersions(IAppUserInfoListener listener) {
        fetchBuddyList(null, listener, false);
    }

    /**
     * Server-side user search by key. The record has updateToDb false, so handleSearchUserRes
     * hands the results to the listener without storing them.
     */
    @Override
    public void searchUsers(String key, IAppUserInfoListener listener) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "AppUMgr#searchUsers,key=" + key);
        }
        final int kSeqId = mLinkdManager.getNextSeqId();

        PSearchUserInfo msg = new PSearchUserInfo();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        msg.searchKey = key;
        msg.reserver = 0;

        FetchRequest req = new FetchRequest();
        req.seq = kSeqId;
        req.listener = new IAppUserInfoListenerStub(listener);
        req.updateToDb = false;

        synchronized (mFetchRequestMap) {
            mFetchRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PSearchUserInfo.URI, msg), PSearchUserInfoRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FetchRequest req = null;
                synchronized (mFetchRequestMap) {
                    req = mFetchRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    req.listener.onFetchFailed(YYError.TIMEOUT);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Binds the given id to the account through PCS_AppUpdateUserBindInfo with bindType 1, the id
     * as key and no password; handleUserBindInfoRes completes it by sequence id.
     */
    @Override
    public void bindHuanjuId(String huanjuId, IResultListener listener) {
        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_AppUpdateUserBindInfo msg = new PCS_AppUpdateUserBindInfo();
        msg.appId = mConfig.appId();
        msg.bindType = 1;
        msg.key = huanjuId;
        msg.passwd = null;
        msg.seqId = kSeqId;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;

        synchronized (mSimpleRequestMap) {
            mSimpleRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppUpdateUserBindInfo.URI, msg), PCS_AppUpdateUserBindInfoRes.URI);

        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "sending bind request, userName:"
                    + huanjuId + "seqId:" + kSeqId);
        }

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req = null;
                synchronized (mSimpleRequestMap) {
                    req = mSimpleRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Unbinds the e-mail with the same bind message, this time bindType 4, no key and the password
     * digest; the result comes back through handleUserBindInfoRes.
     */
    @Override
    public void unbindEmail(String passwdMd5, IResultListener listener) {
        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_AppUpdateUserBindInfo msg = new PCS_AppUpdateUserBindInfo();
        msg.appId = mConfig.appId();
        msg.bindType = 4;
        msg.key = null;
        msg.passwd = passwdMd5;
        msg.seqId = kSeqId;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;

        synchronized (mSimpleRequestMap) {
            mSimpleRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_AppUpdateUserBindInfo.URI, msg), PCS_AppUpdateUserBindInfoRes.URI);

        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "sending unbind email request, seqId:" + kSeqId);
        }

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req = null;
                synchronized (mSimpleRequestMap) {
                    req = mSimpleRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Entry point for every registered URI. The buffer is set to little-endian before any read,
     * and the header is skipped when hasHead is set so that unmarshall starts at the body. Each
     * branch decodes into its own type and calls the matching handler; a URI that matches no
     * branch is ignored.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }

        if (uri == PUpdatePasswordRes.URI) {
            PUpdatePasswordRes res = new PUpdatePasswordRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PAppUpdatePasswordRes fail", e);
                // On a decode failure no record is removed, so for request replies the caller
                // learns of it only through the pending timeout with YYError.TIMEOUT; the other
                // branches below behave the same way.
                return;
            }
            handleUpdatePasswdRes(res);
        } else if (uri == PCS_AppUpdateUserInfoRes.URI) {
            PCS_AppUpdateUserInfoRes res = new PCS_AppUpdateUserInfoRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_AppUpdateUserInfoRes fail", e);
                return;
            }
            handleUpdateUserInfoRes(res);
        } else if (uri == PCS_AppGetUserInfoRes.URI) {
            PCS_AppGetUserInfoRes res = new PCS_AppGetUserInfoRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_AppGetUserInfoRes fail", e);
                return;
            }
            handleGetUserInfoRes(res);
        } else if (uri == PCS_AppGetBuddyRes.URI) {
            PCS_AppGetBuddyRes res = new PCS_AppGetBuddyRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_AppGetBuddyRes fail", e);
                return;
            }
            handleGetBuddyRes(res);
        } else if (uri == PSearchUserInfoRes.URI) {
            PSearchUserInfoRes res = new PSearchUserInfoRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PSearchUserInfoRes fail", e);
                return;
            }
            handleSearchUserRes(res);
        } else if (uri == PCS_AppUpdateUserBindInfoRes.URI) {
            PCS_AppUpdateUserBindInfoRes res = new PCS_AppUpdateUserBindInfoRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_AppUpdateUserBindInfoRes fail", e);
                return;
            }
            handleUserBindInfoRes(res);
        } else if (uri == PUpdateTelGetPINRes.URI) {
            PUpdateTelGetPINRes res = new PUpdateTelGetPINRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PUpdateTelGetPINRes fail", e);
                return;
            }
            handleUpdateTelGetPinRes(res);
        } else if (uri == PUpdateTelephoneRes.URI) {
            PUpdateTelephoneRes res = new PUpdateTelephoneRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PUpdateTelephoneRes fail", e);
                return;
            }
            handleUpdateTelephoneRes(res);
        } else if (uri == PUpdateBuddyRemarkRes.URI) {
            PUpdateBuddyRemarkRes res = new PUpdateBuddyRemarkRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PUpdateBuddyRemarkRes fail", e);
                return;
            }
            handleUpdateBuddyRemarkRes(res);
        } else if (uri == PNotifyUnbindPhone.URI) {
            PNotifyUnbindPhone res = new PNotifyUnbindPhone();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PNotifyUnbindPhone fail", e);
                return;
            }
            handleNotifyUnbindPhone(res);
        } else if (uri == PCS_GetInviteCodeConsumCountRes.URI) {
            PCS_GetInviteCodeConsumCountRes res = new PCS_GetInviteCodeConsumCountRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_GetInviteCodeConsumCountRes fail", e);
                return;
            }
            handleGetInviteCodeRes(res);
        } else if (uri == PCS_GetAuthTokenRes.URI) {
            PCS_GetAuthTokenRes res = new PCS_GetAuthTokenRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_GetAuthTokenRes fail", e);
                return;
            }
            handleGetAuthTokenRes(res);
        } else if (uri == PCS_GetConfigRes.URI) {
            PCS_GetConfigRes res = new PCS_GetConfigRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                Log.e(TAG, "AppUserInfoMgr unmarshall " +
                        "PCS_GetConfigRes fail", e);
                return;
            }
            handleFetchConfigRes(res);
        } else if (uri == PCS_GetAppVoiceModeRes.URI) {
            PCS_GetAppVoiceModeRes res = new PCS_GetAppVoiceModeRes();
            try {
                res.unmarshall(data);
            } catch (InvalidProtocolData e) {
                // Unlike the other branches, a decode failure here goes to standard error through
                // printStackTrace rather than through Log.
                e.printStackTrace();
                return;
            }
            handleGetVoiceModeRes(res);
        }
    }

    /**
     * Completes a password change: RES_SUCCESS becomes onOpSuccess and any other resCode is passed
     * to onOpFailed.
     */
    private void handleUpdatePasswdRes(PUpdatePasswordRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUpdatePassRes:seq=" + response.seqId + ",resCode=" + response.resCode);
        }
        SimpleRequest req = null;
        synchronized (mSimpleRequestMap) {
            req = mSimpleRequestMap.remove(response.seqId);
        }

        // The cached password is cleared on every reply, whether or not a pending record was found
        // and whatever resCode came back.
        mLinkdManager.clearCachedPasswd();

        if (req != null && req.listener != null) {
            if (response.resCode == YYError.RES_SUCCESS) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    req.listener.onOpFailed(response.resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes a profile update. Here success means opRes == 0, and any non-zero opRes is
     * reported as YYError.UNKNOWN, so the server's own code does not reach the caller.
     */
    private void handleUpdateUserInfoRes(PCS_AppUpdateUserInfoRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUpdateUserInfoRes=" + response.seqId + ",resCode=" + response.opRes);
        }

        SimpleRequest req = null;
        synchronized (mSimpleRequestMap) {
            req = mSimpleRequestMap.remove(response.seqId);
        }

        if (req != null && req.listener != null) {
            if (response.opRes == 0) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    req.listener.onOpFailed(YYError.UNKNOWN);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Completes user-info and official-info fetches. Official requests are stored with
     * updateOfficialUserList, others with updateUserInfos only when updateToDb is true, and a
     * reply whose record is already gone (timed out) writes nothing.
     */
    private void handleGetUserInfoRes(PCS_AppGetUserInfoRes response)
    {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleGetUserInfoRes:" + response.seqId + ", " + response.toString());
        }

        FetchRequest req = null;
        synchronized (mFetchRequestMap) {
            req = mFetchRequestMap.remove(response.seqId);
        }

        if (req != null && req.isOfficialReq) {
            DbLayer.userStorage(mContext).updateOfficialUserList(response.userInfos);
        } else if (req != null && req.updateToDb) {
            DbLayer.userStorage(mContext).updateUserInfos(mConfig, response.userInfos);
        }

        // The listener is called after the storage call, with the same userInfos list.
        if (req != null && req.listener != null) {
            req.listener.onFetchSucceed(response.userInfos);
        }
    }

	/**
	 * Completes a buddy-list fetch: buddyInfos are written with updateBuddyList only when
	 * updateToDb is set, then passed to the listener.
	 */
	private void handleGetBuddyRes(PCS_AppGetBuddyRes response) {
		if (Log.IS_OPEN_ALL) {
			Log.e(TAG, "handleGetBuddyRes:" + response.seqId + "," + response.buddyInfos);
		}

		FetchRequest req = null;
		synchronized (mFetchRequestMap) {
			req = mFetchRequestMap.remove(response.seqId);
		}
		if (req != null && req.updateToDb) {
			DbLayer.userStorage(mContext).updateBuddyList(response.buddyInfos);
		}
	
		if (req != null && req.listener != null) {
			req.listener.onFetchSucceed(response.buddyInfos);
		}
	}

    /**
     * Completes a search. searchUsers sets updateToDb false, so the storage branch below is not
     * taken for its replies.
     */
    private void handleSearchUserRes(PSearchUserInfoRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleSearchUserRes:" + response.searchKey
                    + "->" + response.userInfos);
        }

        FetchRequest req = null;
        synchronized (mFetchRequestMap) {
            req = mFetchRequestMap.remove(response.seqId);
        }

        if (req != null && req.updateToDb) {
            DbLayer.userStorage(mContext).updateUserInfos(mConfig, response.userInfos);
        }

        if (req != null && req.listener != null) {
            req.listener.onFetchSucceed(response.userInfos);
        }
    }

    /**
     * Completes bind and unbind requests alike; both are answered by PCS_AppUpdateUserBindInfoRes
     * and are told apart only by sequence id.
     */
    private void handleUserBindInfoRes(PCS_AppUpdateUserBindInfoRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUserBindInfoRes, resCode:" + response.resCode
                    + ",seqId:" + response.seqId);
        }

        SimpleRequest req = null;
        synchronized (mSimpleRequestMap) {
            req = mSimpleRequestMap.remove(response.seqId);
        }

        if (req != null && req.listener != null) {
            try {
                if (response.resCode == YYError.RES_SUCCESS) {
                    req.listener.onOpSuccess();
                } else {
                    req.listener.onOpFailed(response.resCode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a PIN for the given phone number. Only one call is tracked: listener and
     * seqId sit in single fields, so a second call before the first completes replaces them, and
     * the first listener then gets no callback from this class.
     */
    @Override
    public void updateTelGetPin(long phone, IGetPINListener listener) throws RemoteException {
        // 发送请求，并设置listener
        PUpdateTelGetPIN msg = new PUpdateTelGetPIN();
        msg.telNo = phone;
        msg.appid = mConfig.appId();
        final int kSeqId = mLinkdManager.getNextSeqId();
        msg.seqId = kSeqId;
        msg.lang = Utils.getCurLanguageType(mContext);
        msg.bitFlag  = 1; // 只要1个语音密保码
        // Setting listener and seqId under one lock keeps the timeout task from seeing one updated
        // without the other.
        synchronized (this) {
            mUpdateTelGetPinListener = listener;
            mUpdateTelGetPinSeqId = kSeqId;
        }
        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PUpdateTelGetPIN.URI, msg ), PUpdateTelGetPINRes.URI);

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IGetPINListener pinListener = null;
                synchronized (AppUserInfoManager.this) {
                    // Fires only while this call still owns the slot; after a newer call the seqId
                    // differs, and after a reply the listener is already null.
                    if (mUpdateTelGetPinSeqId == kSeqId) {
                        pinListener = mUpdateTelGetPinListener;
                        mUpdateTelGetPinListener = null;
                    }
                }
                if (pinListener != null) {
                    try {
                        pinListener.onGetPINFailed(0, YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Completes the PIN request. The reply's seqId is not compared: whatever listener is in the
     * slot is taken and cleared, which also turns the pending timeout into a no-op.
     */
    private void handleUpdateTelGetPinRes(PUpdateTelGetPINRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUpdateTelGetPinRes " + response.toString());
        }

        IGetPINListener pinListener;
        synchronized (this) {
            pinListener = mUpdateTelGetPinListener;
            mUpdateTelGetPinListener = null;
        }
        if (pinListener != null) {
            try {
                // RES_ECONFLICT is handled as success alongside RES_SUCCESS, and the code itself
                // is passed as the first argument of onGetPINSucceed.
                if (response.resCode == YYError.RES_SUCCESS || response.resCode== YYError.RES_ECONFLICT) {
                    pinListener.onGetPINSucceed(response.resCode, response.smsTemplate, 0);
                } else {
                    pinListener.onGetPINFailed(0, response.resCode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the bound phone number with a PIN. Tracked in a single slot like updateTelGetPin,
     * with the same replacement on a second call and the same seqId check in the timeout task.
     */
    @Override
    public void updateTelephone(long phone, int pin, IResultListener listener) throws RemoteException {
        PUpdateTelephone msg = new PUpdateTelephone();
        msg.telNo = phone;
        msg.appid = mConfig.appId();
        msg.uid = mConfig.uid();
        final int kSeqId = mLinkdManager.getNextSeqId();
        msg.seqId = kSeqId;
        msg.pin = pin;
        synchronized (this) {
            mUpdateTelephoneListener = listener;
            mUpdateTelephoneSeqId = kSeqId;
        }
        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PUpdateTelephone.URI, msg),PUpdateTelephoneRes.URI);

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IResultListener telListener = null;
                synchronized (AppUserInfoManager.this) {
                    if (mUpdateTelephoneSeqId == kSeqId) {
                        telListener = mUpdateTelephoneListener;
                        mUpdateTelephoneListener = null;
                    }
                }
                if (telListener != null) {
                    try {
                        telListener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Takes and clears the single pending listener without checking the reply's seqId; RES_SUCCESS
     * means onOpSuccess, any other resCode goes to onOpFailed.
     */
    private void handleUpdateTelephoneRes(PUpdateTelephoneRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUpdateTelephoneRes resCode = " + response.resCode + ", uid = " + (0xFFFFFFFFL & response.uid));
        }

        IResultListener telListener;
        synchronized (this) {
            telListener = mUpdateTelephoneListener;
            mUpdateTelephoneListener = null;
        }
        if (telListener != null) {
            try {
                if (response.resCode == YYError.RES_SUCCESS) {
                    telListener.onOpSuccess();
                } else {
                    telListener.onOpFailed(response.resCode);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the official accounts with BASIC_USER_INFO_COLS, turning the list into the String[]
     * that fetchOfficialUserInfo takes, which turns it back into a list.
     */
    public void fetchOfficialUserList(IAppUserInfoListener l) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "fetchOfficialUserList.");
        }

        String[] columns = AppUInfoConfig.BASIC_USER_INFO_COLS.toArray(new String[AppUInfoConfig.BASIC_USER_INFO_COLS.size()]);
        fetchOfficialUserInfo(columns, l);
    }

    /**
     * Sets the remark shown for one buddy, using the same record, send and timeout steps as the
     * other IResultListener calls; handleUpdateBuddyRemarkRes completes it.
     */
    @Override
    public void updateBuddyRemark(int buddyUid, String remark, IResultListener listener) {
        final int kSeqId = mLinkdManager.getNextSeqId();

        PUpdateBuddyRemark msg = new PUpdateBuddyRemark();
        msg.seqId = kSeqId;
        msg.bid = buddyUid;
        msg.appId = mConfig.appId();
        msg.remark = remark;

        SimpleRequest req = new SimpleRequest();
        req.seq = kSeqId;
        req.listener = listener;

        synchronized (mSimpleRequestMap) {
            mSimpleRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PUpdateBuddyRemark.URI, msg), PUpdateBuddyRemarkRes.URI);

        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "updating buddy remark,uid:" + (0xFFFFFFFFL & buddyUid) + ",remark:" + remark);
        }

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleRequest req = null;
                synchronized (mSimpleRequestMap) {
                    req = mSimpleRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    try {
                        req.listener.onOpFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * RES_SUCCESS maps to onOpSuccess and any other resCode to onOpFailed; the reply's bid is only
     * logged.
     */
    private void handleUpdateBuddyRemarkRes(PUpdateBuddyRemarkRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.d(TAG, "handleUpdateBuddyRemarkRes resCode:" + response.resCode + ",uid:" + (0xFFFFFFFFL & response.bid));
        }

        SimpleRequest req = null;
        synchronized (mSimpleRequestMap) {
            req = mSimpleRequestMap.remove(response.seqId);
        }

        if (req != null && req.listener != null) {
            if (response.resCode == YYError.RES_SUCCESS) {
                try {
                    req.listener.onOpSuccess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    req.listener.onOpFailed(response.resCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Handles a pushed notice that a phone number was unbound. Nothing happens when the number is
     * 0 or differs from the configured one; otherwise the configured phone and its bind bit are
     * cleared, the token is invalidated with the server, a kick flag file is created and a KICKOFF
     * broadcast is sent.
     */
    private void handleNotifyUnbindPhone(PNotifyUnbindPhone response) {
        Log.i(TAG, "handleNotifyUnbindPhone:" + response.telphone);
        if (response.telphone != 0) {
            if (mConfig.phoneNo() == response.telphone) {
                mConfig.setPhoneNo(0L);
                int oldBindStatus = mConfig.bindStatus();
                // Clears only bit 0x10 of the bind status, e.g. 0x13 becomes 0x03, and 0x03 stays
                // 0x03.
                int newBindStatus = oldBindStatus & (~0x10);
                mConfig.setBindStatus(newBindStatus);
                mLinkdManager.invalidTokenToServer(null);
                YYClient.createKickFlagFile(mContext, 30);
                // The broadcast reaches only receivers that hold
                // Manifest.permission.APP_BROADCAST.
                mContext.sendBroadcast(new Intent("com.priveria.duanxiu.action.KICKOFF"),
                        Manifest.permission.APP_BROADCAST);
            }
        }
    }

    /**
     * Requests the invite code tied to the configured phone number, together with a count, and
     * tracks it in mFetchCodeRequestMap with the usual timeout.
     */
    @Override
    public void fetchMyInviteCode(IFetchInviteCodeListener listener) {
        // 发送请求，并设置listener
        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_GetInviteCodeConsumCount msg = new PCS_GetInviteCodeConsumCount();
        // The phone number comes from mConfig at call time rather than from a parameter.
        msg.telNo = mConfig.phoneNo();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        FetchCodeRequest req = new FetchCodeRequest();
        req.listener = listener;
        req.seq = kSeqId;
        synchronized (mFetchCodeRequestMap) {
            mFetchCodeRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetInviteCodeConsumCount.URI , msg ), PCS_GetInviteCodeConsumCountRes.URI);
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#fetching my invite code seqId(" + (kSeqId & 0xFFFFFFFFL) + ") telNo(" + msg.telNo + ")");
        }

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FetchCodeRequest request = null;
                synchronized (mFetchCodeRequestMap) {
                    request = mFetchCodeRequestMap.remove(kSeqId);
                }

                if (request != null && request.listener != null) {
                    try {
                        request.listener.onFetchFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Success is decided by the invite code, not by res: a non-empty code gives onFetchSuccess
     * with the count, while an empty or null code gives onFetchFailed with res.
     */
    private void handleGetInviteCodeRes(PCS_GetInviteCodeConsumCountRes response) {
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#handle invite code:" + response.inviteCode + ",remain:"
                + response.count + ",res:" + response.res + ",seqId:" + response.seqId
                + ",telno:" + response.telNo);
        }

        FetchCodeRequest request = null;
        synchronized (mFetchCodeRequestMap) {
            request = mFetchCodeRequestMap.remove(response.seqId);
        }
        if (request != null && request.listener != null) {
            if (!TextUtils.isEmpty(response.inviteCode)) {
                try {
                    request.listener.onFetchSuccess(response.inviteCode, response.count);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    request.listener.onFetchFailed(response.res);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests an auth token, tracked in mGetTokenRequestMap; a reply or the timeout completes the
     * listener.
     */
    @Override
    public void getAuthTokenForVote(IGetAuthTokenListener listener) {
        // 发送请求，并设置listener
        final int kSeqId = mLinkdManager.getNextSeqId();
        PCS_GetAuthToken msg = new PCS_GetAuthToken();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;
        GetTokenRequest req = new GetTokenRequest();
        req.seq = kSeqId;
        req.listener = listener;
        synchronized (mGetTokenRequestMap) {
            mGetTokenRequestMap.put(kSeqId, req);
        }

        mLinkdManager.ensureSend(IProtoHelper.protoToByteBuffer(PCS_GetAuthToken.URI, msg ), PCS_GetAuthTokenRes.URI);
        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#get authToken. seqId(" + (kSeqId & 0xFFFFFFFFL));
        }

        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GetTokenRequest request = null;
                synchronized (mGetTokenRequestMap) {
                    request = mGetTokenRequestMap.remove(kSeqId);
                }

                if (request != null && request.listener != null) {
                    try {
                        request.listener.onGetTokenFailed(YYError.TIMEOUT);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Completes a token request. A non-empty authToken goes to onGetTokenSuccess along with the
     * reply's seqId; an empty or null token is reported as onGetTokenFailed(1) instead of any
     * server code.
     */
    public void handleGetAuthTokenRes(PCS_GetAuthTokenRes response) {

        if (Log.IS_OPEN_ALL) {
            Log.i(TAG, "#handle authToken, seqId:" + response.seqId);
        }

        GetTokenRequest request = null;
        synchronized (mGetTokenRequestMap) {
            request = mGetTokenRequestMap.remove(response.seqId);
        }
        if (request != null && request.listener != null) {
            if (!TextUtils.isEmpty(response.authToken)) {
                try {
                    request.listener.onGetTokenSuccess(response.seqId, response.authToken);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    request.listener.onGetTokenFailed(1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests configuration of the given type. The column/value pairs are sent as a map built as
     * in updateUserInfo: values must be at least as long as columnNames, and a repeated name keeps
     * its last value.
     */
    @Override
    public void fetchConfig(int type, String[] columnNames, String[] values, IGetConfigListener l) throws RemoteException {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        int size = columnNames.length;
        for (int i = 0; i < size; i++) {
            infoMap.put(columnNames[i], values[i]);
        }

        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_GetConfig msg = new PCS_GetConfig();
        msg.appId = mConfig.appId();
        msg.uid = mConfig.uid();
        msg.seqId = kSeqId;
        msg.uinfos = infoMap;
        msg.reqType = type;
        // This request log is written whatever Log.IS_OPEN_ALL says.
        Log.v(TAG, "fetchConfig req " + msg.toString() );

        GetConfigRequest req = new GetConfigRequest();
        req.seq = kSeqId;
        req.listener = new IGetConfigListenerStub(l);

        synchronized (mGetConfigRequestMap) {
            mGetConfigRequestMap.put(kSeqId, req);
        }

        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_GetConfig.URI, msg);
        mLinkdManager.ensureSend(rawData, PCS_GetConfigRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GetConfigRequest req = null;
                synchronized (mGetConfigRequestMap) {
                    req = mGetConfigRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                    Log.v(TAG, "fetchConfig req timeout");
                    req.listener.onFetchFailed(YYError.TIMEOUT);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Completes fetchConfig replies. For reqType 2, any facebookFlag and voipSwitchFlag values are
     * saved to preferences before the record is looked up, so they are stored even when the
     * request has timed out or has no listener. The listener then gets uinfos as received.
     */
    private void handleFetchConfigRes(PCS_GetConfigRes res){
        Log.v(TAG, "onFetchConfigRes res " + res.toString());
        if (res.reqType == 2 && res.uinfos != null) {
            Integer faceBook = res.uinfos.get("facebookFlag");       // 从服务器获取到的配置值
            if (faceBook != null) {
                saveConfig(FACEBOOK_SHARE, faceBook);
            }

            Integer voipswitch = res.uinfos.get("voipSwitchFlag");
            if (voipswitch != null) {
                saveConfig(VOIP_AUTO_SWITCH, voipswitch);
            }
        }

        GetConfigRequest req = null;
        synchronized (mGetConfigRequestMap) {
            req = mGetConfigRequestMap.remove(res.seqId);
        }

        if (req != null && req.listener != null) {
            req.listener.onFetchSuccess(res.uinfos);
        }
    }


    /**
     * Writes one int into the GLOBAL_ENV_CONFIG file; commit() writes synchronously on the calling
     * thread.
     */
    private void saveConfig(String key, int value) {
        SharedPreferences preferences = mContext.getSharedPreferences(GLOBAL_ENV_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Reads a saved server flag by its server-side name: "facebookFlag" reads FACEBOOK_SHARE with
     * default 0, "voipSwitchFlag" reads VOIP_AUTO_SWITCH with default 1, and any other key, null
     * included, returns 0.
     */
    @Override
    public int getConfigInt(String key){
        int confValue = 0;
        SharedPreferences pref = mContext.getSharedPreferences(GLOBAL_ENV_CONFIG, Context.MODE_PRIVATE);
        if (TextUtils.equals("facebookFlag", key))
            confValue =  pref.getInt(FACEBOOK_SHARE, 0);
        else if (TextUtils.equals("voipSwitchFlag", key))
            confValue =  pref.getInt(VOIP_AUTO_SWITCH, 1);

        return confValue;
    }

    /**
     * Asks for the voice mode of a phone number, sent in strInfo under key 1 together with the
     * caller's version. The record shares mGetConfigRequestMap with fetchConfig, and
     * handleGetVoiceModeRes completes it by sequence id.
     */
    @Override
    public void fetchVoiceModeByPhone(String phone, int version,
            IGetConfigListener listener) throws RemoteException {
        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_GetAppVoiceModeReq msg = new PCS_GetAppVoiceModeReq();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;

        HashMap<Integer, String> infoMap = new HashMap<Integer, String>();
        infoMap.put(1, phone);
        msg.strInfo = infoMap;
        msg.version = version;

        GetConfigRequest req = new GetConfigRequest();
        req.seq = kSeqId;
        req.listener = new IGetConfigListenerStub(listener);

        synchronized (mGetConfigRequestMap) {
            mGetConfigRequestMap.put(kSeqId, req);
        }
        Log.d(TAG, "fetchVoiceModeByPhone req = " + msg.toString());
        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_GetAppVoiceModeReq.URI, msg);
        mLinkdManager.ensureSend(rawData, PCS_GetAppVoiceModeRes.URI);
        mReqHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This line is logged each time the task runs, even after a reply has already
                // removed the record; only the listener call depends on the removal.
                Log.i(TAG, "fetchVoiceModeByPhone TIMEOUT");
                GetConfigRequest req = null;
                synchronized (mGetConfigRequestMap) {
                    req = mGetConfigRequestMap.remove(kSeqId);
                }

                if (req != null && req.listener != null) {
                     req.listener.onFetchFailed(YYError.TIMEOUT);
                }
            }
        }, YYTimeouts.IP_READ_TIMEOUT);
    }

    /**
     * Reports microphone test results as an int-to-int map. Nothing is tracked: there is no
     * record, no timeout and no listener, and ensureSend gets 0 as the reply URI.
     */
    @Override
    public void reportMicTestResult(int[] keys, int[] values)
            throws RemoteException {
        Log.d(TAG, "reportMicTestResult keys.length = " + (keys != null ? keys.length : 0));
        final int kSeqId = mLinkdManager.getNextSeqId();

        PCS_ReportAppMicTestResultReq msg = new PCS_ReportAppMicTestResultReq();
        msg.appId = mConfig.appId();
        msg.seqId = kSeqId;

        HashMap<Integer, Integer> infoMap = new HashMap<Integer, Integer>();
        if(null != keys && null != values){
            // Pairs entries only up to the shorter array, e.g. 3 keys with 2 values give 2
            // entries; a null array gives an empty map, and a repeated key keeps its last value.
            int size = Math.min(keys.length, values.length);
            for(int index=0; index< size; index++){
                infoMap.put(keys[index], values[index]);
            }
        }

        msg.intInfo = infoMap;
        Log.d(TAG, "reportMicTestResult req = " + msg.toString());
        ByteBuffer rawData = IProtoHelper.protoToByteBuffer(PCS_ReportAppMicTestResultReq.URI, msg);
        mLinkdManager.ensureSend(rawData, 0);

    }


    /**
     * Completes voice-mode requests. A null uinfos is passed on as null; otherwise each Integer
     * key becomes its decimal String, e.g. {1: 2} becomes {"1": 2}, and the listener receives that
     * String-keyed map.
     */
    private void handleGetVoiceModeRes(PCS_GetAppVoiceModeRes res) {
        if( null != res ){
            Log.d(TAG, "handleGetVoiceModeRes res = " + res.toString() );

            GetConfigRequest req = null;
            synchronized (mGetConfigRequestMap) {
                req = mGetConfigRequestMap.remove(res.seqId);
            }

            if (req != null && req.listener != null) {
                if(res.uinfos == null){
                    req.listener.onFetchSuccess(null);
                    return;
                }

               Iterator<Integer> it = res.uinfos.keySet().iterator();
               HashMap<String, Integer> ret = new HashMap<String, Integer>();
               while (it.hasNext()) {
                   Integer key = it.next();
                   Integer value = res.uinfos.get(key);
                   ret.put(String.valueOf(key), value);
               }
                req.listener.onFetchSuccess(ret);
            }
        }
    }

    /**
     * Pending record for calls answered with onOpSuccess or onOpFailed; seq repeats the map key
     * and is not used for lookup.
     */
    static class SimpleRequest {
        int seq;
        IResultListener listener;
    }

    /**
     * Pending record for user-info, buddy and search fetches; the listener is the stub wrapper
     * rather than the caller's own listener.
     */
    static class FetchRequest {
        int seq;
        IAppUserInfoListenerStub listener;
        /**
         * When true the reply handler writes the returned rows to storage; each place that creates
         * a FetchRequest sets it explicitly, so the default is not relied on.
         */
        boolean updateToDb = true;
        /**
         * Set to true only by fetchOfficialUserInfo; it sends the rows to updateOfficialUserList
         * in handleGetUserInfoRes.
         */
        boolean isOfficialReq = false;
    }

    /**
     * Pending invite-code request; completed by handleGetInviteCodeRes or by the timeout task.
     */
    static class FetchCodeRequest {
        int seq;
        IFetchInviteCodeListener listener;
    }

    /**
     * Pending auth-token request; completed by handleGetAuthTokenRes or by the timeout task.
     */
    static class GetTokenRequest {
        int seq;
        IGetAuthTokenListener listener;
    }

    /**
     * Pending config or voice-mode request; both reply handlers and both timeout tasks call the
     * wrapped IGetConfigListenerStub.
     */
    static class GetConfigRequest {
        int seq;
        IGetConfigListenerStub listener;
    }
}
