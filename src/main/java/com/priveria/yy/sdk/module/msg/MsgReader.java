/*
 * Base for readers that store incoming messages. Each message passes the optional save hook, gets
 * read or unread status depending on whether its chat is the manager's current chat, and is
 * written to the message table; unread ones are handed to the manager for a delayed notification.
 * Missed-call messages are diverted into call records instead, skipping ones tied to the ongoing
 * call or already recorded, and for contacts missing from the local contact table the insert waits
 * for a user-info fetch. There is no constructor here, so subclasses must set the protected fields
 * before saving.
 */
package com.priveria.yy.sdk.module.msg;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.tableUtils.CallRecordUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYCallRecord;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYMissCallMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.module.userinfo.AppUInfoConfig;
import com.priveria.yy.sdk.module.userinfo.AppUserInfoManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.service.NotifyUtil;

import java.util.Vector;

public abstract class MsgReader implements UriDataHandler {

    protected Context mContext;
    protected MsgManager mMsgManager;
    protected AppUserInfoManager mAppUserInfoManager;

    /**
     * Null means no hook; MsgManager installs its shared one.
     */
    protected OnSaveMessageListener mOnSaveMessageListener;

    public void setOnSaveMessageListener(OnSaveMessageListener l) {
        mOnSaveMessageListener = l;
    }
    
    protected void saveMessage(YYMessage yyMsg, long chatId) {
        
        // The sid is printed as unsigned through the 0xffffffffL mask.
        Log.v("bigo-message","MsgReader saveMessage sid:" + (ChatUtils.getSidFromChatId(chatId) & 0xffffffffL));
        
        // save hook
        if (mOnSaveMessageListener != null && mOnSaveMessageListener.onSaveMessage(yyMsg, chatId)) {
            // A true from the hook means the message is fully handled, so nothing is stored or
            // notified.
            return ;
        }

        // Compares yyMsg.chatId, not the chatId argument, which is used only for the hook and the
        // log. Status is set before the missed-call check because the call record's isRead is
        // derived from it.
        if (yyMsg.chatId == mMsgManager.curChatId()) {

            yyMsg.status = YYMessage.STATUS_READED;
        }
        else {
            yyMsg.status = YYMessage.STATUS_UNREADED;
        }
        
        // missed calls go to the call records instead of the messages
        if (saveYYMissCallMessageToYYCallRecord(yyMsg))
            return;

        try {
            MessageUtils.saveReceivedMsgWithChatId(mContext, yyMsg, yyMsg.chatId);
            
            // Only messages outside the current chat feed the notification, and only after the
            // insert succeeds, since an exception skips this step.
            if (yyMsg.chatId != mMsgManager.curChatId()) {
                
                mMsgManager.setLastestUnreadMsg(yyMsg);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true for every missed call, whether it is recorded, dropped as a duplicate or
     * deferred behind a user-info fetch, so saveMessage never stores a missed call as a message.
     */
    public boolean saveYYMissCallMessageToYYCallRecord(YYMessage yyMsg){
        if(yyMsg instanceof YYMissCallMessage){
            YYMissCallMessage callMessage = (YYMissCallMessage)yyMsg;
            // Declared final so both fetch callbacks can capture and insert it later.
            final   YYCallRecord    record  = new YYCallRecord();
            // The call's drsc id becomes the record seq, which both duplicate checks below compare
            // against.
            record.seq = callMessage.getMissCallDrscId();
            record.callType = callMessage.getMissCallType();
            record.direction   = YYCallRecord.DIR_INBOUND;
            record.time = callMessage.time;
            record.duration = 0;
            // Read only when saveMessage set the status to read because the chat was open.
            record.isRead = (callMessage.status != YYMessage.STATUS_UNREADED);
            record.endreason = YYCallRecord.Missed;
            record.uid = callMessage.getMissCallSenderUid();
            record.chatId = ChatUtils.genChatIdByUid(record.uid);
            Log.v("bigo-message", "MsgReader saveYYMissCallMessage " + "callType(" + record.callType + ") endreason("+record.endreason+")");

            // A matching drsc id means this message belongs to the ongoing call. With no call the
            // stored id is 0, so a message whose id is 0 is also dropped.
            if (mMsgManager.getCurP2pCallingDrscId() == record.seq) {
                
                Log.i("bigo-message", "MsgReader saveYYMissCallMessage return as the seq("
                            + record.seq + ") is the same for last callsession curDrscId("
                                + mMsgManager.getCurP2pCallingDrscId() + ")");
                return true;
            }
            // Skips a missed call already stored for this uid and seq.
            if (CallRecordUtils.isP2pMissCallDsrcIdExist(mContext, record.uid, record.seq)){
                
                Log.i("bigo-message", "MsgReader saveYYMissCallMessage return uid("
                        + (record.uid & 0xffffffffL) + ") seq("
                            + record.seq + ") curDrscId("
                                + mMsgManager.getCurP2pCallingDrscId() + ")");
                return true;
            }

            // For an unknown contact the record is inserted only after the basic user info fetch
            // completes, whether it succeeds or fails. True is returned
            // before the fetch completes.
            if (ContactInfoUtils.contactInfoByUid(mContext,record.uid) == null) {
                mAppUserInfoManager.fetchUserInfo(new int[]{record.uid},AppUInfoConfig.BASIC_USER_INFO_COLS_ARRAY,new IAppUserInfoListener() {
                    @Override
                    public IBinder asBinder() {
                        return null;
                    }

                    @Override
                    public void onFetchSucceed(int[] uids, AppUserInfoMap[] userInfos) throws RemoteException {
                        Log.e("signup_star", "onFetchSucceed");
                        insertCallRecordAndNotifyNewMissCall(mContext, record, record.chatId);
                    }

                    @Override
                    public void onFetchFailed(int errorCode) throws RemoteException {

                        Log.e("bigo-message", "MsgReader fetchUserInfo failed!");
                        insertCallRecordAndNotifyNewMissCall(mContext, record, record.chatId);
                    }

                });
            }
            else {
                insertCallRecordAndNotifyNewMissCall(mContext, record, record.chatId);
            }

            return true;
        }         
        
        return false;
    }
    /**
     * The notification is posted even if the insert threw, since both catches only log.
     */
    public void insertCallRecordAndNotifyNewMissCall(Context context,YYCallRecord record,long chatId){
        try {
            CallRecordUtils.insertWithChatId(mContext, record, record.chatId);
        }
        catch (RemoteException e) {
            Log.e("bigo-message", "MsgReader saveYYMissCallMessage RemoteException");
            e.printStackTrace();
        }
        catch (OperationApplicationException e) {
            Log.e("bigo-message", "MsgReader saveYYMissCallMessage OperationApplicationException");
            e.printStackTrace();
        }

        NotifyUtil.notifyNewMissCall(mContext, record);
    }

    /**
     * Inserts one chat's messages in bulk. If the chat isn't current, the last element becomes the
     * notification candidate, so yyMsgs must not be empty then, because lastElement throws on an
     * empty Vector.
     */
    protected void saveMessagesWithoutCheck(Vector<YYMessage> yyMsgs, long chatId) {
        
        if (mOnSaveMessageListener != null) {
            
            for (YYMessage one : yyMsgs) {
                
                mOnSaveMessageListener.onSaveMessage(one, chatId);
                
                if (chatId == mMsgManager.curChatId()) {
    
                    one.status = YYMessage.STATUS_READED;
                }
                else {
                    one.status = YYMessage.STATUS_UNREADED;
                }
            }
        } 

        try {
            MessageUtils.insertMessagesWithoutCheck(mContext, yyMsgs, chatId);
            if (chatId != mMsgManager.curChatId()) {
                
                mMsgManager.setLastestUnreadMsg(yyMsgs.lastElement());
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public interface OnSaveMessageListener {
        // if handled, return true so saveMessage need break. Otherwise return false. 
        public boolean onSaveMessage(YYMessage yyMsg, long chatId);
    }
}
