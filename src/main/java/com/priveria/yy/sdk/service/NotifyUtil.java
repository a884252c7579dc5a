/*
 * Builds and posts the app's system notifications for new chat messages, missed calls, friend
 * events and chat-room states, and sends an unread-count badge broadcast. All state is static: the
 * enable* setters store user preferences, and every gated notify method reads them through
 * checkNotify and checkNightMode before building anything. A per-group map throttles sound and
 * vibration for busy group chats. Each notify method counts unread items through the database
 * helpers and picks title, ticker and text. It then adds sound, vibration and light from the flags
 * and attaches a PendingIntent whose action and extras choose the screen to open. The message,
 * missed-call, friend-request and friend-recommendation paths then schedule the badge task on the
 * Daemon handler, which recounts unread data after a short delay.
 */
package com.priveria.yy.sdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;

import com.priveria.duanxiu.child.contacts.ContactInfoStruct;
import com.priveria.duanxiu.child.content.db.tableUtils.CallRecordUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatSettingUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.FriendRequestUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.GroupDBUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.datatypes.YYCallRecord;
import com.priveria.duanxiu.child.datatypes.YYExpandMessage;
import com.priveria.duanxiu.child.datatypes.YYExpandMessageEntityTex;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.CallLogProvider;
import com.priveria.duanxiu.content.HistoryProvider;
import com.priveria.yy.R;
import com.priveria.yy.sdk.client.YYClient;
import com.priveria.yy.sdk.module.msg.EmojiManager;
import com.priveria.yy.sdk.module.msg.ExpandMessageTextStringUtil;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members, so the flags and the group throttling map are shared by every caller in
 * the process.
 */
public class NotifyUtil
{
    /**
     * Master switch; while false, checkNotify reports true and every gated notify method returns
     * before posting. It is false until enableNotify is called.
     */
    private static boolean mEnableNotify;

    /**
     * Allows DEFAULT_SOUND. Group chats also need mEnableGroupRing, and no sound is added while
     * YYClient.isCallBusy() is true.
     */
    private static boolean mEnableRing;

    /**
     * Second condition for group sound, only ever checked together with mEnableRing.
     */
    private static boolean mEnableGroupRing;

    /**
     * Allows VIBRATE_PATTERN. Group messages and group calls also need mEnableGroupVibrate.
     */
    private static boolean mEnableVibrate;

    private static boolean mEnableGroupVibrate;

    /**
     * Adds DEFAULT_LIGHTS and a blue light that blinks LED_ON_MS on and LED_OFF_MS off.
     */
    private static boolean mEnableLedTwinkle;

    /**
     * When false, new-message notifications show only counts and never the sender, group name or
     * message text.
     */
    private static boolean mEnableMsgDetailed = false;

    /**
     * When true, checkNightMode suppresses gated notifications from 00:00 through 06:59 local
     * time.
     */
    private static boolean mEnableNightMode = false;

    /**
     * Extra key read by the screen opened through OPEN_FRAGMENT_TAB_ACTION; its value is one of
     * the INTENT_VALUE_* constants below.
     */
    public final static String INTENT_KEY_TAB = "tab";

    public final static String INTENT_VALUE_CHATS = "chats";

    public final static String INTENT_VALUE_TAB_CONTACTS = "contacts";

    public final static String INTENT_VALUE_KEYPAD = "keypad";

    /**
     * Action that opens the tabbed screen. It is used when several chats have unread messages, for
     * missed calls and for friend events.
     */
    public static final String OPEN_FRAGMENT_TAB_ACTION = "com.priveria.duanxiu.TABS";

    /**
     * Action that opens a single chat, given by the long extra INTENT_KEY_EXTRA_CHAT_ID.
     */
    public static final String OPEN_CHAT_ACTION = "com.priveria.duanxiu.OPEN_CHAT";

    public static final String OPEN_P2P_CHAT_ACTION = "com.priveria.duanxiu.OPEN_P2P_CHAT";

    public static final String INTENT_KEY_EXTRA_CHAT_ID = "extra_chat_id";

    /**
     * Boolean extra set to true by notifyChatRoomCalling so the opened screen returns to the
     * running call.
     */
    public static final String INTENT_KEY_EXTRA_CHAT_RESUME_CALL = "extra_resume_call";

    public static final String INTENT_KEY_EXTRA_CHAT_ROOM_RESUME_INCOMING_INVITE = "extra_resume_chatroom_incoming_invite";

    public static final String INTENT_KEY_EXTRA_NEED_IGNORE = "extra_need_ignore";

    public static final String OPEN_CHATROOM_CALL_ACTION = "com.priveria.duanxiu.OPEN_CHATROOM_CALL";

    public static final String OPEN_CHATROOM_RECENT_ACTION = "com.priveria.duanxiu.OPEN_CHATROOM_RECENT";

    public static final String OPEN_CHATROOM_INCOMING_INVITE_ACTION = "com.priveria.duanxiu.OPEN_CHATROOM_INCOMING_INVITE";

    /**
     * Ids come from String.hashCode, whose result the Java specification fixes. The same id is
     * therefore produced in every process, so a later cancel reaches a notification posted
     * earlier.
     */
    public static final int NOTIFY_ID_CHATROOM_KICKED = "com.priveria.duanxiu.chatroom.kicked".hashCode();
    public static final int NOTIFY_ID_CHATROOM = "com.priveria.duanxiu.chatroom".hashCode();
    public static final int NOTIFY_ID_CALLING = "com.priveria.duanxiu.calling".hashCode();
    public static final int NOTIFY_ID_CALL_CHANGED = "com.priveria.duanxiu.call_changed".hashCode();
    public static final int NOTIFY_ID_NEW_MESSAGE = "com.priveria.duanxiu.new_message".hashCode();
    public static final int NOTIFY_ID_NEW_MISSCALL = "com.priveria.duanxiu.new_misscall".hashCode();

    public static final int NOTIFY_ID_NEW_FRIEND_REQ = "com.priveria.duanxiu.friend_req".hashCode();
    public static final int NOTIFY_ID_CALL_ENDED = "com.priveria.duanxiu.call_ended".hashCode();
    public static final int NOTIFY_ID_CHATROOM_INCOMING_INVITE = "com.priveria.duanxiu.chatroom.incoming_invite".hashCode();


    /**
     * Number of group messages in a row that may ring or vibrate before throttling starts; see the
     * group branch of notifyNewMessage.
     */
    private static final int MAX_NOTIFY_GROUP_MESSAGE_SIZE = 3;

    /**
     * Ten minutes in milliseconds (600000). Once a group has reached the cap, it alerts again only
     * when this much time has passed since its last alerting message.
     */
    private static final int MAX_NOTIFY_GROUP_MESSAGE_INTERVAL = 10 * 60 * 1000;

    /**
     * Milliseconds the light stays on in each blink cycle, followed by LED_OFF_MS off.
     */
    private static final int LED_ON_MS = 500;

    private static final int LED_OFF_MS = 1000;

    // key : group chat_id, value:(number, receive_time)
    private static HashMap<Long, Pair<Integer, Long>> mChatIdNotifyTime = new HashMap<Long, Pair<Integer, Long>>();

    /**
     * In the platform's pattern format the first value is a delay and the second a vibration
     * length, so each alert waits 100 ms and then vibrates once for 200 ms.
     */
    private static final long[] VIBRATE_PATTERN = new long[]
    { 100, 200 };

    /**
     * Also clears the group throttling map, so after the master switch changes, every group starts
     * again at its first alerting message.
     */
    public static void enableNotify(boolean enable)
    {
        mEnableNotify = enable;
        mChatIdNotifyTime.clear();
    }

    /**
     * Resets group throttling as well, like enableNotify.
     */
    public static void enableRing(boolean enable)
    {
        mEnableRing = enable;
        mChatIdNotifyTime.clear();
    }

    public static void enableGroupRing(boolean enable)
    {
        // Resets group throttling as well, so the new group sound setting applies from a fresh
        // count.
        mEnableGroupRing = enable;
        mChatIdNotifyTime.clear();
    }

    /**
     * Unlike the notify and ring setters, this leaves the group throttling map untouched.
     */
    public static void enableVibrate(boolean enable)
    {
        mEnableVibrate = enable;
    }

    public static void enableGroupVibrate(boolean enable)
    {
        mEnableGroupVibrate = enable;
    }

    public static void enableLedTwinkle(boolean enable)
    {
        mEnableLedTwinkle = enable;
    }

    public static void enableMsgDetailed(boolean enable)
    {
        mEnableMsgDetailed = enable;
    }

    public static void enableNightMode(boolean enable)
    {
        mEnableNightMode = enable;
    }

    /**
     * Reads the hour, 0 to 23, in the device's default time zone; checkNightMode compares it
     * against 7.
     */
    public static int getCurrentHour()
    {
        Calendar aCalendar = Calendar.getInstance();
        int hour = aCalendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * Any exception from cancel is swallowed and the call returns normally.
     */
    public static void clearNotify(Context aContext, int anId)
    {
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            aMgr.cancel(anId);
        }
        catch (Exception e)
        {
            // Ignore error
        }
    }

    /**
     * Cancels every notification of this app. Unlike clearNotify, an exception here reaches the
     * caller.
     */
    public static void clearAllNotify(Context aContext)
    {
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.cancelAll();
    }

    /**
     * Forgets the group's throttling entry, so its next message counts as the first and may alert
     * at once.
     */
    public static void clearChatIdNotifyTime(long chatId)
    {
        mChatIdNotifyTime.remove(chatId);
    }

    /**
     * Returns true when notifications are switched off, the inverse of the flag, so callers treat
     * true as a reason to stop.
     */
    private static boolean checkNotify()
    {
        return !mEnableNotify;
    }

    /**
     * Example: with night mode on, hour 6 gives true and hour 7 gives false. With night mode off
     * the result is always false.
     */
    private static boolean checkNightMode()
    {
        boolean flag = false;
        if (mEnableNightMode)
        {
            int hour = getCurrentHour();
            if (hour < 7 && hour >= 0)
            {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * True means the chat's own new-message notify setting is off, read from the database by chat
     * id. The missed-call path passes a call record's chat id the same way.
     */
    private static boolean checkChatSetting(Context aContext, long fromId)
    {
        return !ChatSettingUtils.loadNewMsgNotifyByChatId(aContext, fromId);
    }

    /**
     * Recounts unread messages in chats whose notify setting is on and rebuilds the single
     * new-message notification from that total. aMsg supplies only the names, text, target chat
     * and group throttling key. The gates run in order: master switch, night mode, then the chat's
     * own setting. A zero total removes the existing notification instead of posting one.
     */
    public static void notifyNewMessage(Context aContext, YYMessage aMsg)
    {
        Log.v("bigo-biz", "notifyNewMessage notify:" + mEnableNotify + ", ring:" + mEnableRing + ", vibrate:"
                + mEnableVibrate + ", chatId=" + aMsg.chatId + ", seq=" + aMsg.seq);
        if (checkNotify())
        {
            return;
        }

        if (checkNightMode())
        {
            return;
        }

        if (checkChatSetting(aContext, aMsg.chatId))
        {
            // Dropping the throttle entry means the group starts fresh at its first alerting
            // message if its setting is turned back on.
            mChatIdNotifyTime.remove(aMsg.chatId);
            return;
        }

        // Passed in empty; its size afterwards decides between the single-chat form and the
        // multi-chat summary.
        Set<Long> chatIds = new HashSet<Long>();
        int totalNum = MessageUtils.unReadMessageNumOfNotifyOn(aContext, chatIds);
        // Zero or fewer unread messages leaves nothing to show, so the old notification is removed
        // rather than left stale.
        if (totalNum <= 0)
        {
            clearNotify(aContext, NOTIFY_ID_NEW_MESSAGE);
            return;
        }

        String ticker;
        String contentTitle;
        String contentText;
        if (mEnableMsgDetailed)
        {
            String displayName = null;
            String userName = null;
            // Group name lookup order: the stored group name, then the chat's name, then the
            // default name for an unnamed group. The last resort is a generic label with the
            // member count.
            if (ChatUtils.isGroupChat(aMsg.chatId))
            {
                int gid = ChatUtils.getSidFromChatId(aMsg.chatId);
                userName = GroupDBUtils.loadGroupName(aContext, gid);
                if (userName == null || userName.isEmpty())
                {
                    userName = ChatUtils.getChatNameByChatId(aContext, aMsg.chatId);
                }
                if (userName != null && !userName.isEmpty())
                {
                    // A name in the unnamed-group form is swapped for the generated default name.
                    if (GroupDBUtils.isUnnamedGroup(userName))
                    {
                        userName = GroupDBUtils.getDefaultGroupName(aContext, userName);
                    }
                }
                else
                {
                    // Neither lookup gave a name, so the label is formatted with the current
                    // member count of the chat.
                    userName = aContext.getString(R.string.group_talk_name, ChatUtils.memberCountOfChat(aContext,
                            aMsg.chatId));
                }
                // In groups the sender is shown apart from the group. An unknown sender becomes an
                // empty string, which later drops the sender prefix from text and ticker.
                displayName = NotifyUtil.getDisplayName(aContext, aMsg.uid);
                if (displayName == null)
                {
                    displayName = "";
                }
            }
            else
            {
                // For one-to-one chats displayName stays null, so the text and ticker below use
                // userName with no sender prefix.
                userName = NotifyUtil.getDisplayName(aContext, aMsg.uid);
                if (userName == null)
                {
                    userName = aContext.getString(R.string.new_message);
                }
            }

            String msgString = aMsg.content;
            // The kind is derived from the content string, not from the object's class. Any kind
            // not listed below keeps the raw content.
            int msgType = YYMessage.typeOfMessage(aMsg.content);
            switch (msgType)
            {
            case YYMessage.TYPE_TEXT:
                msgString = EmojiManager.getExpressionTextString(aContext, aMsg.content);
                break;
            case YYMessage.TYPE_PICTURE:
            case YYMessage.TYPE_VOICE:
            case YYMessage.TYPE_VIDEO:
            case YYMessage.TYPE_NOTICE:
            case YYMessage.TYPE_CARD:
            case YYMessage.TYPE_LOCATION:
            {
                // Media and other non-text kinds are replaced by a label indexed by the type
                // constant itself, so the labels must follow the order of the constant values. A
                // type at or past the array's end keeps the raw content.
                Resources res = aContext.getResources();
                String[] typeArray;
                if (res != null)
                {
                    typeArray = res.getStringArray(R.array.message_type);
                }
                else
                {
                    // Used only when getResources() returned null.
                    typeArray = new String[] { "", "[Photo]", "[Voice]", "[Video]", "[Notice]", "[Card]",
                            "[Location]" };
                }
                if (msgType < typeArray.length)
                {
                    msgString = typeArray[msgType];
                }
                break;
            }
            case YYMessage.TYPE_EXPAND:
            {
                // These casts assume that content classified as TYPE_EXPAND belongs to a
                // YYExpandMessage object; any other object would throw ClassCastException here.
                if (((YYExpandMessage) aMsg).getmType() == YYExpandMessage.EXPAND_TYPE_TEXT_AT_SOMEONE)
                {
                    // Mention messages are formatted by genAtSomeoneString after emoji codes in
                    // the body are turned into text.
                    msgString = ExpandMessageTextStringUtil.genAtSomeoneString(aContext, aMsg.chatId,
                            EmojiManager.getExpressionTextString(aContext, ((YYExpandMessage) aMsg).getmMsg()), false, true);
                }
                else if (((YYExpandMessage) aMsg).getmType() == YYExpandMessage.EXPAND_TYPE_TEXT_AT_MSG)
                {
                    YYExpandMessageEntityTex entity = (YYExpandMessageEntityTex) ((YYExpandMessage) aMsg).getmEntity();
                    // A non-zero getAtSomeone value takes the mention formatting; zero gets plain
                    // emoji text.
                    if (entity.getAtSomeone() != 0)
                    {
                        msgString = ExpandMessageTextStringUtil.genAtSomeoneString(aContext, aMsg.chatId,
                                EmojiManager.getExpressionTextString(aContext, ((YYExpandMessage) aMsg).getmMsg()), false, true);
                    }
                    else
                    {
                        msgString = EmojiManager.getExpressionTextString(aContext, ((YYExpandMessage) aMsg).getmMsg());
                    }
                }
                else
                {
                    msgString = EmojiManager.getExpressionTextString(aContext, ((YYExpandMessage) aMsg).getmMsg());
                }
                break;
            }
            default:
                break;
            }

            // Example: 3 unread messages all in one chat give userName followed by the
            // new_message_number text for 3. Three messages across 2 chats give the default title
            // and a text formatted with 2 and 3.
            if (chatIds.size() == 1)
            {
                contentTitle = userName;
                if (totalNum > 1)
                {
                    contentTitle += aContext.getString(R.string.new_message_number, totalNum);
                }

                if (!TextUtils.isEmpty(displayName))
                {
                    contentText = displayName + ": " + msgString;
                }
                else
                {
                    contentText = msgString;
                }
            }
            else
            {
                contentTitle = aContext.getString(R.string.default_message_title);
                contentText = aContext.getString(R.string.default_message_text, chatIds.size(), totalNum);
            }

            // The ticker always names someone: the group sender when known, otherwise the group or
            // contact name.
            if (!TextUtils.isEmpty(displayName))
            {
                ticker = displayName + ": " + msgString;
            }
            else
            {
                ticker = userName + ": " + msgString;
            }
        }
        else
        {
            // Summary-only form with counts and no names or content.
            ticker = aContext.getString(R.string.default_message_ticker, totalNum);
            contentTitle = aContext.getString(R.string.default_message_title);
            contentText = aContext.getString(R.string.default_message_text, chatIds.size(), totalNum);
        }

        // Sound and vibration start off and are added only when the flags and throttling allow.
        // With defaults lacking DEFAULT_SOUND and a null pattern, the notification is still posted
        // with updated text but no sound or vibration.
        int defaults = 0;
        long[] vibrate = null;
        if (mEnableLedTwinkle)
        {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // One-to-one chats are not throttled, so every call may ring and vibrate.
        if (!ChatUtils.isGroupChat(aMsg.chatId))
        {
            if (mEnableRing && !YYClient.isCallBusy())
            {
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            if (mEnableVibrate)
            {
                vibrate = VIBRATE_PATTERN;
            }
        }
        else
        {
            // to group
            Pair<Integer, Long> aPair = mChatIdNotifyTime.get(aMsg.chatId);
            // Walk-through with the cap of 3: messages one to three alert and store counts 1, 2
            // and 3 with the current time. A fourth message within ten minutes of the third posts
            // silently and leaves the entry unchanged. One arriving more than ten minutes later
            // alerts and refreshes only the time, so the count stays at 3.
            if (aPair == null)
            {
                // first time to be notified
                aPair = new Pair<Integer, Long>(1, System.currentTimeMillis());
                mChatIdNotifyTime.put(aMsg.chatId, aPair);
                if (mEnableRing && mEnableGroupRing && !YYClient.isCallBusy())
                {
                    defaults = defaults | Notification.DEFAULT_SOUND;
                }
                if (mEnableVibrate && mEnableGroupVibrate)
                {
                    vibrate = VIBRATE_PATTERN;
                }
            }
            else
            {
                // Below the cap the count grows by one and the time is refreshed on every alerting
                // message.
                if (aPair.first < MAX_NOTIFY_GROUP_MESSAGE_SIZE)
                {
                    Pair<Integer, Long> aNewPair = new Pair<Integer, Long>(aPair.first + 1, System.currentTimeMillis());
                    mChatIdNotifyTime.put(aMsg.chatId, aNewPair);
                    if (mEnableRing && mEnableGroupRing && !YYClient.isCallBusy())
                    {
                        defaults = defaults | Notification.DEFAULT_SOUND;
                    }
                    if (mEnableVibrate && mEnableGroupVibrate)
                    {
                        vibrate = VIBRATE_PATTERN;
                    }
                }
                else
                {
                    // Elapsed time is measured from the last alerting message, because silent
                    // messages never update the stored time.
                    long timeToNow = System.currentTimeMillis() - aPair.second;
                    if (timeToNow > MAX_NOTIFY_GROUP_MESSAGE_INTERVAL)
                    {
                        Pair<Integer, Long> aNewPair = new Pair<Integer, Long>(aPair.first, System.currentTimeMillis());
                        mChatIdNotifyTime.put(aMsg.chatId, aNewPair);
                        if (mEnableRing && mEnableGroupRing && !YYClient.isCallBusy())
                        {
                            defaults = defaults | Notification.DEFAULT_SOUND;
                        }
                        if (mEnableVibrate && mEnableGroupVibrate)
                        {
                            vibrate = VIBRATE_PATTERN;
                        }
                    }
                }
            }
        }

        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext).setSmallIcon(
                R.drawable.notification_icon).setTicker(ticker).setContentTitle(contentTitle).setContentText(
                contentText).setDefaults(defaults).setVibrate(vibrate);

        Intent intent = null;
        Log.v("bigo-biz", "notifyNewMessage chatId=" + aMsg.chatId + ", seq=" + aMsg.seq);
        // One chat opens that chat directly; several chats open the chats tab instead.
        if (chatIds.size() == 1)
        {
            intent = new Intent(OPEN_CHAT_ACTION);
            intent.putExtra(INTENT_KEY_EXTRA_CHAT_ID, aMsg.chatId);
        }
        else
        {
            intent = new Intent(OPEN_FRAGMENT_TAB_ACTION);
            intent.putExtra(INTENT_KEY_TAB, INTENT_VALUE_CHATS);
        }
        // CLEAR_TOP together with SINGLE_TOP lets an existing instance of the target activity
        // receive the intent instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Pending intents are matched without their extras. With request code 0 and
        // FLAG_UPDATE_CURRENT, a matching one already held by the system takes this intent's
        // extras, so the chat id is always the latest. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(aContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        aBuilder.setContentIntent(resultPendingIntent);
        // Tapping the notification also removes it.
        aBuilder.setAutoCancel(true);

        if (mEnableLedTwinkle)
        {
            aBuilder.setLights(Color.BLUE, LED_ON_MS, LED_OFF_MS);
        }

        Log.v("bigo-biz", "ticker:" + ticker + ", title:" + contentTitle + ", text:" + contentText);
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel must come before notify under the same id; the reverse order would remove the
        // notification just posted.
        aMgr.cancel(NOTIFY_ID_NEW_MESSAGE);
        aMgr.notify(NOTIFY_ID_NEW_MESSAGE, aBuilder.build());
        // After posting, a delayed badge recount is scheduled.
        updateMiuiBadget(aContext);
    }

    /**
     * Unlike clearNotify, exceptions from cancel are not caught here.
     */
    public static void clearNewMessageNotify(Context aContext)
    {
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.cancel(NOTIFY_ID_NEW_MESSAGE);
    }

    /**
     * Posts or refreshes the single missed-call notification from the total unread missed-call
     * count, behind the same three gates as new messages. Unlike notifyNewMessage it keeps no
     * group throttling and always opens the keypad tab.
     */
    public static void notifyNewMissCall(Context aContext, YYCallRecord aCallRecord)
    {
        Log.v("bigo-biz", "notifyNewMissCall notify:" + mEnableNotify + ", ring:" + mEnableRing + ", vibrate:"
                + mEnableVibrate + ", chatId=" + aCallRecord.chatId + ", seq=" + aCallRecord.seq);
        if (checkNotify())
        {
            return;
        }

        if (checkNightMode())
        {
            return;
        }

        // A chat with notifications off stops here without touching the group throttling map.
        if (checkChatSetting(aContext, aCallRecord.chatId))
        {
            return;
        }

        int missCallNum = CallRecordUtils.unreadMissCallNum(aContext);

        // With no unread missed calls left, any old notification is removed.
        if (missCallNum <= 0)
        {
            Log.v("bigo-biz", "notifyNewMissCall unReadMissCallNum <= 0");
            clearNotify(aContext, NOTIFY_ID_NEW_MISSCALL);
            return;
        }

        String ticker;
        // Group calls use the group name, resolved in the same order as in notifyNewMessage.
        if (ChatUtils.isGroupChat(aCallRecord.chatId))
        {
            int gid = ChatUtils.getSidFromChatId(aCallRecord.chatId);
            String groupName = GroupDBUtils.loadGroupName(aContext, gid);
            if (groupName == null || groupName.isEmpty())
            {
                groupName = ChatUtils.getChatNameByChatId(aContext, aCallRecord.chatId);
            }
            if (groupName != null && !groupName.isEmpty())
            {
                if (GroupDBUtils.isUnnamedGroup(groupName))
                {
                    groupName = GroupDBUtils.getDefaultGroupName(aContext, groupName);
                }
            }
            else
            {
                groupName = aContext.getString(R.string.group_talk_name, ChatUtils.memberCountOfChat(aContext,
                        aCallRecord.chatId));
            }
            ticker = aContext.getString(R.string.miss_group_call_ticker, groupName);
        }
        else
        {
            String displayName = getDisplayName(aContext, aCallRecord.uid);
            // An unknown caller gets a count-based ticker instead of a name.
            if (displayName == null)
            {
                ticker = aContext.getString(R.string.you_have, missCallNum);
            }
            else
            {
                ticker = displayName;
                ticker = aContext.getString(R.string.miss_call_ticker, ticker);
            }
        }

        String contentTitle;
        String contentText;
        // Example: with 1 missed call the text repeats the ticker; with 4 it becomes the you_have
        // text for 4. The title is the same in both cases.
        if (missCallNum > 1)
        {
            contentTitle = aContext.getString(R.string.default_message_title);
            contentText = aContext.getString(R.string.you_have, missCallNum);
        }
        else
        {
            contentTitle = aContext.getString(R.string.default_message_title);
            contentText = ticker;
        }

        int defaults = 0;
        long[] vibrate = null;
        if (mEnableLedTwinkle)
        {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // Sound needs mEnableRing and no busy call, and group calls also need mEnableGroupRing;
        // one-to-one calls skip the group flag.
        if (mEnableRing
                && !YYClient.isCallBusy()
                && ((ChatUtils.isGroupChat(aCallRecord.chatId) && mEnableGroupRing) || !ChatUtils
                        .isGroupChat(aCallRecord.chatId)))
        {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        // Vibration follows the same group rule with mEnableGroupVibrate and ignores the call
        // state.
        if (mEnableVibrate
                && ((ChatUtils.isGroupChat(aCallRecord.chatId) && mEnableGroupVibrate) || !ChatUtils
                        .isGroupChat(aCallRecord.chatId)))
        {
            vibrate = VIBRATE_PATTERN;
        }

        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext).setSmallIcon(
                R.drawable.notification_icon).setTicker(ticker).setContentTitle(contentTitle).setContentText(
                contentText).setDefaults(defaults).setVibrate(vibrate);

        Log.v("bigo-biz", "notifyNewMissCall chatId=" + aCallRecord.chatId + ", seq=" + aCallRecord.seq);
        // Every missed-call notification opens the keypad tab, whichever chat the call came from.
        Intent intent = new Intent(OPEN_FRAGMENT_TAB_ACTION);
        intent.putExtra(INTENT_KEY_TAB, INTENT_VALUE_KEYPAD);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(aContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        aBuilder.setContentIntent(resultPendingIntent);
        aBuilder.setAutoCancel(true);

        if (mEnableLedTwinkle)
        {
            aBuilder.setLights(Color.BLUE, LED_ON_MS, LED_OFF_MS);
        }

        Log.v("bigo-biz", "ticker:" + ticker + ", title:" + contentTitle + ", text:" + contentText);
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.cancel(NOTIFY_ID_NEW_MISSCALL);
        aMgr.notify(NOTIFY_ID_NEW_MISSCALL, aBuilder.build());
        updateMiuiBadget(aContext);
    }

    /**
     * Loads the record by id and forwards it. True only means the record was found, not that a
     * notification was posted, since the settings gates may still drop it.
     */
    public static boolean notifyNewMissCall(Context aContext, long callRecordId)
    {
        YYCallRecord aRecord = CallRecordUtils.callRecordById(aContext, callRecordId);
        if (aRecord != null)
        {
            notifyNewMissCall(aContext, aRecord);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Example: 1 unread request shows the single-request text with the given name. Three requests
     * show the multi-request text with 3 and ignore the name.
     */
    public static void notifyFriendRequest(Context aContext, String name)
    {
        int unreadCound = FriendRequestUtils.queryNumOfUnReadFriendRequest(aContext);
        String str;
        if (unreadCound > 1)
        {
            str = aContext.getString(R.string.msg_multi_buddy_request, unreadCound);
        }
        else
        {
            str = aContext.getString(R.string.msg_add_buddy_request, name);
        }

        HashMap<String, String> extraValues = new HashMap<String, String>();
        extraValues.put(INTENT_KEY_TAB, INTENT_VALUE_CHATS);

        // Passes true, so the request is both stored as a message and posted when the settings
        // allow.
        notifyFriendMsg(aContext, str, OPEN_FRAGMENT_TAB_ACTION, extraValues, true);
        updateMiuiBadget(aContext);
    }

    /**
     * Opens the contacts tab. Unlike notifyFriendRequest, no badge update follows.
     */
    public static void notifyNewFriendAutoAdded(Context aContext, String name)
    {
        String str = aContext.getString(R.string.msg_add_buddy_auto, name);

        HashMap<String, String> extraValues = new HashMap<String, String>();
        extraValues.put(INTENT_KEY_TAB, INTENT_VALUE_TAB_CONTACTS);

        notifyFriendMsg(aContext, str, OPEN_FRAGMENT_TAB_ACTION, extraValues, true);
    }

    public static void notifyNewPassedVerification(Context aContext, String name)
    {
        String str = aContext.getString(R.string.msg_add_buddy_passed, name);

        HashMap<String, String> extraValues = new HashMap<String, String>();
        extraValues.put(INTENT_KEY_TAB, INTENT_VALUE_TAB_CONTACTS);

        notifyFriendMsg(aContext, str, OPEN_FRAGMENT_TAB_ACTION, extraValues, true);
    }

    /**
     * Does nothing when there are no unread recommendations. needNotify decides whether a system
     * notification is posted in addition to the stored message.
     */
    public static void notifyNewFriendRecommend(Context aContext, boolean needNotify)
    {
        int unreadCount = FriendRequestUtils.queryNumOfUnreadFriendRecommend(aContext);
        if (unreadCount >= 1)
        {
            String str = aContext.getString(R.string.msg_multi_buddy_recommend, unreadCount);

            HashMap<String, String> extraValues = new HashMap<String, String>();
            extraValues.put(INTENT_KEY_TAB, INTENT_VALUE_CHATS);

            notifyFriendMsg(aContext, str, OPEN_FRAGMENT_TAB_ACTION, extraValues, needNotify);
            updateMiuiBadget(aContext);
        }
    }

    /**
     * Removes the friend notification shared by requests, auto-adds, passed verifications and
     * recommendations, since all of them post under NOTIFY_ID_NEW_FRIEND_REQ.
     */
    public static void clearNewFriendNotification(Context aContext)
    {
        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.cancel(NOTIFY_ID_NEW_FRIEND_REQ);
    }

    /**
     * First writes the text as an inbound message into the friend-request chat, even when
     * notifications are off. Only then, if withRingtone is true and the master switch and night
     * mode allow, does it post a system notification. The per-chat setting is not checked here.
     */
    private static void notifyFriendMsg(Context aContext, String str, String intentAction,
            HashMap<String, String> extraValues, boolean withRingtone)
    {
        // Friend msg will be one msg in sys:20000

        try
        {
            // Any failure while building or storing the message is logged and skipped, and the
            // notification part below still runs.
            YYMessage aMsg = YYMessage.getInstanceAndValidate(str);

            aMsg.totalMsgs = FriendRequestUtils.queryNumOfUnreadFriendData(aContext);
            // The message counts as unread when the friend-data total is above zero, otherwise as
            // read.
            aMsg.status = aMsg.totalMsgs > 0 ? YYMessage.STATUS_UNREADED : YYMessage.STATUS_READED;
            aMsg.uid = MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND;
            // uid and chat id both use the fixed request-friend id, so all friend events land in
            // the same chat.
            aMsg.chatId = MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND;
            // Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
            // negative.
            aMsg.seq = (int) System.currentTimeMillis();
            aMsg.direction = YYMessage.DIR_INBOUND;
            aMsg.content = str;
            aMsg.time = System.currentTimeMillis();

            android.util.Log.e("mark", "NotifyUtil.creating new friend msg...");

            // The chat row is ensured before the message is added to it.
            ChatUtils.getOrCreate(aContext, aMsg.chatId, aMsg.uid);
            MessageUtils.addOrUpdateMessageByUid(aContext, aMsg);

            android.util.Log.e("mark", "NotifyUtil.creating new friend msg done.");
        }
        catch (Exception e)
        {
            Log.w("mark", "NotifyUtil error", e);
        }

        // withRingtone false skips the whole system notification, not only its sound.
        if (withRingtone)
        {
            if (checkNotify())
            {
                return;
            }

            if (checkNightMode())
            {
                return;
            }

            NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext).setSmallIcon(
                    R.drawable.notification_icon).setContentTitle(aContext.getString(R.string.default_message_title))
                    .setTicker(str).setContentText(str);

            Intent intent = new Intent(intentAction);
            // Each map entry is added as a String extra; a null or empty map adds none.
            if (extraValues != null && !extraValues.isEmpty())
            {
                for (Map.Entry<String, String> e : extraValues.entrySet())
                {
                    intent.putExtra(e.getKey(), e.getValue());
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(aContext, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            aBuilder.setContentIntent(resultPendingIntent);
            aBuilder.setAutoCancel(true);

            int defaults = 0;
            // The blue light and DEFAULT_LIGHTS are set together, only when the flag is on.
            if (mEnableLedTwinkle)
            {
                aBuilder.setLights(Color.BLUE, LED_ON_MS, LED_OFF_MS);
                defaults |= Notification.DEFAULT_LIGHTS;
            }
            if (mEnableRing && !YYClient.isCallBusy())
            {
                defaults = defaults | Notification.DEFAULT_SOUND;
            }
            aBuilder.setDefaults(defaults);
            // Only mEnableVibrate is checked; no group flags apply to friend events.
            if (mEnableVibrate)
            {
                aBuilder.setVibrate(VIBRATE_PATTERN);
            }

            NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // No cancel comes first here, so posting under the same id replaces any earlier friend
            // notification in place.
            aMgr.notify(NOTIFY_ID_NEW_FRIEND_REQ, aBuilder.build());
        }
    }

    /**
     * A null context is ignored. Both the calling and the call-changed notifications are removed,
     * and exceptions are logged rather than thrown.
     */
    public static void clearCallingNotification(Context aContext)
    {
        if (aContext != null)
        {
            NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
            try
            {
                aMgr.cancel(NOTIFY_ID_CALLING);
                aMgr.cancel(NOTIFY_ID_CALL_CHANGED);
            }
            catch (Exception ex)
            {
                Log.w("bigo-app", "clearCallingNotification error", ex);
            }
        }
    }

    /**
     * Recounts unread messages and unread missed calls through content providers and broadcasts
     * the total as badge text. One shared instance is reused, so a run uses whichever context was
     * set last before it.
     */
    private static class UpdateMiuiBadgetTask implements Runnable
    {

        private Context mContext;

        public void setContext(Context context)
        {
            this.mContext = context;
        }

        @Override
        public void run()
        {
            Context context = this.mContext;
            if (context == null)
            {
                return;
            }

            // No badge update happens while the app's UI is in the foreground.
            if (Utils.isUIInForeground(context))
            {
                return;
            }

            Cursor aCursor;
            try
            {
                // A failing query counts as zero messages.
                aCursor = context.getContentResolver().query(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI, null, null,
                        null, null);
            }
            catch (Exception e)
            {
                aCursor = null;
            }

            int unReadMessageCount = 0;
            // The cursor starts before the first row, so moveToNext visits every row and adds up
            // total_msgs from each.
            if (aCursor != null && !aCursor.isAfterLast())
            {
                int colIndex = aCursor.getColumnIndex("total_msgs");
                while (aCursor.moveToNext())
                {
                    int msgCount = aCursor.getInt(colIndex);
                    unReadMessageCount += msgCount;
                }
            }

            if (aCursor != null)
            {
                aCursor.close();
            }

            try
            {
                // Here each returned row counts as one missed call, so only the row count is used.
                aCursor = context.getContentResolver().query(CallLogProvider.UNREAD_CALL_COUNT_CONTENT_URI, null,
                        null, null, null);
            }
            catch (Exception e)
            {
                aCursor = null;
            }

            int unReadMissCallCount = 0;
            if (aCursor != null)
            {
                unReadMissCallCount = aCursor.getCount();
            }

            if (aCursor != null)
            {
                aCursor.close();
            }

            // Example: 40 messages and 5 calls give "45"; 98 and 2 give "99+"; a total of 0 sends
            // an empty text.
            int result = unReadMessageCount + unReadMissCallCount;
            String numberString;
            if (result > 0)
            {
                if (result >= 100)
                {
                    numberString = "99+";
                }
                else
                {
                    numberString = String.valueOf(result);
                }
            }
            else
            {
                numberString = "";
            }

            Log.i("bigo-app", "updating MIUI badget = " + numberString + " , unReadMessageCount = "
                    + unReadMessageCount + " , unReadMissCallCount = " + unReadMissCallCount);
            // The broadcast carries the badge text together with the component it belongs to.
            Intent it = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            it.putExtra("android.intent.extra.update_application_message_text", numberString);
            it.putExtra("android.intent.extra.update_application_component_name",
                    "com.priveria.duanxiu/com.priveria.duanxiu.child.startup.SplashActivity");
            context.sendBroadcast(it);
        }

    }

    /**
     * Single task instance shared by both badge methods, which is what lets removeCallbacks find
     * and drop a pending run.
     */
    private static UpdateMiuiBadgetTask sBadgetTask = new UpdateMiuiBadgetTask();

    /**
     * Runs only when YYService.isMIUISystem() is true. Removing before posting debounces the
     * recount: calls less than 1500 ms apart collapse into one run 1500 ms after the last call.
     */
    private static void updateMiuiBadget(Context aContext)
    {
        if (!YYService.isMIUISystem())
        {
            return;
        }
        sBadgetTask.setContext(aContext);
        Daemon.handler().removeCallbacks(sBadgetTask);
        Daemon.handler().postDelayed(sBadgetTask, 1500);
    }

    /**
     * Posts at once, without the system check and without removing a pending delayed run, so the
     * task can run twice.
     */
    public static void updateMiuiBadgetImmediately(Context context)
    {
        sBadgetTask.setContext(context);
        Daemon.handler().post(sBadgetTask);
    }

    /**
     * Posts an ongoing notification under the caller's id that leads back to the running chat-room
     * call. It ignores every enable flag and night mode and sets no sound or vibration. Flags 0
     * return an existing matching pending intent unchanged.
     */
    public static void notifyChatRoomCalling(Context context, int notifyId)
    {
        final String title = context.getString(R.string.chat_room_calling);
        final String content = context.getString(R.string.chat_room_tap_to_back_call);

        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(context).setSmallIcon(
                R.drawable.notification_icon).setContentTitle(title).setTicker(title).setContentText(content);

        Intent intent = new Intent(OPEN_CHATROOM_CALL_ACTION);
        intent.putExtra(INTENT_KEY_EXTRA_CHAT_RESUME_CALL, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        aBuilder.setContentIntent(resultPendingIntent);
        // An ongoing notification cannot be swiped away; it stays until cancelled by its id, for
        // example through clearNotify.
        aBuilder.setOngoing(true);
        NotificationManager aMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.notify(notifyId, aBuilder.build());
    }

    /**
     * Respects the master switch and night mode but no per-chat setting. Tapping it opens the
     * recent chat-room screen.
     */
    public static void notifyKickFromRoom(Context aContext, String title, String content)
    {
        Log.v("bigo-biz", "notifyMsgNormal notify:" + mEnableNotify + ", ring:" + mEnableRing + ", vibrate:"
                + mEnableVibrate + ", mEnableNightMode=" + mEnableNightMode);
        if (checkNotify())
        {
            return;
        }

        if (checkNightMode())
        {
            return;
        }

        int defaults = 0;
        long[] vibrate = null;
        if (mEnableLedTwinkle)
        {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        if (mEnableRing && !YYClient.isCallBusy())
        {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (mEnableVibrate)
        {
            vibrate = VIBRATE_PATTERN;
        }
        NotificationCompat.Builder aBuilder = new NotificationCompat.Builder(aContext).setSmallIcon(
                R.drawable.notification_icon).setContentTitle(title).setTicker(title).setContentText(content)
                .setDefaults(defaults).setVibrate(vibrate);

        Intent intent = new Intent(OPEN_CHATROOM_RECENT_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(aContext, 0, intent, 0);
        aBuilder.setContentIntent(resultPendingIntent);
        aBuilder.setOngoing(false);
        aBuilder.setAutoCancel(true);

        if (mEnableLedTwinkle)
        {
            aBuilder.setLights(Color.BLUE, LED_ON_MS, LED_OFF_MS);
        }

        NotificationManager aMgr = (NotificationManager) aContext.getSystemService(Context.NOTIFICATION_SERVICE);
        aMgr.notify(NOTIFY_ID_CHATROOM_KICKED, aBuilder.build());
    }

    /**
     * Name priority: the contact's remark, then the phone-book name found by the contact's phone,
     * then the stored contact name. Returns null when no contact record exists for the uid, and
     * callers substitute their own fallbacks.
     */
    public static String getDisplayName(Context aContext, int uid)
    {
        ContactInfoStruct aContactInfoStruct = ContactInfoUtils.contactInfoByUid(aContext, uid);
        String userName = null;
        if (aContactInfoStruct != null)
        {
            if (!TextUtils.isEmpty(aContactInfoStruct.remark))
            {
                userName = aContactInfoStruct.remark;
            }
            else
            {
                Pair<String, String> aNames = ContactInfoUtils.getPhonebookNameByPhone(aContext,
                        aContactInfoStruct.phone);
                if (aNames != null && !TextUtils.isEmpty(aNames.first))
                {
                    userName = aNames.first;
                }
                else if (aContactInfoStruct != null)
                {
                    userName = aContactInfoStruct.name;
                }
            }
        }
        return userName;
    }
}
