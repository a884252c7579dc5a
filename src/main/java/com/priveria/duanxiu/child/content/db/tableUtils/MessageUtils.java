/*
 * Reads and writes chat message rows through the history content provider. It uses
 * HistoryProvider.MESSAGE_CONTENT_URI for table-wide queries and MESSAGE_CONTENT_ID_URI_BASE plus
 * a row id for single-row updates and deletes. YYMessage fields map onto columns by name when
 * writing, and cursor2data maps them back by fixed column positions, so the COL_IDX constants and
 * the write keys must stay in step with the provider's table. saveMessage checks for an existing
 * row before inserting, while createMessage, insertMessagesWithoutCheck and
 * addOrUpdateMessageByUid write without checking; the *WithChatId helpers resolve the chat before
 * saving. Most methods swallow provider exceptions and report failure as -1, null, 0 or an empty
 * list, while some, such as delete, updateStatus and the batch insert, let them reach the caller.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.db.InvalidDataException;
import com.priveria.duanxiu.child.datatypes.YYChat;
import com.priveria.duanxiu.child.datatypes.YYHistoryItem;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.HistoryProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class MessageUtils {
    /**
     * Positions of each column in a message cursor whose columns come in the order the provider
     * returns for a null projection, with _id first. cursor2data reads by these positions, so
     * adding or reordering a table column must be reflected here.
     */
    public static final int COL_IDX_ID = 0;
    public static final int COL_IDX_CHAT_ID = 1;
    public static final int COL_IDX_UID = 2;
    public static final int COL_IDX_SEQ = 3;
    public static final int COL_IDX_DIRECTION = 4;
    public static final int COL_IDX_STATUS = 5;
    public static final int COL_IDX_CONTENT = 6;
    public static final int COL_IDX_PATH = 7;
    public static final int COL_IDX_THUMBPATH = 8;
    public static final int COL_IDX_TIME = 9;
    public static final int COL_IDX_PREV_SEQ = 10;
    public static final int COL_IDX_SERVER_SEQ = 11;
    public static final int COL_IDX_TOTAL_MSGS = 12;

    /**
     * These reuse positions 10 to 12 of the layout above, so they describe a different cursor
     * layout and give nothing meaningful on a plain message row.
     */
    public static final int COL_IDX_TIMELINE_CHAT_NAME = 10;
    public static final int COL_IDX_TIMELINE_MSG_TOP = 11;
    public static final int COL_IDX_TIMELINE_NEW_MSG_NOTIFY = 12;
    public static final int COL_IDX_TIMELINE_UNREAD = 13;
    public static final int COL_IDX_TIMELINE_PHONE = 14;
    public static final int COL_IDX_TIMELINE_UNREAD_FORMAT_TEXT = 15;
    public static final int COL_IDX_TIMELINE_TOTAL_MSGS = 16;
    public static final int COL_IDX_TIMELINE_REMARK = 17;
    public static final int COL_IDX_TIMELINE_NAME = 18;
    public static final int CHAT_U_ID_FOR_REQUEST_FRIEND               = 20000; // 请求加对好友的特殊消息，模拟发出者uid

    /**
     * Builds a YYMessage from the cursor's current row, so the caller must already have moved the
     * cursor onto a row. The content string is passed to YYMessage.getInstance first, so the
     * instance is chosen from the content before the remaining columns are copied in by position.
     */
    public static YYMessage cursor2data(Cursor cursor) {
        String content = cursor.getString(COL_IDX_CONTENT);
        YYMessage message = YYMessage.getInstance(content);
        message.id = cursor.getLong(COL_IDX_ID);
        message.chatId = cursor.getLong(COL_IDX_CHAT_ID);
        message.uid = cursor.getInt(COL_IDX_UID);
        message.seq = cursor.getInt(COL_IDX_SEQ);
        message.direction = cursor.getInt(COL_IDX_DIRECTION);
        message.status = cursor.getInt(COL_IDX_STATUS);
        message.content = content;
        message.path = cursor.getString(COL_IDX_PATH);
        message.thumbPath = cursor.getString(COL_IDX_THUMBPATH);
        message.time = cursor.getLong(COL_IDX_TIME);
        message.prevSeq = cursor.getInt(COL_IDX_PREV_SEQ);
        message.serverSeq = cursor.getInt(COL_IDX_SERVER_SEQ);
        message.totalMsgs = cursor.getInt(COL_IDX_TOTAL_MSGS);
        return message;
    }

    /**
     * Inserts the message without checking for an existing copy and writes the new row id back
     * into message.id. When the insert throws or the provider returns no URI, it returns -1 and
     * leaves message.id as it was.
     */
    public static long createMessage(Context context, YYMessage message) {
        if(message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        ContentValues values = new ContentValues();
        values.put("chat_id", message.chatId);
        values.put("uid", message.uid);
        values.put("seq", message.seq);
        values.put("direction", message.direction);
        values.put("status", message.status);
        values.put("content", message.content);
        // The path field is stored under the column name shared_2, and cursor2data reads it back
        // at COL_IDX_PATH.
        values.put("shared_2", message.path);
        values.put("thumb_path", message.thumbPath);
        values.put("time", message.time);
        values.put("prev_seq", message.prevSeq);
        values.put("server_seq", message.serverSeq);
        values.put("total_msgs", message.totalMsgs);
        long id = -1L;
        Uri uri = null;
        try{
            uri =  context.getContentResolver().insert(HistoryProvider.MESSAGE_CONTENT_URI, values);
        }catch (Exception e){

        }
        if(uri != null) {
            id = ContentUris.parseId(uri);
            message.id = id;
        }
        return id;
    }

    /**
     * Works like createMessage, but first checks for a matching stored message and returns -1
     * without writing if one exists. A -1 result can therefore mean a duplicate or a failed
     * insert.
     */
    public static long saveMessage(Context context, YYMessage message) {
        if(message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        // Group chats match on time and uid, and other chats match on seq and uid. Neither query
        // includes chat_id, so a matching row in any chat counts as existing.
        boolean exist = ChatUtils.isGroupChat(message.chatId) ? isGroupMessageExist(context, message)
                : isMessageExist(context, message);
        if(exist) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("chat_id", message.chatId);
        values.put("uid", message.uid);
        values.put("seq", message.seq);
        values.put("direction", message.direction);
        values.put("status", message.status);
        values.put("content", message.content);
        values.put("shared_2", message.path);
        values.put("thumb_path", message.thumbPath);
        values.put("time", message.time);
        values.put("prev_seq", message.prevSeq);
        values.put("server_seq", message.serverSeq);
        values.put("total_msgs", message.totalMsgs);
        long id = -1L;
        Uri uri = null;
        try {
            uri =  context.getContentResolver().insert(HistoryProvider.MESSAGE_CONTENT_URI, values);
        } catch (Exception e) {
            return id;
        }
        if(uri != null) {
            id = ContentUris.parseId(uri);
            message.id = id;
        }
        return id;
    }

    /**
     * Overwrites every stored column of the row identified by message.id with the message's
     * current fields. A null context is ignored, an update that touches no rows is only logged,
     * and provider exceptions are swallowed, so the caller gets no sign of failure.
     */
    public static void update(Context context, YYMessage message) {
        if(context == null) {
            return;
        }

        if(message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        ContentValues values = new ContentValues();
        values.put("chat_id", message.chatId);
        values.put("uid", message.uid);
        values.put("seq", message.seq);
        values.put("direction", message.direction);
        values.put("status", message.status);
        values.put("content", message.content);
        values.put("shared_2", message.path);
        values.put("thumb_path", message.thumbPath);
        values.put("time", message.time);
        values.put("prev_seq", message.prevSeq);
        values.put("server_seq", message.serverSeq);
        values.put("total_msgs", message.totalMsgs);

        Uri uri = ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, message.id);
        try{
            int ret = context.getContentResolver().update(uri, values, null, null);
            if(ret <= 0) {
                Log.w("bigo-database", "MessageUtils.update failed, ret:" + ret + ",msg:" + message);
            }
        }catch (Exception e){

        }
    }

    /**
     * Changes only the status column of row message.id. Unlike update, a provider exception
     * reaches the caller. An id of -1 is the failure value of the insert helpers, so such a
     * message is rejected before any write.
     */
    public static void updateStatus(Context context, YYMessage message, int status) {
        if(context == null) {
            return;
        }

        if(message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0");
        }
        
        if(message.id == -1) {
            throw new IllegalArgumentException("insert fail in previous");
        }

        ContentValues values = new ContentValues();
        values.put("status", status);

        Uri uri = ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, message.id);
        int ret = context.getContentResolver().update(uri, values, null, null);
        if(ret <= 0){
            Log.w("bigo-database", "MessageUtils status update fail, ret:" + ret + ", msg:" + message);
        }
    }

    /**
     * Returns whether any row has the same seq and uid. A query that throws or returns no cursor
     * counts as not found, and any cursor obtained is closed before returning.
     */
    private static boolean isMessageExist(Context context, YYMessage message) {
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "seq = ? AND uid = ?",
                    new String[]{String.valueOf(message.seq), String.valueOf(message.uid)},
                    null);
        }catch (Exception e){

        }
        boolean exist = cursor != null && cursor.getCount() != 0;
        if(cursor != null) {
            cursor.close();
        }

        return exist;
    }

    private static boolean isGroupMessageExist(Context context, YYMessage message) {
        // Union messages never count as duplicates here, so saveMessage always inserts them in
        // group chats.
        if(message instanceof YYUnionMessage) {
            return false;
        }
        Cursor cursor = null;
        try{
            cursor =  context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "time = ? AND uid = ?",
                    new String[]{String.valueOf(message.time), String.valueOf(message.uid)},
                    null);
        }catch (Exception e){

        }
        boolean exist = cursor != null && cursor.getCount() != 0;
        if(cursor != null) {
            cursor.close();
        }

        return exist;
    }

    /**
     * Keyed by a raw uid and send time instead of a message. There is no try block, so a provider
     * exception propagates to the caller.
     */
    public static boolean isGroupMessageExist(Context context, int uid, long sendtime) {
        Cursor cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                null,
                "time = ? AND uid = ?",
                new String[]{String.valueOf(sendtime), String.valueOf(uid)},
                null);

        boolean exist = cursor != null && cursor.getCount() != 0;
        if(cursor != null) {
            cursor.close();
        }

        return exist;
    }

    /**
     * Returns true only for a group chat that already has a notice-type row with the given chat
     * id, seq, send time and uid.
     */
    public static boolean isGroupNotifyMessageExist(Context context,long chatId, int uid, long pretime, long sendtime){
        if(!ChatUtils.isGroupChat(chatId))
            return false;

        Cursor cursor = null;

        // pretime is narrowed to int and compared with the seq column. A value beyond the int
        // range wraps, so 4294967297 becomes 1.
        int messageSeq = (int)pretime;
        try{
            // The limit is appended to the sort clause, so at most the ten matching rows with the
            // highest _id are examined.
            cursor =  context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "chat_id = ? AND seq = ? AND time = ? AND uid = ? ",
                    new String[]{String.valueOf(chatId), String.valueOf(messageSeq),
                            String.valueOf(sendtime), String.valueOf(uid)},
                    "_id DESC limit 10");
        }catch (Exception e){

        }
        boolean bMatch = false;
        if(cursor != null){
            // Stops at the first notice row; rows of other message types with the same keys do not
            // count.
            while (cursor.moveToNext()) {
                YYMessage message = MessageUtils.cursor2data(cursor);
                // 4: group chat notify message type
                if(YYMessage.typeOfMessage(message.content) == YYMessage.TYPE_NOTICE){
                    bMatch = true;
                    break;
                }
            }
            cursor.close();
        }
        return bMatch;
    }

    /**
     * Deletes one row by message.id through a one-element batch. Failures reach the caller as
     * exceptions.
     */
    public static void delete(Context context, YYHistoryItem message) throws RemoteException, OperationApplicationException, InvalidDataException {
        if(context == null) {
            return;
        }

        if(message.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, message.id)).build());
        try{
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.history", operations);
        }catch (RuntimeException e){
            // Runtime failures from the batch are rewrapped, so callers see provider errors only
            // as the declared checked exceptions.
            throw new OperationApplicationException(e);
        }
    }

    /**
     * Deletes the single row with this id. An id of 0 is ignored and provider errors are
     * swallowed.
     */
    public static void deleteById(Context context, long id){
        if(context == null){
            return;
        }
        if(id == 0)
            return;
        try{
            context.getContentResolver().delete(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, id), null, null);
        }catch (Exception e){

        }
    }

    /**
     * Deletes every message row of one chat; provider errors are swallowed.
     */
    public static void clearByChatId(Context context, long chatId){
        if(context == null){
            return;
        }
        try{
            context.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI,
                    "chat_id = ?", new String[]{String.valueOf(chatId)});
        }catch (Exception e){

        }
    }

    /**
     * Sets message.chatId before saving. A group chat id is used as given. For any other chat, the
     * peer uid is derived from chatId, the chat is fetched or created, and that chat's chatId is
     * stored in the message. Returns the result of saveMessage, so -1 also means a duplicate.
     */
    public static long saveReceivedMsgWithChatId(Context context, YYMessage message, long chatId) throws RemoteException, OperationApplicationException {
        // 现在chatId可能不正确，真实的chatId请看下面创建YYChat的代码
        long msgId = -1;

        if(ChatUtils.isGroupChat(chatId)) {
            message.chatId = chatId;
            msgId = MessageUtils.saveMessage(context, message);
        } else {
            int receivedUid = ChatUtils.getUidFromChatId(chatId);

            YYChat chat = ChatUtils.getOrCreate(context, chatId, receivedUid);
            // When the chat can be neither found nor created, the method throws before any message
            // row is written.
            if(chat == null) {
                throw new IllegalStateException("Create chat failed!");
            }

            message.chatId = chat.chatId;
            msgId = MessageUtils.saveMessage(context, message);
        }
        return msgId;
    }

    /**
     * Uses the same chat resolution as saveReceivedMsgWithChatId but saves through createMessage,
     * so no duplicate check runs and -1 means only a failed insert.
     */
    public static long createNewMsgWithChatId(Context context, YYMessage message, long chatId) throws RemoteException, OperationApplicationException {
        long msgId = -1;

        if(ChatUtils.isGroupChat(chatId)) {
            message.chatId = chatId;
            msgId = MessageUtils.createMessage(context, message);
        } else {
            int receivedUid = ChatUtils.getUidFromChatId(chatId);

            YYChat chat = ChatUtils.getOrCreate(context, chatId, receivedUid);
            if(chat == null) {
                throw new IllegalStateException("Create chat failed!");
            }

            message.chatId = chat.chatId;
            msgId = MessageUtils.createMessage(context, message);
        }
        return msgId;
    }

    /**
     * Queues one insert per message and applies them all in one batch, with each row taking its
     * chat_id from the message itself. Null or empty input returns without touching the provider.
     * The generated ids are not written back into the messages.
     */
    public static void insertMessagesWithoutCheck(Context context,
                                                  Collection<YYMessage> yyMsgs, long chatId) throws RemoteException, OperationApplicationException {
        if(yyMsgs == null) return;
        int msdCnt = yyMsgs.size();
        if(msdCnt <= 0) return;

        // 插入聊天消息
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for(final YYMessage item : yyMsgs) {
            ContentProviderOperation op = ContentProviderOperation.newInsert(HistoryProvider.MESSAGE_CONTENT_URI)
                    .withValue("chat_id", item.chatId)
                    .withValue("uid", item.uid)
                    .withValue("seq", item.seq)
                    .withValue("direction", item.direction)
                    .withValue("status", item.status)
                    .withValue("content", item.content)
                    .withValue("shared_2", item.path)
                    .withValue("thumb_path", item.thumbPath)
                    .withValue("time", item.time)
                    .withValue("prev_seq", item.prevSeq)
                    .withValue("server_seq", item.serverSeq)
                    .withValue("total_msgs", item.totalMsgs)
                    .build();
            operations.add(op);
        }
        try{
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.history", operations);
        }catch (RuntimeException e){
            // As in delete, runtime failures from the batch are rethrown as
            // OperationApplicationException.
            throw new OperationApplicationException(e);
        }
    }

    // 插入或更新单条消息
    public static void addOrUpdateMessageByUid(Context context, YYMessage item){
        if(context == null)
            return ;
        // Unlike the other write methods, this one makes no chatId check and does not copy the
        // resulting row id into item.id.
        ContentValues contentValues =  new ContentValues();
        contentValues.put("chat_id", item.chatId);
        contentValues.put("uid", item.uid);
        contentValues.put("seq", item.seq);
        contentValues.put("direction", item.direction);
        contentValues.put("status", item.status);
        contentValues.put("content", item.content);
        contentValues.put("shared_2", item.path);
        contentValues.put("thumb_path", item.thumbPath);
        contentValues.put("time", item.time);
        contentValues.put("prev_seq", item.prevSeq);
        contentValues.put("server_seq", item.serverSeq);
        contentValues.put("total_msgs", item.totalMsgs);

        // The __sql_insert_or_replace__ key travels in the same ContentValues as the columns, so
        // the provider receives it as part of this insert request.
        contentValues.put("__sql_insert_or_replace__", true);

        try{
            context.getContentResolver().insert(HistoryProvider.MESSAGE_CONTENT_URI,  contentValues);
        }catch (Exception e){

        }
    }

    /**
     * Looks a row up by _id through a selection on the table URI. Returns null when no row matches
     * or the query throws.
     */
    public static YYMessage messageById(Context context, long id) {
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "_id = ?",
                    new String[]{String.valueOf(id)},
                    null);
        }catch (Exception e){

        }

        YYMessage message = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = cursor2data(cursor);
            }

            cursor.close();

        }

        return message;
    }

    /**
     * Returns the first row the provider yields for the chat. No sort order is passed, so which
     * message comes first follows the provider's default ordering. Returns null when the chat has
     * no rows or the query throws.
     */
    public static YYMessage firstMessageByChatId(Context context, long chatid) {
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "chat_id = ?",
                    new String[]{String.valueOf(chatid)},
                    null);
        }catch (Exception e){

        }
        YYMessage message = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = cursor2data(cursor);
            }
            cursor.close();
        }

        return message;
    }

    /**
     * Collects outgoing messages still in an uploading, sending or waiting state, each mapped with
     * cursor2data. Always returns a non-null list, which is empty when nothing matches or the
     * query throws.
     */
    public static List<YYMessage> getUnfinishedMessages(Context context) {
        List<YYMessage> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            // outgoing messages whose status is 10, 2 or 1
            cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    null,
                    "direction = ? AND status in (?,?,?) ",
                    new String[]{String.valueOf(YYMessage.DIR_OUTBOUND),
                        String.valueOf(YYMessage.STATUS_UPLOADING),
                        String.valueOf(YYMessage.STATUS_SENDING),
                        String.valueOf(YYMessage.STATUS_WATING)}, null);
        }catch (Exception e) {
        }

        if(cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    YYMessage msg = cursor2data(cursor);
                    messages.add(msg);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return messages;
    }

    /**
     * Sums total_msgs over the chat's unread rows, so a row standing for several merged messages
     * counts by its total. For example, unread rows with totals 1, 1 and 4 give 6.
     */
    public static int unReadMessageNum(Context context, long chatId)
    {
        int unReadNum = 0;
        Cursor cursor = null;
        try {
           // 8: unread status
           cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null,
                   "chat_id = ? AND status = ? ",
                   new String[]{String.valueOf(chatId), String.valueOf(YYMessage.STATUS_UNREADED) },
                   null);
        }
        catch(Exception e){
        }

        // A fresh cursor reports isAfterLast only when it has no rows, so an empty result or a
        // failed query returns 0.
        if(cursor == null || cursor.isAfterLast()) {
            if (cursor != null) {
                cursor.close();
            }
            return unReadNum;
        }

        int totalIdx = cursor.getColumnIndex("total_msgs");

        while(cursor.moveToNext()) {
            unReadNum += cursor.getInt(totalIdx);
        }

        if(cursor != null) {
            cursor.close();
        }

        return unReadNum;
    }

    /**
     * Counts unread rows across all chats and adds each chat id found to unReadChatIds, so the
     * caller's set is modified in place.
     */
    public static int unReadMessageNum(Context context, Set<Long> unReadChatIds)
    {
        int     unReadNum = 0;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI,
                    new String[]{"chat_id", "content", "total_msgs"},
                    "status = ? ",
                    new String[]{String.valueOf(YYMessage.STATUS_UNREADED)},
                    null);
        }
        catch(Exception e){
        }

        if(cursor == null || cursor.isAfterLast()) {
            if (cursor != null) {
                cursor.close();
            }
            return unReadNum;
        }

        // Each row counts once, and each union row then adds total_msgs - 1 more. For example,
        // three unread rows, one of them a union with total 5, give 3 + 4 = 7.
        unReadNum = cursor.getCount();
        long chatId = 0;
        int msgTotalNum = 0;
        int messageType = 0;
        int chatIdIdx = cursor.getColumnIndex("chat_id");
        int contentIdx = cursor.getColumnIndex("content");
        int totalIdx = cursor.getColumnIndex("total_msgs");

        while(cursor.moveToNext()) {

            chatId = cursor.getLong(chatIdIdx);
            unReadChatIds.add(Long.valueOf(chatId));
            msgTotalNum = cursor.getInt(totalIdx);
            String content = cursor.getString(contentIdx);
            messageType = YYMessage.typeOfMessage(content);
            // 9: one row stands for several merged messages
            if (messageType == YYMessage.TYPE_UNION) {
                unReadNum += (msgTotalNum - 1);
            }

        }

        if(cursor != null) {
            cursor.close();
        }

        return unReadNum;
    }


    /**
     * Counts the same way as the set-based unReadMessageNum, but the rows come from
     * UNREAD_MSG_COUNT_CONTENT_URI, with the projection and filter left to the provider.
     */
    public static int unReadMessageNumOfNotifyOn(Context context, Set<Long> unReadChatIds) {

        int unReadNum = 0;

        Cursor cursor = null;
        try {

            cursor = context.getContentResolver().query(HistoryProvider.UNREAD_MSG_COUNT_CONTENT_URI,
                    null, null, null, null );

        } catch(Exception e){
        }

        if(cursor == null || cursor.isAfterLast()) {
            if (cursor != null) {
                cursor.close();
            }
            return unReadNum;
        }
        unReadNum = cursor.getCount();
        long chatId = 0;
        int msgTotalNum = 0;
        int messageType = 0;

        int chatIdIdx = cursor.getColumnIndex("chat_id");
        int contentIdx = cursor.getColumnIndex("content");
        int totalIdx = cursor.getColumnIndex("total_msgs");
        while (cursor.moveToNext()) {

            chatId = cursor.getLong(chatIdIdx);
            unReadChatIds.add(Long.valueOf(chatId));
            msgTotalNum = cursor.getInt(totalIdx);
            String content = cursor.getString(contentIdx);
            messageType = YYMessage.typeOfMessage(content);
            if (messageType == YYMessage.TYPE_UNION) {
                // A union total of 1 or less adds nothing, so a row with total 0 cannot subtract
                // from the count as it would in the status-based variant.
                if (msgTotalNum > 1) {
                    unReadNum += (msgTotalNum - 1);
                }
            }
        }
        if(cursor != null) {
            cursor.close();
        }
        return unReadNum;
    }

    /**
     * Deletes every row in the message table; provider errors are swallowed.
     */
    public static void clear(Context context){
        if(context == null){
            return;
        }
        try{
            context.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI, null, null);
        }catch (Exception e){

        }
    }


    /**
     * Replaces only the content column of row id through a one-operation batch. Checked provider
     * errors are printed and swallowed, while a RuntimeException is not caught here.
     */
    public static void updateMessageContent(Context context,long id,String content){

        if(context == null){
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(HistoryProvider.MESSAGE_CONTENT_ID_URI_BASE, id))
                .withValue("content",content).build();
        operations.add(op);

        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.history", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the latest time stored for the chat, or 0 when the chat has no rows or the context
     * is null. The query has no try block, so a provider exception propagates.
     */
    public static long getCurMaxTsInMessageTableMax(Context context, long chatId) {
        long max_time = 0;

        if(context == null) {
            return max_time;
        }
        // The limit is appended to the sort clause, so at most the single newest row comes back
        // and the loop below reads at most once.
        Cursor cursor = context.getContentResolver().query(HistoryProvider.MESSAGE_CONTENT_URI, null,
                    "chat_id = ? ",
                    new String[]{String.valueOf(chatId)},
                    "time DESC limit 1");

        if(cursor != null && !cursor.isAfterLast()) {
            int timeIdx = cursor.getColumnIndex("time");

            while (cursor.moveToNext()) {
                max_time = cursor.getLong(timeIdx);
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return max_time;
    }

}
