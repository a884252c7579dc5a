/*
 * Receives official-account and push messages from the server through a DataSource, stores
 * official messages as inbound unread chat messages, and sends sync, acknowledgement,
 * language-update and play-error requests. onData decodes each registered URI and hands the result
 * to a matching handler. syncOfficialMsg sends the last saved message id for each official uid.
 * handleSyncOfficialMsgRes and handleOfficalMsg then store only newer ids and persist the new
 * maximum in the official_msg_info preferences. A welcome or welcome-back suggestion armed by
 * setNeedSugguestWelcomeMsg is written by whichever comes first: the 12-second delayed runnable,
 * the next sync reply or the next official message. Each of those paths clears the flag, so the
 * suggestion is written once.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.util.CountryUtil;
import com.priveria.duanxiu.child.util.GlobalHolder;
import com.priveria.yy.R;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.linkd.PCS_UpdateLangType;
import com.priveria.yy.sdk.proto.linkd.PCS_UpdateLangTypeRes;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.alert.PCS_reportPlayErrorReq;
import com.priveria.yy.sdk.protocol.alert.PCS_reportPlayErrorRes;
import com.priveria.yy.sdk.protocol.imchat.ImTextChatX;
import com.priveria.yy.sdk.protocol.news.common.PCS_pushMsgAck;
import com.priveria.yy.sdk.protocol.news.common.PCS_readPushMsgRes;
import com.priveria.yy.sdk.protocol.news.common.PSC_pushMsg;
import com.priveria.yy.sdk.protocol.official.PCS_OfficalMsg;
import com.priveria.yy.sdk.protocol.official.PCS_OfficialMsgAck;
import com.priveria.yy.sdk.protocol.official.PCS_SyncOfficialMsg;
import com.priveria.yy.sdk.protocol.official.PCS_SyncOfficialMsgRes;
import com.priveria.yy.sdk.util.BonusUtil;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * mContext, mMsgManager, mAppUserInfoManager and saveMessage are not declared here, so they come
 * from MsgReader; every message built in this class is stored through saveMessage with a chat id
 * derived from the official uid.
 */
public class OfficialMsgManager extends MsgReader implements UriDataHandler {
    private static final String TAG = "OfficalMsgManager";
    /**
     * Preferences file whose keys are official uids written as decimal strings and whose int
     * values are the highest message id stored for that uid; reset clears the whole file.
     */
    private static final String OFFICIAL_MSG_INFO = "official_msg_info";

    private DataSource mDataSource;
    private YYConfig mConfig;

    /**
     * 3,600,000 ms, compared against SystemClock.elapsedRealtime in needSyncOfficialMsg, so device
     * sleep time counts toward it.
     */
    private static final int SYNC_OFFICIAL_MSG_INTERVAL = 1 * 60 * 60 * 1000; // 1  hour

    /**
     * Fallback delay of 12,000 ms: if no sync reply clears mNeedSuggestWelcomeMsg by then,
     * mWelcomeRunnable writes the suggestions itself.
     */
    private static final int WAIT_SUGGEST_MSG_INTERVAL = 12 * 1000; // 12 s
    /**
     * The delayed welcome runnable is posted to and removed from this handler, so it runs on that
     * handler's thread rather than the caller's.
     */
    private Handler mHandler = Daemon.reqHandler();

    /**
     * elapsedRealtime of the last sync reply, or 0 for never; it is set on every reply, including
     * an empty one, and reset sets it back to 0.
     */
    private long mLastSyncOfficialMsgTs = 0;
    /**
     * The list passed to the last non-empty syncOfficialMsg call, kept by reference; welcome
     * suggestions go to these uids, so none are written before a sync has been requested.
     */
    private List<Integer> mOfficialUids = null;
    /**
     * Chooses the first-registration welcome text over the welcome-back text; the runnable and the
     * sync reply clear it after writing suggestions, handleOfficalMsg does not.
     */
    private boolean mFirstRegist = false;

    /**
     * Language codes understood by getLocaleByLanguageCode; any other value falls back to English.
     */
    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_SIMPLIED_CHINESE = 1; // 简体
    public static final int LANGUAGE_INDONESIAN = 2;
    public static final int LANGUAGE_RUSSIAN = 3;
    public static final int LANGUAGE_PORTUGUESE = 4;

    /**
     * Set only by setNeedSugguestWelcomeMsg and cleared by whichever path writes the suggestions
     * first, which stops the other paths from writing them again.
     */
    private boolean mNeedSuggestWelcomeMsg = false;
    private Runnable mWelcomeRunnable = new Runnable() {

        @Override
        public void run() {
            // When a sync reply or official message has already cleared the flag, the runnable
            // does nothing, even though it was still scheduled.
            if (mNeedSuggestWelcomeMsg) {
                Log.e("OfficalMsgManager", "run mWelcomeRunnable.");
                if (mOfficialUids != null) {
                    for (int i = 0; i < mOfficialUids.size(); i++) {
                        int uid = mOfficialUids.get(i);
                        if (mFirstRegist) {
                            sugguestWelcomeMsg(uid);
                        } else {
                            suggestWelcomeBackMsg(uid);
                        }
                    }
                }
                mNeedSuggestWelcomeMsg = false;
                mFirstRegist = false;
            }
        }
    };

    /**
     * Registers this instance for six URIs; 51596 and 52364 are the values onData decodes as
     * PSC_pushMsg and PCS_readPushMsgRes.
     */
    public OfficialMsgManager(Context ctx, DataSource dataSource, YYConfig cfg,
            AppUserInfoManager appUserInfoManager, MsgManager mgr) {
        this.mContext = ctx;
        this.mDataSource = dataSource;
        this.mConfig = cfg;
        this.mMsgManager = mgr;
        this.mAppUserInfoManager = appUserInfoManager;

        mDataSource.regUriHandler(PCS_OfficalMsg.mUri, this);
        mDataSource.regUriHandler(PCS_SyncOfficialMsgRes.mUri, this);
        mDataSource.regUriHandler(PCS_UpdateLangTypeRes.mUri, this);
        mDataSource.regUriHandler(51596, this);
        mDataSource.regUriHandler(52364, this);
        mDataSource.regUriHandler(PCS_reportPlayErrorRes.URI, this);
    }

    /**
     * Clearing the stored ids makes the next sync ask for every official uid from id 0, and
     * zeroing the timestamp makes needSyncOfficialMsg return true. A runnable already posted stays
     * queued, but with the flag false it writes nothing.
     */
    public void reset() {
        SharedPreferences share = mContext.getSharedPreferences(OFFICIAL_MSG_INFO,
                Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.clear();
        editor.commit();
        mLastSyncOfficialMsgTs = 0;
        mOfficialUids = null;
        mFirstRegist = false;
        mNeedSuggestWelcomeMsg = false;
    }

    public int getLastOfficialMsgId(int officalUid) {
        SharedPreferences share = mContext.getSharedPreferences(OFFICIAL_MSG_INFO,
                Context.MODE_PRIVATE);
        // Returns 0 when nothing is saved for the uid, so a sync for a new uid asks from id 0 and
        // any positive server id counts as newer.
        return share.getInt(String.valueOf(officalUid), 0);
    }

    public void saveLastOfficialMsgId(int officalUid, int lastMsgId) {
        SharedPreferences share = mContext.getSharedPreferences(OFFICIAL_MSG_INFO,
                Context.MODE_PRIVATE);
        Editor editor = share.edit();
        editor.putInt(String.valueOf(officalUid), lastMsgId);
        // commit writes synchronously, so a following getLastOfficialMsgId on this thread already
        // sees the new id.
        editor.commit();
    }

    public void setIsFirstRegist(boolean firstRegist) {
        Log.e(TAG, "setIsFirstRegist firstRegist(" + firstRegist + ")");
        this.mFirstRegist = firstRegist;
    }

    public boolean isFirstRegist() {
        return mFirstRegist;
    }

    /**
     * Applies the locale to the context's resources and GlobalHolder first, then reports the
     * language type to the server. Utils.getCurLanguageType is read only after the configuration
     * update. The reply URI is passed to ensureSend, and onData only logs the decoded reply.
     */
    public void updateLanguageType(Context context, int languageIndex) {
        Locale locale = getLocaleByLanguageCode(languageIndex);
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        config.locale = locale;
        context.getResources().updateConfiguration(config, dm);
        GlobalHolder.sCurrentLocale = locale;
        PCS_UpdateLangType msg = new PCS_UpdateLangType();
        msg.uid = mConfig.uid();
        msg.lang = Utils.getCurLanguageType(context);
        Log.i(TAG, "updateLanguageType(" + msg.toString() + ")");
        ByteBuffer buffer = IProtoHelper.protoToByteBuffer(PCS_UpdateLangType.mUri, msg);
        mDataSource.ensureSend(buffer, PCS_UpdateLangTypeRes.mUri);
    }

    /**
     * Starts from English so unmatched codes keep it; for example, 3 gives ru_RU, 2 gives in_ID
     * and 99 gives en.
     */
    public static Locale getLocaleByLanguageCode(int languageCode) {
        Locale locale = new Locale("en");
        switch (languageCode) {
            case LANGUAGE_ENGLISH:
                locale = new Locale("en");
                break;
            case LANGUAGE_INDONESIAN:
                // Locale("in", "ID") 印度尼西亚语
                locale = new Locale("in", "ID");
                break;
            case LANGUAGE_PORTUGUESE:
                // Locale("pt", "PT") 葡萄牙语
                locale = new Locale("pt", "PT");
                break;
            case LANGUAGE_RUSSIAN:
                // Locale("ru", "RU") 俄罗斯语
                locale = new Locale("ru", "RU");
                break;
            case LANGUAGE_SIMPLIED_CHINESE:
                // Locale("zh","CN") 简体值
                locale = new Locale("zh", "CN");
                break;

        }
        return locale;
    }

    /**
     * Arms the flag and schedules the fallback runnable; handleSyncOfficialMsgRes removes that
     * callback if its reply arrives first.
     */
    public void setNeedSugguestWelcomeMsg() {
        this.mNeedSuggestWelcomeMsg = true;

        mHandler.postDelayed(mWelcomeRunnable, WAIT_SUGGEST_MSG_INTERVAL);
    }

    /**
     * Builds an inbound unread message whose text is the welcome string formatted with the monthly
     * bonus total for the current country's prefix. A uid of 0 is ignored. seq is the low 32 bits
     * of the current time in milliseconds, so it is a local value, not a server message id.
     */
    private void sugguestWelcomeMsg(int uid) {
        if (uid != 0) {
            YYMessage msg = null;
            String strCon = null;
            long chatId = ChatUtils.genChatIdByUid(uid);
            int bonusTotal = BonusUtil.getBonusMonthTotal(mContext,
                    CountryUtil.currentCountry(mContext).prefix);
            strCon = mContext.getString(R.string.official_welcome_suggest, bonusTotal);
            msg = YYMessage.getInstanceAndValidate(strCon);
            msg.uid = uid;
            msg.chatId = chatId;
            msg.seq = (int) System.currentTimeMillis();
            msg.direction = YYMessage.DIR_INBOUND;
            msg.status = YYMessage.STATUS_UNREADED;
            msg.content = strCon;
            msg.time = System.currentTimeMillis();
            saveMessage(msg, chatId);
        }
    }

    /**
     * Same message shape as the welcome suggestion, but with fixed welcome-back text and no bonus
     * lookup.
     */
    private void suggestWelcomeBackMsg(int uid) {
        if (uid != 0) {
            YYMessage msg = null;
            long chatId = ChatUtils.genChatIdByUid(uid);
            String strCon = mContext.getString(R.string.official_welcome_back_suggest);
            msg = YYMessage.getInstanceAndValidate(strCon);
            msg.uid = uid;
            msg.chatId = chatId;
            msg.seq = (int) System.currentTimeMillis();
            msg.direction = YYMessage.DIR_INBOUND;
            msg.status = YYMessage.STATUS_UNREADED;
            msg.content = strCon;
            msg.time = System.currentTimeMillis();
            saveMessage(msg, chatId);
        }
    }

    /**
     * Sends a play-error report carrying the app id, uid and client IP from the config. seqId is
     * elapsedRealtime truncated to int. ensureSend is given PCS_reportPlayErrorRes.URI, whose
     * reply onData routes to handleReportPlayErrorRes.
     */
    public void reportPlayError(short step, short playType, int vid, int apiVer, int error,
            int extra, String model) {
        PCS_reportPlayErrorReq req = new PCS_reportPlayErrorReq();
        req.appId = mConfig.appId();
        req.uid = mConfig.uid();
        req.seqId = (int) SystemClock.elapsedRealtime();
        req.vid = vid;
        req.apiVer = apiVer;
        req.error = error;
        req.extra = extra;
        req.ip = mConfig.clientIp();
        req.step = step;
        req.playType = playType;
        req.model = model;
        Log.v(TAG, " " + req.toString());
        ByteBuffer buffer = IProtoHelper.protoToByteBuffer(PCS_reportPlayErrorReq.URI, req);
        mDataSource.ensureSend(buffer, PCS_reportPlayErrorRes.URI);
    }

    /**
     * Writes a feedback suggestion into the official uid's chat with the same fields as the
     * welcome messages; a uid of 0 writes nothing.
     */
    public void sugguestFeedbackMsg(int uid) {
        if(uid != 0) {
            long chatId = ChatUtils.genChatIdByUid(uid);
            String strCon = mContext.getString(R.string.offical_feedback_suggest);
            YYMessage msg = YYMessage.getInstanceAndValidate(strCon);
            msg.uid = uid;
            msg.chatId = chatId;
            msg.seq = (int) System.currentTimeMillis();
            msg.direction = YYMessage.DIR_INBOUND;
            msg.status = YYMessage.STATUS_UNREADED;
            msg.content = strCon;
            msg.time = System.currentTimeMillis();
            saveMessage(msg, chatId);
        }
    }

    /**
     * Asks the server for messages newer than the ones stored; for example, uids [100, 200] with 7
     * saved for 100 and nothing for 200 send myMsgInfo {100: 7, 200: 0}. A null or empty list
     * returns before mOfficialUids is replaced.
     */
    public void syncOfficialMsg(List<Integer> officialUids) {
        if (officialUids == null || officialUids.size() == 0) {
            Log.e(TAG, "syncOfficialMsg return for uids null.");
            return;
        }

        PCS_SyncOfficialMsg msg = new PCS_SyncOfficialMsg();
        msg.appId = mConfig.appId();
        msg.myUid = mConfig.uid();
        msg.seqId = (int) SystemClock.elapsedRealtime();
        for (int i = 0; i < officialUids.size(); i++) {
            int officialUid = officialUids.get(i);
            msg.myMsgInfo.put(officialUid, getLastOfficialMsgId(officialUid));
        }
        msg.lang = Utils.getCurLanguageType(mContext);
        Log.v(TAG, "syncOfficialMsg " + msg.toString());
        // Stored before sending so the reply handler and the welcome runnable use exactly these
        // uids.
        this.mOfficialUids = officialUids;
        ByteBuffer buffer = IProtoHelper.protoToByteBuffer(PCS_SyncOfficialMsg.mUri, msg);
        mDataSource.ensureSend(buffer, PCS_SyncOfficialMsgRes.mUri);
    }

    /**
     * Decodes msgData as an ImTextChatX and stores its text as an inbound unread message in the
     * official uid's chat. It returns false for null data, a decode failure or a message that
     * fails validation. An exception while saving is printed and still returns true.
     */
    private boolean parseMsgData(int officialUid, int msgId, byte[] msgData, int ts) {
        if (msgData == null) {
            Log.e(TAG, "parseMsgData fail for data == null.");
            return false;
        }
        ImTextChatX textX = new ImTextChatX();
        ByteBuffer buffer = ByteBuffer.wrap(msgData);
        // Little-endian order matches the order onData sets on incoming packets; the embedded
        // payload is wrapped separately, so it needs its own setting.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            textX.unmarshall(buffer);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return false;
        }

        /**
         * 1.生成chatId 2.保存msg
         */
        try {
            long chatId = ChatUtils.genChatIdByUid(officialUid);
            YYMessage msg = YYMessage.getInstanceAndValidate(textX.m_strMsg);
            if (msg == null) {
                Log.e(TAG, "handleOfficalMsg parse failed:" + textX.m_strMsg);
                return false;
            }
            msg.uid = officialUid;
            msg.chatId = chatId;
            // Unlike the suggestion messages, seq here is the server message id.
            msg.seq = msgId;
            msg.direction = YYMessage.DIR_INBOUND;
            msg.status = YYMessage.STATUS_UNREADED;
            msg.content = textX.m_strMsg;
            // ts is the server timestamp, converted to local time by Utils before it is stored.
            msg.time = Utils.severTs2LocalTs(ts);
            saveMessage(msg, chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A null or empty push is dropped without an acknowledgement; otherwise the ack goes out on
     * numeric URI 51852 through send, not ensureSend, before the text is broadcast. The broadcast
     * uses action action_receive_push with extras msg and msgId, and the same values are also
     * written to the dxService preferences.
     */
    private void handlePushMsg(PSC_pushMsg msg) {
        if (msg == null || msg.msg.length() == 0) {
            Log.e(TAG, "handlePushMsg return for msg == null || msg.msgData.length == 0");
            return;
        } else{
        	PCS_pushMsgAck ack = new PCS_pushMsgAck();
        	ack.msgId = msg.msgId;
        	ack.uid = mConfig.uid();
        	mDataSource.send(IProtoHelper.protoToByteBuffer(51852, ack));
        }

        Log.v(TAG, "handlePushMsg " + msg.toString());
        Intent intent = new Intent();
        intent.setAction("action_receive_push");
        intent.putExtra("msg", msg.msg);
        intent.putExtra("msgId", msg.msgId);
        mContext.sendBroadcast(intent);
        com.priveria.yy.sdk.util.Log.d("OfficialMsgManager 广播",
                "msg= " + msg.msg + "msgId=" + msg.msgId);
        SharedPreferences preferences = mContext.getSharedPreferences("dxService",
                Context.MODE_PRIVATE);
        // Two separate edits, each committed synchronously; the values read back just after are
        // used only for the log line.
        preferences.edit().putString("msg", msg.msg).commit();
        preferences.edit().putInt("msgId", msg.msgId).commit();
        String msgget = preferences.getString("msg", "");
        int msgId = preferences.getInt("msgId", -1);
        com.priveria.yy.sdk.util.Log.d("OfficialMsgManager", "msg= " + msgget + "msgId=" + msgId);
    }

    private void handleReadPushMsg(PCS_readPushMsgRes msg) {
        if (msg == null) {
            Log.e(TAG, "handleReadPushMsg return for msg == null");
            return;
        }
        PCS_readPushMsgRes res = new PCS_readPushMsgRes();
    }

    /**
     * Acknowledges the message before the duplicate check, so repeats are still acknowledged. Only
     * a message whose id is below the saved id is skipped. For example, with 10 saved, id 9 is
     * dropped but id 10 is stored again.
     */
    private void handleOfficalMsg(PCS_OfficalMsg msg) {
        if (msg == null || msg.msgData == null || msg.msgData.length == 0) {
            Log.e(TAG, "handleOfficalMsg return for msg == null || msg.msgData == null ||"
                    + " msg.msgData.length == 0");
            return;
        }

        PCS_OfficialMsgAck ack = new PCS_OfficialMsgAck();
        ack.appId = msg.appId;
        ack.msgId = msg.msgId;
        ack.officialUid = msg.officialUid;
        ack.lang = Utils.getCurLanguageType(mContext);
        mDataSource.send(IProtoHelper.protoToByteBuffer(PCS_OfficialMsgAck.uri, ack));
        Log.v(TAG, "handleOfficalMsg " + msg.toString());
        if (getLastOfficialMsgId(msg.officialUid) > msg.msgId) {
            Log.e(TAG, "handleOfficalMsg return curLastOfficialId("
                    + getLastOfficialMsgId(msg.officialUid) + ") in msgId(" + msg.msgId + ")");
            return;
        }

        parseMsgData(msg.officialUid, msg.msgId, msg.msgData, msg.msgTs);
        // Saved whatever parseMsgData returns, so a payload that fails to decode is not asked for
        // again by the next sync.
        saveLastOfficialMsgId(msg.officialUid, msg.msgId);
        // Writes the welcome text only for this message's uid and leaves mFirstRegist set; the
        // queued runnable then finds the flag cleared and does nothing.
        if (mNeedSuggestWelcomeMsg) {
            sugguestWelcomeMsg(msg.officialUid);
            mNeedSuggestWelcomeMsg = false;
        }
    }

    /**
     * The sync time is recorded before the content check, so even an empty reply delays the next
     * sync by an hour.
     */
    private void handleSyncOfficialMsgRes(PCS_SyncOfficialMsgRes msg) {
        mLastSyncOfficialMsgTs = SystemClock.elapsedRealtime();
        if (msg == null || msg.msgDataMap == null || msg.msgDataMap.size() == 0) {
            Log.v(TAG,
                    "handleSyncOfficialMsgRes msg == null || msg.msgDataMap == null ||"
                            + " msg.msgDataMap.size() == 0");
        } else {
            Log.v(TAG, "handleSyncOfficialMsgRes " + msg.toString());
            // Server-style seconds, used as the timestamp for entries that have no matching
            // msgTsRemarks element.
            int curTs = (int) (System.currentTimeMillis() / 1000);
            Map<Integer, Integer> curMaxMsgIds = new HashMap<Integer, Integer>();
            List<Integer> officialUids = new ArrayList<Integer>();

            // curMaxMsgIds holds the highest id stored per uid in this reply. An entry is kept
            // only if its id is above that value, or above the saved id for the uid's first entry.
            // For example, with 5 saved and ids 6, 8, 7, the first two are stored and 7 is
            // skipped.
            for (int k = 0; k < msg.msgDataMap.size(); k++) {
                int msgId = msg.msgDataMap.get(k).msgId;
                int officialUid = msg.msgDataMap.get(k).officialUid;
                if (!officialUids.contains(officialUid)) {
                    officialUids.add(officialUid);
                }
                int localMaxId;
                //find cur msg id.
                if (curMaxMsgIds.containsKey(officialUid)) {
                    localMaxId = curMaxMsgIds.get(officialUid);
                } else {
                    //read local msgId from SharePreference.
                    localMaxId = getLastOfficialMsgId(officialUid);
                }

                if (localMaxId < msg.msgDataMap.get(k).msgId) {
                    int msgTs;
                    //use msg's ts if we can.
                    if (msg.msgTsRemarks != null && msg.msgTsRemarks.size() > k) {
                        msgTs = msg.msgTsRemarks.get(k);
                    } else {
                        msgTs = curTs;
                    }
                    Log.v(TAG, "handleSyncOfficialMsgRes msgId(" + msgId + ") msgTs("
                            + msgTs + ")");
                    parseMsgData(officialUid, msgId, msg.msgDataMap.get(k).text, msgTs);
                    // Only reached when msgId is above the previous maximum, so the map always
                    // holds the highest id processed for the uid.
                    curMaxMsgIds.put(officialUid, msgId);
                }
            }

            // Ids are persisted only after the whole reply is processed; uids with no new entries
            // keep their saved id.
            Set<Map.Entry<Integer, Integer>> msgSet = curMaxMsgIds.entrySet();
            for (Map.Entry<Integer, Integer> entry : msgSet) {
                saveLastOfficialMsgId(entry.getKey(), entry.getValue());
            }
        }

        // Writes the pending suggestions for the uids of the sync request, not the reply, and
        // cancels the fallback runnable so it cannot run a second time.
        if (mNeedSuggestWelcomeMsg) {
            mHandler.removeCallbacks(mWelcomeRunnable);
            if (this.mOfficialUids != null) {
                for (int i = 0; i < this.mOfficialUids.size(); i++) {
                    if (mFirstRegist) {
                        sugguestWelcomeMsg(this.mOfficialUids.get(i));
                    } else {
                        suggestWelcomeBackMsg(this.mOfficialUids.get(i));
                    }
                }
            }
            mNeedSuggestWelcomeMsg = false;
            mFirstRegist = false;
        }
    }

    private void handleReportPlayErrorRes(PCS_reportPlayErrorRes msg) {
        if (msg == null) {
            Log.v(TAG, "handleReportPlayErrorRes msg == null ");
        }
    }

    /**
     * Byte order is set before the header is skipped so the header and body are read
     * little-endian. Each branch prints InvalidProtocolData and drops the packet, and a URI not
     * listed here is ignored.
     */
    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHead) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        if (hasHead) {
            IProtoHelper.skipHeader(data);
        }
        if (uri == PCS_OfficalMsg.mUri) {
            PCS_OfficalMsg msg = new PCS_OfficalMsg();
            try {
                msg.unmarshall(data);
                handleOfficalMsg(msg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_SyncOfficialMsgRes.mUri) {
            PCS_SyncOfficialMsgRes msg = new PCS_SyncOfficialMsgRes();
            try {
                msg.unmarshall(data);
                handleSyncOfficialMsgRes(msg);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_UpdateLangTypeRes.mUri) {
            PCS_UpdateLangTypeRes res = new PCS_UpdateLangTypeRes();
            try {
                res.unmarshall(data);
                Log.i(TAG, "rec updateLangType res(" + res.toString() + ")");
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 51596) {
            PSC_pushMsg msg = new PSC_pushMsg();
            try {
                msg.unmarshall(data);
                handlePushMsg(msg);
                Log.i(TAG, "rec readPushMsgRes res(" + msg.toString() + ")");
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == 52364) {
            PCS_readPushMsgRes res = new PCS_readPushMsgRes();
            try {
                res.unmarshall(data);
                handleReadPushMsg(res);
                Log.i(TAG, "rec readPushMsgRes res(" + res.toString() + ")");
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        } else if (uri == PCS_reportPlayErrorRes.URI) {
            PCS_reportPlayErrorRes res = new PCS_reportPlayErrorRes();
            try {
                res.unmarshall(data);
                handleReportPlayErrorRes(res);
                Log.i(TAG, "rec read ReportPlayErrorRes res(" + res.toString() + ")");
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when no sync reply has been seen or when more than an hour has passed; for
     * example, a last sync at 1,000,000 and now at 4,700,000 differ by 3,700,000 ms, which exceeds
     * 3,600,000.
     */
    public boolean needSyncOfficialMsg() {
        long now = SystemClock.elapsedRealtime();
        if (mLastSyncOfficialMsgTs == 0
                || Math.abs(now - mLastSyncOfficialMsgTs) > SYNC_OFFICIAL_MSG_INTERVAL) {
            return true;
        }
        return false;
    }
}
