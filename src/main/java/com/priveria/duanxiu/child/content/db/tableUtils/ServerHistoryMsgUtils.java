/*
 * Stores and reads chat messages in the server-history table behind ServerHistoryProvider, and
 * maps each row to a YYMessage by fixed column positions. saveMessage validates a message and
 * keeps only group chats. It skips a message when isGroupMessageExist finds a row with the same
 * time and uid, and after an insert it writes the new row id into msg.id. update,
 * updateMessageContent and insertMessagesWithoutCheck send ContentProviderOperation batches to the
 * serverhistory authority. The rest of the methods read one row, find the latest read message in a
 * time window, or delete rows.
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
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;
import com.priveria.duanxiu.content.ServerHistoryProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ServerHistoryMsgUtils {

    /**
     * cursor2data reads columns by these positions, so the cursor's columns must come in exactly
     * this order; the queries in this class all pass a null projection.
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

    /**
     * YYMessage.getInstance builds the object from the content string first, then each column
     * overwrites a field, and content is stored back so the raw text is kept.
     */
    public static YYMessage cursor2data(Cursor cursor) {
        String content = cursor.getString(COL_IDX_CONTENT);
        YYMessage msg = YYMessage.getInstance(content);
        msg.id = cursor.getLong(COL_IDX_ID);
        msg.chatId = cursor.getLong(COL_IDX_CHAT_ID);
        msg.uid = cursor.getInt(COL_IDX_UID);
        msg.seq = cursor.getInt(COL_IDX_SEQ);
        msg.direction = cursor.getInt(COL_IDX_DIRECTION);
        msg.status = cursor.getInt(COL_IDX_STATUS);
        msg.content = content;
        msg.path = cursor.getString(COL_IDX_PATH);
        msg.thumbPath = cursor.getString(COL_IDX_THUMBPATH);
        msg.time = cursor.getLong(COL_IDX_TIME);
        return msg;
    }

    /**
     * Inserts one message and returns its new row id, which is also set into msg.id. Returns -1
     * when the chat is not a group, a row with the same time and uid exists, or insert returns
     * null. Throws IllegalArgumentException for chatId 0 or for a status other than STATUS_READED,
     * STATUS_UNREADED or STATUS_LOCAL_DELETE.
     */
    public static long saveMessage(Context context, YYMessage msg) {
        long result = -1;

        if (msg.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        if ((msg.status != YYMessage.STATUS_READED) && (msg.status != YYMessage.STATUS_UNREADED) && (msg.status != YYMessage.STATUS_LOCAL_DELETE)) {
            throw new IllegalArgumentException("msg status is error for this table(" + msg.status + ")");
        }
        // 只存储群消息
        if (ChatUtils.isGroupChat(msg.chatId) && !isGroupMessageExist(context, msg)) {
            // No _id is put; the new row's id comes back in the Uri that insert returns.
            ContentValues value = new ContentValues();
            value.put("chat_id", Long.valueOf(msg.chatId));
            value.put("uid", Integer.valueOf(msg.uid));
            value.put("seq", Integer.valueOf(msg.seq));
            value.put("direction", Integer.valueOf(msg.direction));
            value.put("status", Integer.valueOf(msg.status));
            value.put("content", msg.content);
            value.put("path", msg.path);
            value.put("thumb_path", msg.thumbPath);
            value.put("time", Long.valueOf(msg.time));
            Uri contentUri = null;
            contentUri = context.getContentResolver().insert(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, value);
            if (contentUri != null) {
                // parseId reads the last path segment of the Uri as the row id.
                result = ContentUris.parseId(contentUri);
                msg.id = result;
            }
        }

        return result;
    }

    /**
     * Saves the messages one at a time through saveMessage, so each one gets the same checks, and
     * an IllegalArgumentException from one message stops the rest. The chatId argument only gates
     * the loop, while each message's own chatId is what gets stored. Null or empty vectors and
     * non-group chats do nothing.
     */
    public static void saveMessage(Context context, Vector<YYMessage> msgs, long chatId) {

        if (msgs == null || msgs.size() == 0) {
            return;
        }
        // 只存储群消息
        if(!ChatUtils.isGroupChat(chatId)) {
            return;
        }
        for (int i = 0; i < msgs.size(); i++) {
            saveMessage(context, msgs.elementAt(i));
        }
    }


    /**
     * Overwrites every column of row msg.id in one batch. A null context is a no-op. Exceptions
     * from applyBatch are passed on to the caller.
     */
    public static void update(Context context, YYMessage msg) throws RemoteException, OperationApplicationException, InvalidDataException {
        if (context == null) {
            return;
        }

        // chatId 0 is rejected as in saveMessage, but the status check is not repeated here.
        if (msg.chatId == 0) {
            throw new IllegalArgumentException("Chat id must not be 0!");
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // The update targets only row msg.id through the id URI, and every column is written, so
        // null path or thumbPath values overwrite what is stored.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_ID_URI_BASE, msg.id));
        builder = builder.withValue("chat_id", Long.valueOf(msg.chatId));
        builder = builder.withValue("uid", Integer.valueOf(msg.uid));
        builder = builder.withValue("seq", Integer.valueOf(msg.seq));
        builder = builder.withValue("direction", Integer.valueOf(msg.direction));
        builder = builder.withValue("status", Integer.valueOf(msg.status));
        builder = builder.withValue("content", msg.content);
        builder = builder.withValue("path", msg.path);
        builder = builder.withValue("thumb_path", msg.thumbPath);
        builder = builder.withValue("time", Long.valueOf(msg.time));
        operationList.add(builder.build());
        // A RuntimeException from the batch is rethrown wrapped in OperationApplicationException,
        // so callers see it as that checked type.
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.serverhistory", operationList);
        } catch (RuntimeException e) {
            throw new OperationApplicationException(e);
        }
    }

    /**
     * Replaces only the content column of row msgId. A null context is a no-op, and batch failures
     * are printed rather than thrown.
     */
    public static void updateMessageContent(Context context, long msgId, String content) {
        if (context == null) {
            return;
        }

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_ID_URI_BASE, msgId));
        builder = builder.withValue("content", content);
        operationList.add(builder.build());
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.serverhistory", operationList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a row with the same time and uid exists in any chat, since chat_id is not in the
     * selection. A query that throws or returns null counts as not existing, so saveMessage then
     * inserts.
     */
    private static boolean isGroupMessageExist (Context context, YYMessage msg) {

        Cursor c = null;

        try {
            c = context.getContentResolver().query(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, null,
                    "time = ? AND uid = ?" ,
                    new String[] {
                            String.valueOf(msg.time),
                            String.valueOf(msg.uid)},
                    null);
        } catch (Exception e) {
        }

        boolean result = (c != null && c.getCount() != 0) ? true : false;

        if(c != null) {
            c.close();
        }

        return result;
    }

    /**
     * Inserts all messages in one batch without the status, group or duplicate checks that
     * saveMessage makes. Exceptions from applyBatch are passed on to the caller.
     */
    public static void insertMessagesWithoutCheck(Context context, Vector<YYMessage> msgs, long chatId) throws RemoteException, OperationApplicationException {

        if (msgs == null || msgs.size() <= 0) {
            return;
        }

        // All inserts go into one list sent in a single applyBatch call, and msg.id is not filled
        // in from the results.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        Iterator<YYMessage> iter = msgs.iterator();

        while (iter.hasNext()) {
            YYMessage msg = iter.next();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI);
            builder = builder.withValue("chat_id", Long.valueOf(msg.chatId));
            builder = builder.withValue("uid", Integer.valueOf(msg.uid));
            builder = builder.withValue("seq", Integer.valueOf(msg.seq));
            builder = builder.withValue("direction", Integer.valueOf(msg.direction));
            builder = builder.withValue("status", Integer.valueOf(msg.status));
            builder = builder.withValue("content", msg.content);
            builder = builder.withValue("path", msg.path);
            builder = builder.withValue("thumb_path", msg.thumbPath);
            builder = builder.withValue("time", Long.valueOf(msg.time));
            operationList.add(builder.build());
        }

        // As in update, a RuntimeException is wrapped in OperationApplicationException before
        // reaching the caller.
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.serverhistory", operationList);
        } catch (RuntimeException e) {
            throw new OperationApplicationException(e);
        }
    }

    /**
     * Loads the message whose _id is msgId, or returns null when none matches or the query fails.
     */
    public static YYMessage messageById(Context context, long msgId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, null,
                    "_id = ?",
                    new String[] {
                            String.valueOf(msgId)},
                    null);
        } catch (Exception e) {
        }

        YYMessage msg = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                msg = ServerHistoryMsgUtils.cursor2data(cursor);
            }
            cursor.close();
        }
        return msg;
    }

    /**
     * Returns the newest read message of msg.chatId with a time strictly between startTs and
     * endTs. For example, with startTs 100 and endTs 200, messages at 150 and 199 give the one at
     * 199, and one at exactly 200 is skipped. The sort string carries "limit 1", so at most one
     * row comes back, and the result is null when nothing matches or the query fails.
     */
    public static YYMessage getYYUnionLastMessage(Context context, YYUnionMessage msg) {

        YYMessage result = null;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, null,
                    "chat_id = ? AND " +
                    "time < ? AND " +
                    "time > ? AND " +
                    "status = ? ",
                    new String[] {
                            String.valueOf(msg.chatId),
                            String.valueOf(msg.endTs),
                            String.valueOf(msg.startTs),
                            String.valueOf(YYMessage.STATUS_READED)},
                    "time DESC limit 1");

        } catch (Exception e) {
        }

        if (null != c) {
            if (c.moveToFirst()) {
                result = cursor2data(c);
            }
            c.close();
        }
        return result;
    }

    /**
     * Deletes every row of one chat; a null context is a no-op.
     */
    public static void clearByChatId(Context context, long chatId) {
        if (context != null) {
            context.getContentResolver().delete(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, "chat_id = ?", new String[] {String.valueOf(chatId)});
        }
    }

    /**
     * Deletes all rows, since a null selection matches every row.
     */
    public static void clear(Context context) {
        if (context != null) {
            context.getContentResolver().delete(ServerHistoryProvider.SERVER_MESSAGE_CONTENT_URI, null, null);
        }
    }
}
