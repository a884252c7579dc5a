/*
 * Stores and reads chat rows through a content provider, turning each row into a YYChat and back,
 * and packs chat ids. A one-to-one chat id holds the peer uid in its low 32 bits with a zero high
 * half; a group chat id holds a timestamp in the high half and a group sid in the low half. Reads
 * query by id URI or a chat_id selection, convert the first row with cursor2data and close the
 * cursor. When the query throws or finds nothing they return null or a default. Group changes go
 * from GroupDBUtils into updateGroupChats, which compares each group with its stored chat and
 * writes new or changed rows with batchUpdateChats.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.priveria.duanxiu.child.contacts.ContactStruct;
import com.priveria.duanxiu.child.datatypes.YYChat;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.Pinyin;
import com.priveria.duanxiu.content.ChatProvider;
import com.priveria.duanxiu.content.GroupProvider;
import com.priveria.duanxiu.content.HistoryProvider;
import com.priveria.yy.R;
import com.priveria.yy.sdk.module.group.GroupStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatUtils {
    private static final String LOG_TAG = "bigo-chat";
    /**
     * Change flags that updateGroupChats ORs together. Only whether the result is non-zero is
     * checked, which decides if the chat is rewritten.
     */
    private static final int CHAT_CHANGE_BITMAP_NAME = 0x01;
    private static final int CHAT_CHANGE_BITMAP_GROUPHASH = 0x02;
    private static final int CHAT_CHANGE_BITMAP_GROUP_TIMESTAMP = 0x04;

    /**
     * A chat counts as a group only when both 32-bit halves are non-zero. genChatIdByUid(5) gives
     * 5, whose high half is 0, so the result is false. genChatIdBySidTimestamp(7, 100) gives (100
     * << 32) | 7, so the result is true.
     */
    public static boolean isGroupChat(long chatId) {
        long timeStamp = chatId & (0xFFFFFFFFL << 32);
        long sid = chatId & 0x00000000FFFFFFFFL;
        return !(timeStamp == 0 || sid == 0);
    }

    /**
     * The mask stops a negative uid from sign-extending into the high half. Uid -1 becomes
     * 4294967295, not -1, so its high half stays 0 and isGroupChat reports a one-to-one chat.
     */
    public static long genChatIdByUid(int compactUid) {
        return compactUid & 0XFFFFFFFFL;
    }

    /**
     * Each part is masked to 32 unsigned bits before it is combined, so a negative gsid cannot
     * fill the timestamp half. For example, timestamp 2 and gsid 3 give 0x0000000200000003, which
     * is 8589934595.
     */
    public static long genChatIdBySidTimestamp(int gsid, int timeStamp) {
        return ((long) timeStamp & 0xFFFFFFFFL) << 32 | ((long) gsid & 0xFFFFFFFFL);
    }

    /**
     * The narrowing cast keeps the low 32 bits and reverses genChatIdByUid: 4294967295 gives back
     * -1.
     */
    public static int getUidFromChatId(long chatId) {
        return (int) chatId;
    }

    /**
     * Gives the same low-half value as getUidFromChatId. For a group id this half is the sid, so
     * 8589934595 gives 3.
     */
    public static int getSidFromChatId(long chatId) {
        return (int) (chatId & 0x00000000FFFFFFFFL);
    }

    /**
     * The arithmetic shift moves the high half down and the cast drops the rest, so 8589934595
     * gives 2. Result is 0 for any one-to-one id.
     */
    public static int getTimeStampFromChatId(long groupid) {
        return (int) (groupid >> 32);
    }

    /**
     * Reads the row the cursor is already on, so the caller must have moved it onto a row first.
     * Both _id and chatId come from the chat_id column.
     */
    public static YYChat cursor2data(Cursor cursor) {
        YYChat chat = new YYChat();
        chat._id = cursor.getLong(cursor.getColumnIndex("chat_id"));
        chat.chatId = cursor.getLong(cursor.getColumnIndex("chat_id"));
        chat.chatName = cursor.getString(cursor.getColumnIndex("chat_name"));
        chat.groupHash = cursor.getInt(cursor.getColumnIndex("group_hash"));
        chat.groupTimestamp = cursor.getInt(cursor.getColumnIndex("group_timestamp"));
        chat.groupSid = cursor.getInt(cursor.getColumnIndex("group_sid"));
        chat.groupStatus = cursor.getInt(cursor.getColumnIndex("group_status"));
        chat.lastActiveTime = cursor.getLong(cursor.getColumnIndex("last_active_time"));
        chat.lastContentId = cursor.getLong(cursor.getColumnIndex("last_content_id"));
        chat.lastContentType = cursor.getInt(cursor.getColumnIndex("last_content_type"));
        chat.sendSeq = cursor.getInt(cursor.getColumnIndex("send_seq"));
        chat.sendAckSeq = cursor.getInt(cursor.getColumnIndex("ack_seq"));
        chat.receiveSeq = cursor.getInt(cursor.getColumnIndex("receive_seq"));
        // group_show_name and new_msg_notify are stored inverted (0 means enabled), while msg_top
        // and group_block_media_notify store 1 for enabled. batchUpdateChats writes them with the
        // same mapping, so a read followed by a write keeps each setting.
        chat.mChatSetting[YYChat.CHAT_SETTING_GROUP_SHOW_NAME] = cursor.getInt(cursor.getColumnIndex("group_show_name")) == 0;
        chat.mChatSetting[YYChat.CHAT_SETTING_MSG_TOP] = cursor.getInt(cursor.getColumnIndex("msg_top")) == 1;
        chat.mChatSetting[YYChat.CHAT_SETTING_NEW_MSG_NOTIFY] = cursor.getInt(cursor.getColumnIndex("new_msg_notify")) == 0;
        chat.mChatSetting[YYChat.CHAT_SETTING_GROUP_BLOCK_MEDIA] = cursor.getInt(cursor.getColumnIndex("group_block_media_notify")) == 1;
        chat.uid = cursor.getInt(cursor.getColumnIndex("uid"));
        chat.pinyin1 = cursor.getString(cursor.getColumnIndex("pinyin1"));
        chat.pinyin2 = cursor.getString(cursor.getColumnIndex("pinyin2"));
        return chat;
    }

    /**
     * Looks the chat up by its id appended to the chat-id URI. A thrown query, a null cursor or no
     * rows all give null, and only the first row is used.
     */
    public static YYChat chatByChatId(Context context, long chatId) {
        YYChat yyChat = null;
        Cursor cursor = null;
        try {
            Uri toUpdate = ContentUris.withAppendedId(ChatProvider.CHAT_CONTENT_CID_URI_BASE, chatId);
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(toUpdate, null, null, null, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                yyChat = cursor2data(cursor);
            }
        }
        // Closed after the row has been copied into the YYChat, so the returned object does not
        // depend on the cursor.
        if (cursor != null) {
            cursor.close();
        }
        return yyChat;
    }

    /**
     * Follows the same lookup as chatByChatId. Gives null when no row exists, and an empty string
     * for chats made by createSingleChat, which stores "" as the name.
     */
    public static String getChatNameByChatId(Context context, long chatId) {
        YYChat yyChat = null;
        Cursor cursor = null;
        try {
            Uri toUpdate = ContentUris.withAppendedId(ChatProvider.CHAT_CONTENT_CID_URI_BASE, chatId);
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(toUpdate, null, null, null, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                yyChat = cursor2data(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        String result = null;
        if (yyChat != null) {
            result = yyChat.chatName;
        }
        return result;
    }

    /**
     * Matches groups only by the sid from the low half of chatId; the timestamp half is ignored.
     * The name comes from the first matching group row, or null if the query fails or matches
     * nothing.
     */
    public static String getGroupName(Context context, long chatId) {
        String groupName = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(GroupProvider.GROUP_CONTENT_URI, null, "sid = ? ", new String[]{String.valueOf(getSidFromChatId(chatId))}, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                groupName = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return groupName;
    }

    /**
     * Stores the name together with two pinyin forms built from it. A null pinyin result is stored
     * as an empty string. Any row with this chat_id is updated; if none exists nothing changes,
     * and exceptions from update are not caught.
     */
    public static void updateGroupChatName(Context context, long chatId, String chatGroupName) {
        ContentValues cValues = new ContentValues();
        String[] pinyinArray = Pinyin.getPinYinArray(context, chatGroupName);
        String chatPinyin0 = Pinyin.joinPinyinCaseSensitive(pinyinArray);
        String chatPinyin1 = Pinyin.joinPinyinHeader(pinyinArray);

        cValues.put("chat_name", chatGroupName);
        cValues.put("pinyin1", (chatPinyin0 == null ? "" : chatPinyin0));
        cValues.put("pinyin2", (chatPinyin1 == null ? "" : chatPinyin1));

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ChatProvider.CHAT_CONTENT_URI, cValues, "chat_id" + " = ?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * Falls back to 1 when context is null, the query throws, or no row has this chat_id.
     * Otherwise it returns the stored send_seq.
     */
    public static int getChatSendSeq(Context context, long chatId) {
        int defaultChatSendSeqId = 1;
        if (context == null) {
            return defaultChatSendSeqId;
        }

        int retSendSeqId = defaultChatSendSeqId;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ChatProvider.CHAT_CONTENT_URI, null, "chat_id" + " = ?",
                    new String[]{String.valueOf(chatId)}, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                retSendSeqId = cursor.getInt(cursor.getColumnIndex("send_seq"));
            }
            cursor.close();
        }

        return retSendSeqId;
    }

    /**
     * Context must be non-null, because getContentResolver is called on it with no check.
     */
    public static void updateOne2OneChatSendSeq(Context context, long chatId, int chatSendSeq) {
        ContentValues cValues = new ContentValues();
        cValues.put("send_seq", chatSendSeq);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ChatProvider.CHAT_CONTENT_URI, cValues, "chat_id" + " = ?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * Falls back to 0 when context is null, the query fails, or the chat row is missing.
     */
    public static int getChatAckSeq(Context context, long chatId) {
        int chatAckSeq = 0;
        if (context == null) {
            return chatAckSeq;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ChatProvider.CHAT_CONTENT_URI, null, "chat_id" + " = ? ",
                    new String[]{String.valueOf(chatId)}, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chatAckSeq = cursor.getInt(cursor.getColumnIndex("ack_seq"));
            }
            cursor.close();
        }

        return chatAckSeq;

    }

    /**
     * Overwrites ack_seq on every row with this chat_id; context must be non-null.
     */
    public static void updateChatAckSeq(Context context, long chatId, int chatAckSeq) {
        ContentValues cValues = new ContentValues();
        cValues.put("ack_seq", chatAckSeq);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ChatProvider.CHAT_CONTENT_URI, cValues, "chat_id" + " = ?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * Falls back to -1 when context is null, the query fails, or no row matches. Otherwise it
     * returns the stored receive_seq.
     */
    public static int getOne2OneChatReceiveSeq(Context context, long chatId) {
        int defaultReceiveSeqId = -1;
        if (context == null) {
            return defaultReceiveSeqId;
        }

        int retReceiveSeqId = defaultReceiveSeqId;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ChatProvider.CHAT_CONTENT_URI, null, "chat_id" + " = ? ",
                    new String[]{String.valueOf(chatId)}, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                retReceiveSeqId = cursor.getInt(cursor.getColumnIndex("receive_seq"));
            }
            cursor.close();
        }

        return retReceiveSeqId;
    }

    /**
     * Overwrites receive_seq on every row with this chat_id; context must be non-null.
     */
    public static void updateOne2OneChatReceiveSeq(Context context, long chatId, int chatReviceSeq) {
        ContentValues cValues = new ContentValues();
        cValues.put("receive_seq", chatReviceSeq);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ChatProvider.CHAT_CONTENT_URI, cValues, "chat_id" + " = ?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * createSingleChat without pinyin inserts.
     * if context is null, will return false.
     */
    public static boolean createSingleChat(Context context, long chatId, int multiPlatformPeerUid) {
        if (context == null) {
            return false;
        }
        Log.d(LOG_TAG, String.format("createSingleChat: chatId = %s, uid = %s", chatId, multiPlatformPeerUid));
        // The group hash is built from a one-element uid list, so isChatExistByUids with just this
        // uid gives the same hash and finds this row.
        List<Integer> uids = new ArrayList<Integer>();
        uids.add(multiPlatformPeerUid);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Group sid and timestamp are stored as 0 and the name as "". Sequence numbers and
        // settings are left to the provider's column defaults.
        ops.add(ContentProviderOperation.newInsert(ChatProvider.CHAT_CONTENT_URI)
                .withValue("chat_id", chatId)
                .withValue("group_hash", genHashByUids(uids))
                .withValue("group_timestamp", 0).withValue("group_sid", 0)
                .withValue("chat_name", "")
                .withValue("uid", multiPlatformPeerUid).build());

        // Success is true only when applyBatch returns normally. The three caught exceptions are
        // printed and give false; any other runtime exception propagates to the caller.
        boolean success = false;
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.chat", ops);
            success = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Reads, inserts on a miss, then reads again, so a chat whose insert failed comes back as null
     * rather than as a half-built object.
     */
    public static YYChat getOrCreate(Context context, long chatId, int uid) {
        Log.d(LOG_TAG, "chatUtils will getOrCreate new YYChat with chatId " + chatId);
        YYChat chat = chatByChatId(context, chatId);
        if (chat == null) {
            createSingleChat(context, chatId, uid);
            chat = chatByChatId(context, chatId);
        }
        return chat;
    }

    /**
     * Writes only names, hash, last-content fields, uid and pinyin. Sequence numbers, settings,
     * group sid, timestamp and status keep their stored values.
     */
    public static void updateChat(Context context, YYChat chat) {
        ContentValues cv = new ContentValues();
        cv.put("chat_name", chat.chatName);
        cv.put("group_hash", chat.groupHash);
        cv.put("last_active_time", chat.lastActiveTime);
        cv.put("last_content_id", chat.lastContentId);
        cv.put("last_content_type", chat.lastContentType);
        cv.put("uid", chat.uid);
        cv.put("pinyin1", chat.pinyin1);
        cv.put("pinyin2", chat.pinyin2);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(ChatProvider.CHAT_CONTENT_URI, cv, "chat_id" + " = ?",
                new String[]{"" + chat.chatId});
    }

    /**
     * Rejects a null or empty member list, then hashes the members' uids the same way as
     * genHashByUids.
     */
    public static int genHashByContacts(List<ContactStruct> members) {
        List<Integer> uids = null;
        if (members == null || members.isEmpty()) {
            throw new IllegalArgumentException("Members must not be empty!");
        } else {
            uids = new ArrayList<Integer>();
            for (ContactStruct cs : members) {
                uids.add(cs.uid);
            }
        }
        return genHashByUids(uids);
    }

    /**
     * Sorts the caller's list in place so any order of the same uids gives the same List.hashCode.
     * For [3, 1]: sorted to [1, 3], then h = 31*1+1 = 32, and h = 31*32+3 = 995. An empty list
     * hashes to 1, and different member sets can share a hash.
     */
    public static int genHashByUids(List<Integer> uids) {
        if (uids == null) {
            throw new IllegalArgumentException("Member list must be not null!");
        }
        Collections.sort(uids);
        return uids.hashCode();
    }

    /**
     * A null chat gives the fixed default name. A non-group id throws. An empty chat name is
     * replaced by a formatted string holding the current member count, looked up by sid.
     */
    public static String genGroupTalkName(Context context, YYChat chat) {
        String talkName;
        if (chat == null) {
            talkName = context.getString(R.string.group_talk_name0);
        } else {
            if (!isGroupChat(chat.chatId)) {
                throw new IllegalArgumentException("Chat[" + chat.chatId + "] is not group chat");
            }
            if (TextUtils.isEmpty(chat.chatName)) {
                int number = memberCountOfChat(context, chat.chatId);
                talkName = context.getString(R.string.group_talk_name, number);
            } else {
                talkName = chat.chatName;
            }
        }
        return talkName;
    }

    /**
     * When no chat row exists, chatByChatId returns null and the fixed default name is used.
     */
    public static String genGroupTalkName(Context context, long chatId) {
        YYChat chat = chatByChatId(context, chatId);
        return genGroupTalkName(context, chat);
    }

    /**
     * Finds a chat whose stored group hash equals the members' hash. Null or empty members throw
     * before any query runs.
     */
    public static YYChat isChatExistByContacts(Context context, List<ContactStruct> members) {
        return isChatExist(context, genHashByContacts(members));
    }

    /**
     * Sorts the given list as a side effect of hashing; a null list throws.
     */
    public static YYChat isChatExistByUids(Context context, List<Integer> uids) {
        return isChatExist(context, genHashByUids(uids));
    }

    /**
     * Returns the first row with this group_hash. Different member sets can collide, so the match
     * is by hash only, not by membership.
     */
    private static YYChat isChatExist(Context context, int hash) {
        YYChat chat = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ChatProvider.CHAT_CONTENT_URI, null, "group_hash" + " = ? ",
                    new String[]{String.valueOf(hash)}, null);
        } catch (Exception e) {

        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                chat = cursor2data(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return chat;
    }

    /**
     * Existence is judged by row count alone, and a failed query counts as absent.
     */
    public static boolean isChatExist(Context context, long chatId) {
        boolean isExist = false;
        Cursor cur = null;
        try {
            Uri uri = ContentUris.withAppendedId(ChatProvider.CHAT_CONTENT_CID_URI_BASE, chatId);
            ContentResolver resolver = context.getContentResolver();
            cur = resolver.query(uri, null, null, null, null);
        } catch (Exception e) {

        }
        if (cur != null && cur.getCount() != 0) {
            isExist = true;
        }

        if (cur != null) {
            cur.close();
        }

        return isExist;
    }

    /**
     * Applies only to group ids. The uid is dropped from the group's member map, the map is saved,
     * and the chat's hash is recomputed. If no members remain, the hash step throws inside
     * updateGroupChats, which catches it and leaves the chat row as it was. The result reports
     * only whether the uid was in the map.
     */
    public static boolean removeMember(Context context, int uid, long chatId) {
        if (context == null) {
            return false;
        }

        boolean isRemoved = false;
        if (isGroupChat(chatId)) {
            int sid = getSidFromChatId(chatId);
            GroupStruct groupStruct = GroupDBUtils.groupStructBySid(context, sid);
            if (groupStruct != null && groupStruct.mUidGroupUserInfoMap != null && !groupStruct.mUidGroupUserInfoMap.isEmpty()) {
                if (groupStruct.mUidGroupUserInfoMap.remove(uid) != null) {
                    isRemoved = true;
                    GroupDBUtils.updateGroupMembers(context, sid, groupStruct.mUidGroupUserInfoMap);
                    ChatUtils.updateGroupChat(context, groupStruct);
                }
            }
        }

        return isRemoved;
    }

    /**
     * Members are loaded by sid alone, and size() is called on the returned list directly.
     */
    public static int memberCountOfChat(Context context, long chatId) {
        final int sid = getSidFromChatId(chatId);
        ArrayList<Integer> uids = GroupDBUtils.loadGroupMemeberUids(context, sid);
        return uids.size();
    }

    /**
     * True when the sid's member list is empty.
     */
    public static boolean isEmptyGroup(Context context, long chatId) {
        return memberCountOfChat(context, chatId) == 0;
    }

    /**
     * Deletes every row with this chat_id; messages in the history provider are not touched here.
     */
    public static void removeChat(Context context, long chatId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ChatProvider.CHAT_CONTENT_URI, "chat_id" + "=?",
                new String[]{String.valueOf(chatId)});
    }

    /**
     * Derives the sid from the low half of chatId and returns whatever list GroupDBUtils loads for
     * it.
     */
    public static List<Integer> getMemberUidsOfChat(Context context, long chatId) {
        final int sid = getSidFromChatId(chatId);
        List<Integer> uids = GroupDBUtils.loadGroupMemeberUids(context, sid);
        return uids;
    }

    public static List<Integer> getMemberUidsOfSid(Context context, int sid) {
        List<Integer> uids = GroupDBUtils.loadGroupMemeberUids(context, sid);
        return uids;
    }

    /**
     * Returns null, not an empty map, for null or empty input. Ids are written as literals into an
     * IN clause: [5, 7] gives "chat_id IN (5,7)", and the counter leaves out the trailing comma. A
     * failed query gives an empty map; ids with no row are simply missing from it.
     */
    public static HashMap<Long, YYChat> YYChatsByChatIds(Context context, Collection<Long> chatIds) {
        HashMap<Long, YYChat> retMap = null;
        if (chatIds == null || chatIds.isEmpty()) {
            return retMap;
        }
        retMap = new HashMap<Long, YYChat>();
        StringBuilder sb = new StringBuilder();
        String idName = "chat_id";
        sb.append(idName).append(" IN (");
        int count = chatIds.size();
        int current = 0;
        for (Long chatId : chatIds) {
            sb.append(chatId);
            ++current;
            if (current < count) {
                sb.append(",");
            }
        }
        sb.append(")");

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(ChatProvider.CHAT_CONTENT_URI, null, sb.toString(), null, null);
        } catch (Exception e) {
            // ignore if failing to load chat
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                YYChat yychat = ChatUtils.cursor2data(cursor);
                retMap.put(yychat.chatId, yychat);
            }
            cursor.close();
        }
        return retMap;
    }

    /**
     * Uses the member map's keys as the uid list, so the hash matches genHashByUids over the same
     * uids. A null or empty map throws.
     */
    public static int genGroupHashBygroupStruct(GroupStruct groupStruct) {
        List<Integer> uids = null;
        if (groupStruct.mUidGroupUserInfoMap == null || groupStruct.mUidGroupUserInfoMap.isEmpty()) {
            throw new IllegalArgumentException("Members must not be empty!");
        } else {
            uids = new ArrayList<Integer>();
            for (Integer uid : groupStruct.mUidGroupUserInfoMap.keySet()) {
                uids.add(uid);
            }
        }
        return genHashByUids(uids);
    }

    /**
     * The sort-order string orders by time descending and appends LIMIT 1 OFFSET 0 to ask for just
     * the newest message of the chat. Null when there is none or the query fails.
     */
    public static YYMessage loadLastMessage(Context context, long chatId) {
        YYMessage result = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(HistoryProvider.MESSAGE_CONTENT_URI, null,
                    "chat_id" + " = ? ", new String[] {String.valueOf(chatId)},
                    "time" + " DESC LIMIT 1 OFFSET 0");

        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = MessageUtils.cursor2data(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Wraps one group so it goes through the same compare-and-write path as a batch.
     */
    public static boolean updateGroupChat(Context context, GroupStruct groupStruct) {
        List<GroupStruct> groupStructs = new ArrayList<GroupStruct>();
        groupStructs.add(groupStruct);
        return updateGroupChats(context, groupStructs);
    }

    /**
     * Null or empty input counts as success. Groups are keyed by their packed chat id, so two
     * groups with the same sid and timestamp collapse into one, and the later one wins. The key
     * set is never empty here, so YYChatsByChatIds returns a map rather than null.
     */
    public static boolean updateGroupChats(Context context, Collection<GroupStruct> groupStructs) {
        boolean success = false;
        if (groupStructs == null || groupStructs.isEmpty()) {
            return true;
        }

        HashMap<Long, GroupStruct> chatIdGroupStructMap = new HashMap<Long, GroupStruct>();
        // initiate data
        for (GroupStruct groupStruct : groupStructs) {
            chatIdGroupStructMap.put(genChatIdBySidTimestamp(groupStruct.mSid, groupStruct.mTimeStamp), groupStruct);
        }
        HashMap<Long, YYChat> existYYChats = YYChatsByChatIds(context, chatIdGroupStructMap.keySet());
        List<YYChat> updateYYChats = new ArrayList<YYChat>();
        for (Map.Entry<Long, GroupStruct> entry : chatIdGroupStructMap.entrySet()) {
            Long chatId = entry.getKey();
            GroupStruct groupStruct = entry.getValue();
            // Taken out of the map so each stored chat is matched to at most one group.
            YYChat yychat = existYYChats.remove(chatId);
            // groupHash
            int groupHash = 0;
            try {
                groupHash = genGroupHashBygroupStruct(groupStruct);
            } catch (Exception e) {
                e.printStackTrace();
                // A group with no members is skipped and not written. The method's result does not
                // reflect the skip.
                continue;
            }
            // compare data
            if (yychat == null) {
                // create
                yychat = new YYChat(context, chatId, groupStruct.mGroupName, groupHash, groupStruct.mSid,
                        groupStruct.mTimeStamp);
                // init as invalid value
                yychat.lastActiveTime = 0;
                yychat.lastContentId = 0;
                yychat.lastContentType = -1;
                // save for update
                updateYYChats.add(yychat);
            } else {
                // update
                int updateBitMap = 0;
                if (yychat.groupTimestamp != groupStruct.mTimeStamp) {
                    yychat.groupTimestamp = groupStruct.mTimeStamp;
                    updateBitMap |= CHAT_CHANGE_BITMAP_GROUP_TIMESTAMP;
                }
                // A stored null name is never replaced here. A stored non-null name is replaced
                // even when the group name is null.
                if (yychat.chatName != null && !yychat.chatName.equals(groupStruct.mGroupName)) {
                    yychat.chatName = groupStruct.mGroupName;
                    updateBitMap |= CHAT_CHANGE_BITMAP_NAME;
                }
                if (yychat.groupHash != groupHash) {
                    yychat.groupHash = groupHash;
                    updateBitMap |= CHAT_CHANGE_BITMAP_GROUPHASH;
                }
                // Unchanged chats are left out, so a batch where nothing changed makes no write
                // and returns true.
                if (updateBitMap != 0) {
                    updateYYChats.add(yychat);
                }

            }
        }

        // Chats that were read and then changed are written back in full, so their seqs and
        // settings keep the values read above.
        success = batchUpdateChats(context, updateYYChats);

        return success;
    }

    /**
     * Passes one chat through the bulk path, so it inserts a new row or replaces an existing one.
     */
    public static boolean insertChats(Context context, YYChat yychat) {
        List<YYChat> yychats = new ArrayList<YYChat>();
        yychats.add(yychat);
        return batchUpdateChats(context, yychats);
    }

    /**
     * return true as default.
     */
    public static boolean batchUpdateChats(Context context, Collection<YYChat> yychats) {
        // Empty or null input writes nothing and reports success.
        if (yychats == null || yychats.isEmpty()) {
            return true;
        }
        boolean success = true;

        int count = yychats.size();
        // One ContentValues per chat, filled in iteration order; index reaches count exactly.
        ContentValues[] valuesArray = new ContentValues[count];
        int index = 0;
        for (YYChat yychat : yychats) {
            ContentValues values = new ContentValues();
            values.put("chat_id", yychat.chatId);
            values.put("chat_name", yychat.chatName);
            values.put("group_sid", yychat.groupSid);
            values.put("group_timestamp", yychat.groupTimestamp);
            values.put("group_hash", yychat.groupHash);
            values.put("group_status", yychat.groupStatus);
            values.put("last_active_time", yychat.lastActiveTime);
            values.put("last_content_id", yychat.lastContentId);
            values.put("last_content_type", yychat.lastContentType);
            // Uses the same inversions that cursor2data reads back: 0 stored for an enabled
            // show-name or notify setting.
            values.put("group_show_name", yychat.mChatSetting[YYChat.CHAT_SETTING_GROUP_SHOW_NAME] ? 0 : 1);
            values.put("msg_top", yychat.mChatSetting[YYChat.CHAT_SETTING_MSG_TOP] ? 1 : 0);
            values.put("new_msg_notify", yychat.mChatSetting[YYChat.CHAT_SETTING_NEW_MSG_NOTIFY] ? 0 : 1);
            values.put("group_block_media_notify", yychat.mChatSetting[YYChat.CHAT_SETTING_GROUP_BLOCK_MEDIA] ? 1 : 0);
            values.put("send_seq", yychat.sendSeq);
            values.put("receive_seq", yychat.receiveSeq);
            values.put("ack_seq", yychat.sendAckSeq);
            values.put("uid", yychat.uid);
            values.put("pinyin1", yychat.pinyin1);
            values.put("pinyin2", yychat.pinyin2);
            // Every column cursor2data reads is set, along with this extra key for the provider,
            // so a replaced row keeps all of the chat's current fields.
            values.put("__sql_insert_or_replace__", true);
            valuesArray[index++] = values;
        }

        // bulkInsert returns how many rows it stored. Any shortfall is logged and turns the result
        // false; rows already stored are not undone.
        int ret = context.getContentResolver().bulkInsert(ChatProvider.CHAT_CONTENT_URI, valuesArray);
        if (ret != count) {
            android.util.Log.e("ChatUtils", "batchUpdateChats partial failed, succ:" + ret + ", total:" + count);
        }
        if (ret != count) {
            success = false;
        }

        return success;
    }

}
