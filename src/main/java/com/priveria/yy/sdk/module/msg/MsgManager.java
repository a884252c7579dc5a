/*
 * Serves as the binder-side message service: it builds a one-to-one reader, a sender and an
 * official-message manager around a shared context, data source and config, and routes the AIDL
 * calls to them. Messages saved by the reader and by the official manager pass through one save
 * hook, and offline records from the dispatcher go to the one-to-one reader. Media and expand
 * messages are first inserted into the database as uploading with seq 0, then given a send seq by
 * the sender and updated. Unread messages are held under a lock and posted as a single
 * notification once no new one has arrived for 500 ms.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Pair;

import com.priveria.duanxiu.child.content.db.tableUtils.ChatSettingUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYExpandMessage;
import com.priveria.duanxiu.child.datatypes.YYMediaMessage;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYPictureMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;
import com.priveria.duanxiu.child.datatypes.YYVideoMessage;
import com.priveria.duanxiu.child.datatypes.YYVoiceMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.alert.AlertEventManager;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.module.group.GroupManager;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.offline.OfflineUriDataHandler;
import com.priveria.yy.sdk.offline.OfflineWrapDispatcher;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.offline.OfflineMsgRec;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IVibratorAckListener;
import com.priveria.yy.sdk.service.IVibratorListener;
import com.priveria.yy.sdk.service.NotifyUtil;
import com.priveria.yy.sdk.util.Daemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MsgManager extends IMsgManager.Stub {

    private YYConfig mConfig;
    private Context mContext;
    private MsgSender mMsgSender;

    private One2OneMsgReader mOne2OneMsgReader;
    private GroupMsgReader mGroupMsgReader;
    
    private OfficialMsgManager mOfficialMsgManager;
    /**
     * Shared by the one-to-one reader and the official manager; it delegates to handleSaveMessage
     * with the config cookie.
     */
    private MsgReader.OnSaveMessageListener mOnSaveMessageListener;

    /**
     * Handed out by offlineHandler(); it forwards every non-null batch of offline records to the
     * one-to-one reader, whatever the uri.
     */
    private OfflineUriDataHandler mOfflineUriDataHandler;    //离线消息handler
    
    private AlertEventManager   mAlertEventManager;

    /**
     * Id of the chat currently on screen, or 0 after leaveChat. Readers compare incoming messages
     * against it to mark them read and to skip notifications.
     */
    private long mCurChatId;
    
    /**
     * Pending notification candidate, guarded by mLock; setLastestUnreadMsg fills it and the timer
     * task clears it.
     */
    private YYMessage mLastestUnreadMsg = null;

    private Object mLock = new Object();
    /**
     * Debounce delay in milliseconds, passed to postDelayed.
     */
    private static final int SEND_NOTIFY_MSG_TIMEOUT = 500;

    private int mP2pCallingDrscId = 0;    //记录当前通话DrscId，未通话时为0

    public MsgManager(
            Context context,
            DataSource dataSource,
            OfflineWrapDispatcher offlineDispatcher,
            YYConfig config,
            GroupManager groupMgr,
            AppUserInfoManager appUserInfoManager,
            AlertEventManager alertEventManager) {

        mContext = context;
        mConfig = config;
        mAlertEventManager =alertEventManager;

        mOne2OneMsgReader = new One2OneMsgReader(context, dataSource, offlineDispatcher, config,
                appUserInfoManager, this);
        
        mMsgSender = new MsgSender(context, dataSource, config, this);

        mOfficialMsgManager = new OfficialMsgManager(context, dataSource, config, appUserInfoManager, this);

        // save message hook
        mOnSaveMessageListener = new MsgReader.OnSaveMessageListener() {

            @Override
            public boolean onSaveMessage(YYMessage yyMsg, long chatId) {
                // The cookie is read from config at each save, not captured at construction.
                return handleSaveMessage(mConfig.cookie(), yyMsg, chatId);
            }
        };
        mOne2OneMsgReader.setOnSaveMessageListener(mOnSaveMessageListener);
        mOfficialMsgManager.setOnSaveMessageListener(mOnSaveMessageListener);
        
        // offline wrap handler
        mOfflineUriDataHandler = new OfflineUriDataHandler() {

            @Override
            public void onOfflineData(int uri, List<OfflineMsgRec> datas) {

                // Masking with 0xffffffffL prints the uri as unsigned, so values above
                // Integer.MAX_VALUE don't show as negative.
                Log.v("bigo-message","onOfflineData uri:" + (uri & 0xffffffffL) + ", size:"
                                + (datas == null ? 0 : datas.size()));

                // p2p message
                if (datas != null) {
                    mOne2OneMsgReader.processOfflineIMText(datas);
                }
            }
        };
    }

    public void setSignalMsgHandler(SignalMsgHandler h) {

    }

    /**
     * save message to db
     * @param cookie
     * @param yyMsg
     * @param chatId
     * @return     false(yyMsg will be saved)      true(yyMsg don't need to be saved)
     */
    private boolean handleSaveMessage(byte[] cookie, YYMessage yyMsg, long chatId) {
        // Always returns false, so every message given to the hook goes on to be saved by the
        // caller.
        return false;
    }

    public MsgSender sender() {
        return mMsgSender;
    }

    public OfflineUriDataHandler offlineHandler() {
        return mOfflineUriDataHandler;
    }

    private IVibratorListener mVibratorListen = null;
    private IVibratorAckListener   mVibratorAckListen = null;
    public IVibratorListener getVibratorListen() {
        return mVibratorListen;
    }
    public IVibratorAckListener getVibratorAckListen(){
        return  mVibratorAckListen;
    }

    public long curChatId() {
        return mCurChatId;
    }

    /**** Interface exposed to api ****/

    /**
     * AIDL method
     */
    @Override
    public void enterChat(long chatId) {

        // Set before the group check, so messages read after this call are marked read for this
        // chat.
        mCurChatId = chatId;
        
        if (ChatUtils.isGroupChat(chatId)) {
            // Only group chats have their notification time cleared here.
            NotifyUtil.clearChatIdNotifyTime(chatId);
        }
    }

    @Override
    public void leaveChat(long chatId) {
        // The chatId argument is ignored: any leave resets the current chat to 0.
        mCurChatId = 0;
    }

    @Override
    public long sendWithSeq(YYMessage msg) {
        return mMsgSender.queueSendMessage(msg);
    }

    @Override
    public void sendExitingMsg(YYMessage msg) {
        mMsgSender.sendExisting(msg);
    }

    @Override
    public void sendExitingPictureMsg(YYPictureMessage msg) {
        sendExitingMsg(msg);
    }

    @Override
    public void sendExitingVoiceMsg(YYVoiceMessage msg) {
        sendExitingMsg(msg);
    }

    @Override
    public void sendExitingVideoMsg(YYVideoMessage msg) {
        sendExitingMsg(msg);
    }

    @Override
    public void resend(YYMessage msg) {
        mMsgSender.sendExisting(msg);
    }

    @Override
    public long createMediaMessageToDB(YYMediaMessage msg) {
        // The row is inserted first with seq 0 and uploading status, because the send seq is
        // derived from the row id, which exists only after the insert.
        msg.seq = 0;
        msg.status = YYMessage.STATUS_UPLOADING;

        try {

            long rowId = MessageUtils.createNewMsgWithChatId(mContext, msg, msg.chatId);
            // first becomes the message's seq and second its prevSeq; the row is then rewritten so
            // the database holds both.
            Pair<Integer, Integer> seq = mMsgSender.getSendSeq(msg.chatId, rowId);
            msg.seq = seq.first;
            msg.prevSeq = seq.second;

            MessageUtils.update(mContext, msg);

            return rowId;
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public long createExpandMessageToDB(YYExpandMessage msg) throws RemoteException{
        // Same insert, derive seq from the row id, then update steps as createMediaMessageToDB,
        // returning -1 on failure.
        msg.seq = 0;
        msg.status = YYMessage.STATUS_UPLOADING;

        try {
            long rowId = MessageUtils.createNewMsgWithChatId(mContext, msg, msg.chatId);
            Pair<Integer, Integer> seq = mMsgSender.getSendSeq(msg.chatId, rowId);
            msg.seq = seq.first;
            msg.prevSeq = seq.second;

            MessageUtils.update(mContext, msg);

            return rowId;
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public long createPictureMessageToDB(YYPictureMessage msg) {

        // Picture, voice and video messages all share the media insert path.
        return createMediaMessageToDB(msg);
    }

    @Override
    public long createVoiceMessageToDB(YYVoiceMessage msg) {
        return createMediaMessageToDB(msg);
    }

    @Override
    public long createVideoMessageToDB(YYVideoMessage msg) {
        return createMediaMessageToDB(msg);
    }

    @Override
    public void updateMessageSeq(YYMediaMessage msg) {
        // Uses the existing row id msg.id, so the message must already be in the database.
        Pair<Integer, Integer> seq = mMsgSender.getSendSeq(msg.chatId, msg.id);
        msg.seq = seq.first;
        msg.prevSeq = seq.second;

        MessageUtils.update(mContext, msg);
    }

    @Override
    public void updatePictureMessageSeq(YYPictureMessage msg) {
        updateMessageSeq(msg);
    }

    @Override
    public void updateVoiceMessageSeq(YYVoiceMessage msg) {
        updateMessageSeq(msg);
    }

    @Override
    public void updateVideoMessageSeq(YYVideoMessage msg) {
        updateMessageSeq(msg);
    }

    @Override
    public void syncOfficialMsg(int[] uids, boolean needWelcomeMsg, boolean firstRegist) {

        // A null or empty array returns before the official manager's first-register and welcome
        // flags are touched.
        if (uids == null || uids.length == 0) {
            return;
        }
        
        // Boxes the primitive array into the list form the official manager takes.
        List<Integer> uidList = new ArrayList<Integer>();
        for (int i = 0; i < uids.length; ++i) {
            uidList.add(uids[i]);
        }        
        
        // The flags are set before the sync call so that the sync sees them.
        mOfficialMsgManager.setIsFirstRegist(firstRegist);
        
        // wait for official welcome message
        if (needWelcomeMsg) {
            mOfficialMsgManager.setNeedSugguestWelcomeMsg();
        }
        
        // sync official messages
        mOfficialMsgManager.syncOfficialMsg(uidList);
    }

    public void setIsFirstRegist(boolean isFirsetRegist) {
    	mOfficialMsgManager.setIsFirstRegist(isFirsetRegist);
    }
    
    public void reportPlayError(short step, short playType, int vid, int apiVer, int error,
            int extra, String model) {

        mOfficialMsgManager.reportPlayError(step, playType, vid, apiVer, error, extra, model);
    }

    public boolean isFirstRegist() {
        return mOfficialMsgManager.isFirstRegist();
    }
    
    /**
     * 
     * @param context
     * @param languageIndex selected language index
     */
    public void updateLanguageType(Context context, int languageIndex) {
        mOfficialMsgManager.updateLanguageType(context, languageIndex);
        EmojiManager.getInstance(mContext).release();
    }

	@Override
	public void sugguestFeedbackMsg(int uid) {
		mOfficialMsgManager.sugguestFeedbackMsg(uid);		
	}
	
	public void reset() {
		// Resets the sender, the one-to-one reader and the official manager in that order; the
		// current chat, the pending notification and the call id are left as they are.
		mMsgSender.reset();
		mOne2OneMsgReader.reset();
		mOfficialMsgManager.reset();
	}

    /**
     * Keeps only the newest message by time within the debounce window. Example: a message at time
     * 100 is held; one at 90 is ignored; one at 120 replaces it only if its chat's new-message
     * notification setting is on.
     */
    public void setLastestUnreadMsg(YYMessage in) {

        synchronized (mLock) {

            // Union messages return here, before the timer is rescheduled, so they neither notify
            // nor delay a pending notification.
            if (in instanceof YYUnionMessage) {
                return ;
            }

            if (mLastestUnreadMsg == null) {
                // The first message is held without checking its chat's notification setting.
                mLastestUnreadMsg = in;
            }
            else {
                if (mLastestUnreadMsg.time < in.time) {
                    if (ChatSettingUtils.loadNewMsgNotifyByChatId(mContext, in.chatId)) {
                        mLastestUnreadMsg = in;
                    }
                }
            }
        }

        // Every non-union call restarts the 500 ms wait, even when the message was not kept, so a
        // steady stream postpones the notification until a pause.
        scheduleSendNotifyMsgTimer();
    }

    /**
     * Runs on the Daemon handler. Under the lock it posts at most one notification and clears the
     * held message, so a message that arrives later starts a new cycle.
     */
    private Runnable mSendNotifyMsgTask = new Runnable() {

        public void run() {

            synchronized (mLock) {
                if (mLastestUnreadMsg != null) {
                    NotifyUtil.notifyNewMessage(mContext, mLastestUnreadMsg);
                }
                mLastestUnreadMsg = null;
            }
        }
    };

    private void scheduleSendNotifyMsgTimer() {

        Log.v("bigo-message","scheduleSendNotifyMsgTimer");
        // remove old timer
        Daemon.reqHandler().removeCallbacks(mSendNotifyMsgTask);

        // set new timer
        Daemon.reqHandler().postDelayed(mSendNotifyMsgTask, SEND_NOTIFY_MSG_TIMEOUT);
    }
    
    public void waitFetchGroupOfflineMsg(HashSet<Long> newGids) {
    }
    
    public void resetWaitFetchGroupOfflineMsg(HashSet<Long> gids) {
        Log.v("bigo-message","resetWaitFetchGroupOfflineMsg");
    }
    
    public int getCurP2pCallingDrscId() {
        return mP2pCallingDrscId;
    }
    
    /**
     * MsgReader drops a missed-call message whose drsc id equals this value as part of the ongoing
     * call.
     */
    public void setCurP2pCallingDrscId(int drscId) {
        mP2pCallingDrscId = drscId;
    }

	public void handleSendGroupMessageRes(YYMessage msg) {
    }

    public void requestGroupOfflineMessage(HashMap<Long, Long> infos, HashMap<Long, Long> lastTsInfos) {
    }

    public boolean needSyncOfficialMsg(){
        return mOfficialMsgManager.needSyncOfficialMsg();
    }

    @Override
    public void requestServerHistoryMessage(long chatid,long seqmin,long seqmax,int count,IIntResultListener listener) {
    }

    @Override
    public  void  bindVibratorListener(IVibratorListener listener){
        // Stored for getVibratorListen; a later bind replaces it and binding null clears it.
        mVibratorListen = listener;
    }


     @Override
    public void    bindVibratorAckListener(IVibratorAckListener listener){
        mVibratorAckListen = listener;
    }

    public AlertEventManager getAlertEventManager(){
        return  mAlertEventManager;
    }

}
