/*
 * Reads and writes the app's call records through the call-log content provider, converting
 * between cursor rows or ContentValues and YYCallRecord objects. Single-row insert, update and
 * delete go through one-operation applyBatch calls addressed by the row id, while bulk writes,
 * read-marking and the other deletes use resolver bulkInsert, update and delete with where
 * clauses. Reads turn rows into records with cursor2data or return a single count(*) value.
 * Deleting records of the system-phone type also deletes platform CallLog rows, using the stored
 * cb_bill_id as the platform _id. The top-pinning helper at the end writes straight to the
 * calls_top table through the database factory rather than through the provider.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.CallLog;
import android.text.TextUtils;

import com.priveria.duanxiu.child.calllog.CombinedCallLog;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.duanxiu.child.datatypes.YYCallRecord;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.CallLogProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static helpers and constants, with no shared state; update and delete address rows by the
 * record's id field, which insert fills in or a query supplies.
 */
public class CallRecordUtils {

    /**
     * Positional indexes read by cursor2CallRecordWithName; the cursor it receives must expose
     * columns in exactly this order, because a changed projection order would silently fill the
     * wrong fields.
     */
    public static final int IDX_COLUMN_ID = 0;
    public static final int IDX_COLUMN_TYPE = 1;
    public static final int IDX_COLUMN_DIRECTION = 2;
    public static final int IDX_COLUMN_DATE = 3;
    public static final int IDX_COLUMN_DURATION = 4;
    public static final int IDX_COLUMN_IS_READ = 5;
    public static final int IDX_COLUMN_END_REASON = 6;
    public static final int IDX_COLUMN_UID = 7;
    public static final int IDX_COLUMN_CHAT_ID = 8;
    public static final int IDX_COLUMN_SEQ = 9;
    public static final int IDX_COLUMN_NETWORK = 10;
    public static final int IDX_COLUMN_TRAFFIC_STAT = 11;
    public static final int IDX_COLUMN_CB_BILL_ID = 12;

    /**
     * Positions 13 to 25 follow the record columns and supply the contact-side fields (name, icon,
     * phone, lookup key and so on) that cursor2data never reads.
     */
    public static final int IDX_CALLLOG_COL_NAME = 13;
    public static final int IDX_CALLLOG_COL_HEAD_ICON = 14;
    public static final int IDX_CALLLOG_COL_REMARK = 15;
    public static final int IDX_CALLLOG_COL_PHONE = 16;
    public static final int IDX_CALLLOG_COL_GENDER = 17;
    public static final int IDX_CALLLOG_COL_CONTACT_ID = 18;
    public static final int IDX_CALLLOG_COL_PHONE_TYPE = 19;
    public static final int IDX_CALLLOG_COL_PHONE_TYPE_LABEL = 20;
    public static final int IDX_CALLLOG_COL_LOOKUP_KEY = 21;
    public static final int IDX_CALLLOG_COL_UNFORMATT_PHONE = 22;
    public static final int IDX_CALLLOG_COL_PHONE_COUNT = 23;
    public static final int IDX_CALLLOG_COL_FRIEND = 24;
    public static final int IDX_CALLLOG_COL_CALLSPHONE = 25;

    /**
     * Looks each column up by name, so it works on any cursor that contains all these columns in
     * any order, such as the full-row queries (null projection) elsewhere in this class.
     */
    public static YYCallRecord cursor2data(Cursor c) {
        YYCallRecord record = new YYCallRecord();
        record.id = c.getLong(c.getColumnIndex("_id"));
        record.callType = c.getInt(c.getColumnIndex("type"));
        record.direction = c.getInt(c.getColumnIndex("direction"));
        record.time = c.getLong(c.getColumnIndex("date"));
        record.duration = c.getInt(c.getColumnIndex("duration"));
        // Only a stored value of exactly 1 reads as true; 0 or any other number gives an unread
        // record.
        record.isRead = (c.getInt(c.getColumnIndex("is_read")) == 1);
        record.endreason = c.getInt(c.getColumnIndex("end_reason"));
        record.uid = c.getInt(c.getColumnIndex("uid"));
        record.chatId = c.getLong(c.getColumnIndex("chat_id"));
        record.seq = c.getInt(c.getColumnIndex("seq"));
        record.network_type = c.getInt(c.getColumnIndex("network"));
        record.traffictotal = c.getLong(c.getColumnIndex("traffic_stat"));
        record.billCallId = c.getString(c.getColumnIndex("cb_bill_id"));
        record.phoneNumber = c.getString(c.getColumnIndex("cb_format_phone"));
        record.originPhone = c.getString(c.getColumnIndex("phone"));
        // is_put_top is stored by insert but not read back; every record built here starts with
        // isPutTop 0.
        record.isPutTop = 0;
        // A row stored with chat_id 0 but a nonzero uid gets a chat id derived from the uid
        // through ChatUtils.genChatIdByUid; a row with uid 0 keeps chatId 0.
        if (record.chatId == 0 && record.uid != 0) {
            record.chatId = ChatUtils.genChatIdByUid(record.uid);
        }
        return record;
    }

    /**
     * Reads by fixed position rather than by name, so it only fits queries whose projection
     * matches the IDX_ constants above; it also fills contact fields and phoneCount, which
     * cursor2data leaves unset.
     */
    public static YYCallRecord cursor2CallRecordWithName(Cursor c) {
        YYCallRecord cb = new YYCallRecord();
        cb.id = c.getLong(IDX_COLUMN_ID);
        cb.callType = c.getInt(IDX_COLUMN_TYPE);
        cb.direction = c.getInt(IDX_COLUMN_DIRECTION);
        cb.time = c.getLong(IDX_COLUMN_DATE);
        cb.duration = c.getInt(IDX_COLUMN_DURATION);
        cb.isRead = (c.getInt(IDX_COLUMN_IS_READ) == 1);
        cb.endreason = c.getInt(IDX_COLUMN_END_REASON);
        cb.uid = c.getInt(IDX_COLUMN_UID);
        cb.chatId = c.getLong(IDX_COLUMN_CHAT_ID);
        cb.seq = c.getInt(IDX_COLUMN_SEQ);
        cb.network_type = c.getInt(IDX_COLUMN_NETWORK);
        cb.traffictotal = c.getLong(IDX_COLUMN_TRAFFIC_STAT);
        cb.billCallId = c.getString(IDX_COLUMN_CB_BILL_ID);
        cb.userName = c.getString(IDX_CALLLOG_COL_NAME);
        cb.headIconUrl = c.getString(IDX_CALLLOG_COL_HEAD_ICON);
        cb.phoneNumber = c.getString(IDX_CALLLOG_COL_PHONE);
        cb.gender = c.getString(IDX_CALLLOG_COL_GENDER);
        cb.remark = c.getString(IDX_CALLLOG_COL_REMARK);
        cb.contactId = c.getLong(IDX_CALLLOG_COL_CONTACT_ID);
        cb.phoneType = c.getInt(IDX_CALLLOG_COL_PHONE_TYPE);
        cb.phoneTypeLabel = c.getString(IDX_CALLLOG_COL_PHONE_TYPE_LABEL);
        cb.lookupKey = c.getString(IDX_CALLLOG_COL_LOOKUP_KEY);
        cb.originPhone = c.getString(IDX_CALLLOG_COL_UNFORMATT_PHONE);
        // When the unformatted-phone column is null or empty, the phone from position 25 is used
        // instead.
        if (TextUtils.isEmpty(cb.originPhone)) {
            cb.originPhone = c.getString(IDX_CALLLOG_COL_CALLSPHONE);
        }
        cb.phoneCount = c.getInt(IDX_CALLLOG_COL_PHONE_COUNT);
        cb.isPutTop = 0;
        if (cb.chatId == 0 && cb.uid != 0) {
            cb.chatId = ChatUtils.genChatIdByUid(cb.uid);
        }
        return cb;
    }

    /**
     * Returns without writing when context is null; otherwise sends a one-operation batch whose
     * values mirror the columns cursor2data reads, plus is_put_top.
     */
    public static void insert(Context context, YYCallRecord data) throws RemoteException, OperationApplicationException {
        if (context == null) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation
                .newInsert(CallLogProvider.CALLLOG_CONTENT_URI)
                .withValue("type", data.callType)
                .withValue("direction", data.direction)
                .withValue("date", data.time)
                .withValue("duration", data.duration)
                .withValue("is_read", data.isRead ? 1 : 0)
                .withValue("end_reason", data.endreason)
                .withValue("uid", data.uid)
                .withValue("chat_id", data.chatId)
                .withValue("seq", data.seq)
                .withValue("network", data.network_type)
                .withValue("traffic_stat", data.traffictotal)
                .withValue("cb_bill_id", data.billCallId)
                .withValue("cb_format_phone", data.phoneNumber)
                .withValue("is_put_top", data.isPutTop)
                .withValue("phone", data.originPhone)
                .build());
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.calllog", ops);
            // The batch holds one operation, so results[0] is its row URI; parseId takes its
            // trailing numeric segment and stores it as data.id, which later update and delete
            // calls use to address the row.
            data.id = ContentUris.parseId(results[0].uri);
        } catch (RuntimeException e) {
            throw new OperationApplicationException(e);
        }
    }

    /**
     * Writes all records in one resolver call with the same columns as insert, but does not check
     * context, does not write the new row ids back into the records, and drops any exception.
     */
    public static void bulkInsert(Context context, List<YYCallRecord> datas){
        // index starts at -1 and is incremented before use, so the first record lands in slot 0
        // and each slot of the list-sized array gets filled.
        int index = -1;
        ContentValues[] childValues = new ContentValues[datas.size()];
        for (YYCallRecord data : datas) {
            ++index;
            childValues[index] = new ContentValues();
            childValues[index].put("type", data.callType);
            childValues[index].put("direction", data.direction);
            childValues[index].put("date", data.time);
            childValues[index].put("duration", data.duration);
            childValues[index].put("is_read", data.isRead ? 1 : 0);
            childValues[index].put("end_reason", data.endreason);
            childValues[index].put("uid", data.uid);
            childValues[index].put("chat_id", data.chatId);
            childValues[index].put("seq", data.seq);
            childValues[index].put("network", data.network_type);
            childValues[index].put("traffic_stat", data.traffictotal);
            childValues[index].put("cb_bill_id", data.billCallId);
            childValues[index].put("cb_format_phone", data.phoneNumber);
            childValues[index].put("is_put_top", data.isPutTop);
            childValues[index].put("phone", data.originPhone);
        }
        try {
            context.getContentResolver().bulkInsert(CallLogProvider.CALLLOG_CONTENT_URI, childValues);
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the row at user.id with every column except phone, which keeps its stored value;
     * user.id must therefore come from insert or a query.
     */
    public static void update(Context context, YYCallRecord user) throws RemoteException, OperationApplicationException {
        if (context == null) {
            return;
        }
        // A record needs a chat id or a formatted phone; for example chatId 0 with phone "" throws
        // before any provider call, while chatId 0 with phone "123" proceeds.
        if (user.chatId == 0 && TextUtils.isEmpty(user.phoneNumber)) {
            throw new IllegalArgumentException("chat id  or phone number should not be 0");
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation
                .newUpdate(ContentUris.withAppendedId(CallLogProvider.CALLLOG_CONTENT_ID_URI_BASE, user.id))
                .withValue("type", user.callType)
                .withValue("direction", user.direction)
                .withValue("date", user.time)
                .withValue("duration", user.duration)
                .withValue("is_read", user.isRead ? 1 : 0)
                .withValue("end_reason", user.endreason)
                .withValue("uid", user.uid)
                .withValue("chat_id", user.chatId)
                .withValue("seq", user.seq)
                .withValue("network", user.network_type)
                .withValue("traffic_stat", user.traffictotal)
                .withValue("cb_bill_id", user.billCallId)
                .withValue("cb_format_phone", user.phoneNumber)
                .withValue("is_put_top", user.isPutTop)
                .build());
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.calllog", ops);
        } catch (RuntimeException e) {
            throw new OperationApplicationException(e);
        }
    }

    /**
     * True when at least one row has the given cb_bill_id; a failed query leaves cursor null and
     * yields false.
     */
    public static boolean isPhoneCallRecordExist(Context context, String billCallId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
                null, "cb_bill_id = ? ",
                new String[]{billCallId}, null);
        } catch (Exception e) {
        }
        boolean isExist = (cursor != null && 0 != cursor.getCount());
        if (cursor != null) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Looks only at the five most recent rows (highest _id first) with end_reason Missed for this
     * uid and compares each row's seq with drscId, so an older missed record with the same seq is
     * not found.
     */
    public static boolean isP2pMissCallDsrcIdExist(Context context, int uid, int drscId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
                    null, "end_reason = ? AND uid = ?",
                    new String[]{ String.valueOf(YYCallRecord.Missed), String.valueOf(uid) }, "_id DESC limit 5");
        } catch (Exception e) {
        }

        boolean isExist = false;
        // On an Android cursor, isAfterLast is true when the result has no rows, so the loop is
        // skipped for an empty result.
        if (cursor != null && !cursor.isAfterLast()) {
            while (cursor.moveToNext()) {
                YYCallRecord callRecord = cursor2data(cursor);
                if (callRecord.seq == drscId) {
                    isExist = true;
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isExist;
    }

    /**
     * Applies the same chat-id-or-phone check as update, then deletes the row at user.id; provider
     * failures are printed rather than rethrown, and the platform deletion below runs even if the
     * app-side delete failed.
     */
    public static void delete(Context context, YYCallRecord user) {
        if (context == null) {
            return;
        }
        if (user.chatId == 0 && TextUtils.isEmpty(user.phoneNumber)) {
            throw new IllegalArgumentException("chat id  or phone number should not be 0");
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation
                .newDelete(ContentUris.withAppendedId(CallLogProvider.CALLLOG_CONTENT_ID_URI_BASE, user.id))
                .build());
        try {
            context.getContentResolver().applyBatch("com.priveria.duanxiu.provider.calllog", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // system call records also have to be removed from the system call log
        if(user.callType == YYCallRecord.TYPE_SYS_PHONE){
            // For these records the code treats billCallId as the platform call-log row id.
            deleteSysCallLogById(context, user.billCallId);
        }
    }

    /**
     * Does nothing for a null context or empty id; a deleted count other than 1 only logs a
     * warning, and any exception from the platform provider, such as a missing call-log
     * permission, is caught.
     */
    public static void deleteSysCallLogById(Context context, String id){
        if(context == null || TextUtils.isEmpty(id)){
            return;
        }
        Log.i("mark", "deleting syscall :" + id);
        try {
            int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{id});
            if (count != 1) {
                com.priveria.yy.sdk.util.Log.w("yysdk-app", "deleteCallLog fail:" + id);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes everything for a contact: rows matched by phone first, then rows with this chat id
     * when it is nonzero; with chatId 0 only phone matches go, and with an empty phone only
     * chat-id matches go.
     */
    public static void deleteRecords(Context context, long chatId, String phone){
        if(context == null){
            return;
        }

        // Runs first because it reads cb_bill_id from app rows to find the platform rows to
        // remove; deleting app rows by chat id first could remove those rows before their platform
        // ids were collected.
        deleteSysCallRecordsByPhone(context, phone);

        //app p2p
        if(chatId != 0){
            deleteRecords(context, chatId);
        }
    }

    /**
     * Throws for chat id 0; the public overload only calls it with a nonzero id, so that path
     * never throws.
     */
    private static void deleteRecords(Context context, long chatid) {
        if (context == null) {
            return;
        }
        if (chatid == 0) {
            throw new IllegalArgumentException("chat id should not be 0");
        }
        try {
            context.getContentResolver().delete(CallLogProvider.CALLLOG_CONTENT_URI, "chat_id = ?", new String[]{String.valueOf(chatid)});
        } catch (Exception e) {
        }
    }

    /**
     * Deletes app rows whose formatted phone matches exactly; an empty phone is a no-op.
     */
    private static void deleteRecordsByPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            context.getContentResolver().delete(CallLogProvider.CALLLOG_CONTENT_URI, "cb_format_phone=?", new String[]{phone});
        } catch (Exception e) {
        }
    }

    /**
     * Collects the bill ids of system-type rows for this phone, deletes those ids from the
     * platform call log in one IN delete, and then always deletes the app rows for the phone, even
     * when the query failed or found nothing.
     */
    private static void deleteSysCallRecordsByPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }

        //delete sys callog
        Cursor cursor = null;
        List<String> needDels = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
        new String[] { "cb_bill_id" }, "cb_format_phone=? AND type=? ",
        new String[]{ phone, String.valueOf(YYCallRecord.TYPE_SYS_PHONE) }, null);
        } catch (Exception e) {
        }
        // The do/while(false) block lets each break skip straight to the app-row deletion after
        // the loop.
        do {
            if(cursor == null){
                break;
            }
            needDels = new ArrayList<>();
            int SYS_CALLLOG_IDX = cursor.getColumnIndex("cb_bill_id");
            while (cursor.moveToNext()) {
                String id = cursor.getString(SYS_CALLLOG_IDX);
                // Empty bill ids are left out so they never enter the IN list.
                if (!TextUtils.isEmpty(id)) {
                    needDels.add(id);
                }
            }
            cursor.close();
            if(needDels.isEmpty()){
                needDels = null;
                break;
            }

            // For ids "12" and "40" this builds " IN (12, 40)", giving the where clause "_id IN
            // (12, 40)"; a separator is appended only while index < size, so there is none after
            // the last id.
            StringBuilder where = new StringBuilder(" IN (");
            int index = 0;
            final int size = needDels.size();
            for (String id : needDels) {
                where.append(id);
                ++index;
                if (index < size) {
                    where.append(", ");
                }
            }
            where.append(")");
            Log.i("mark", "deleting syscall log:" + where.toString());
            try {
                int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id" + where.toString(), null);
                // Fewer deletions than ids, for example when some platform rows no longer exist,
                // are only logged.
                if (count != size) {
                    Log.w("mark", "deleting syscall log fail, expected:" + size + ",actual:" + count);
                }
            } catch (Exception e) {
            }
        }while (false);

        //delete app call log
        deleteRecordsByPhone(context, phone);
    }

    /**
     * Sets user.chatId on the caller's object before inserting; a record with uid 0 and an empty
     * phone is logged and dropped, with no insert and no exception.
     */
    public static void insertWithChatId(Context context, YYCallRecord user, long chatid) throws RemoteException, OperationApplicationException {
        if (user.uid != 0 || !TextUtils.isEmpty(user.phoneNumber)) {
            user.chatId = chatid;
            insert(context, user);
        } else {
            Log.e("mark", "insertWithChatId but 0 uid and empty phoneNumber");
        }
    }

    /**
     * Returns the first matching row converted by cursor2data, or null when no row has this id or
     * the query throws.
     */
    public static YYCallRecord callRecordById(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI, null,
                    "_id = ?", new String[]{String.valueOf(id)}, null);
        } catch (Exception e) {
        }
        YYCallRecord callRecord = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                callRecord = cursor2data(cursor);
            }
            cursor.close();
        }
        return callRecord;
    }

    /**
     * 这里获取所有的数据, 暂时不适用于数据多的情况
     */
    public static List<YYCallRecord> loadYYCallRecord(Context cntxt) {
        Cursor cursor = null;
        try {
            cursor = cntxt.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI, null,
                    null, null, "date DESC");
        } catch (Exception e) {
        }
        // Null means the query failed or returned no cursor, while an empty list means no rows;
        // rows come newest first by date.
        List<YYCallRecord> ret = null;
        if (cursor != null) {
            ret = new ArrayList<YYCallRecord>();
            while (cursor.moveToNext()) {
                YYCallRecord records = cursor2data(cursor);
                ret.add(records);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 这里处理最后结束原因为CONV_ENDREASON_MISS_CALL的和CONV_ENDREASON_OTHER_SIDE_DISCONNECT的
     *
     * @return int
     */
    public static int unreadMissCallNum(Context cntxt) {
        Cursor cursor = null;
        try {
            cursor = cntxt.getContentResolver().query(
                    CallLogProvider.CALLLOG_CONTENT_URI,
                    new String[]{" count (*) AS count "},

                    "(end_reason = ? OR end_reason = ? ) AND (is_read = 0 )",
                    new String[]{String.valueOf(YYCallRecord.Missed),String.valueOf(YYCallRecord.Miss_Group)}, null);
        } catch (Exception e) {
        }
        // Counts unread rows whose end_reason is Missed or Miss_Group; the single count(*) row is
        // read at index 0, and a failed query gives 0.
        int ret = 0;
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Unlike the one-argument overload, this counts every unread row for the chat id whatever its
     * end reason.
     */
    public static int unreadMissCallNum(Context cntxt, long chatid) {
        Cursor cursor = null;
        try {
            cursor = cntxt.getContentResolver().query(
                    CallLogProvider.CALLLOG_CONTENT_URI,
                    new String[]{" count (*) AS count "},
                    "is_read = 0 AND chat_id = ? ",
                    new String[]{String.valueOf(chatid)}, null);
        } catch (Exception e) {
        }
        int ret = 0;
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }
    /*
    * uid and phone number
    * */
    public static int unreadMissCallNum2(Context cntxt, long chatid,String pstn) {
        // Counts unread rows matching the chat id or the formatted phone; a row matching both is
        // still one row and is counted once.
        Cursor cursor = null;
        try {
            cursor = cntxt.getContentResolver().query(
                    CallLogProvider.CALLLOG_CONTENT_URI,
                    new String[]{" count (*) AS count "},
                    "is_read = 0 AND (chat_id = ? OR cb_format_phone = ? )",
                    new String[]{String.valueOf(chatid),pstn}, null);
        } catch (Exception e) {
        }
        int ret = 0;
        if (cursor != null && cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * 将该会话的未读通话记录标记为已读
     */
    public static void updateUnreaded(Context cntxt, long chatid) {
        // Marks rows both read and shown; observers are notified only when at least one row
        // changed, so a chat with nothing unread causes no notification.
        ContentValues vs = new ContentValues();
        vs.put("is_read", 1);
        vs.put("is_show", 1);
        int n = 0;
        try {
            n = cntxt.getContentResolver().update(CallLogProvider.CALLLOG_CONTENT_URI, vs,
                    "chat_id = ? AND is_read = 0 ",
                    new String[]{String.valueOf(chatid)});
            if (n != 0) {
                cntxt.getContentResolver().notifyChange(CallLogProvider.CALLLOG_CONTENT_URI, null);
            }
        } catch (Exception e) {
        }
    }

    public static void updateUnreadedById(Context cntxt, long callId) {
        // Same marking for a single row by id; an already-read row matches nothing and sends no
        // notification.
        ContentValues vs = new ContentValues();
        vs.put("is_read", 1);
        vs.put("is_show", 1);
        int n = 0;
        try {
            n = cntxt.getContentResolver().update(CallLogProvider.CALLLOG_CONTENT_URI, vs,
                    "_id = ? AND is_read = 0 ",
                    new String[]{String.valueOf(callId)});
            if (n != 0) {
                cntxt.getContentResolver().notifyChange(CallLogProvider.CALLLOG_CONTENT_URI, null);
            }
        } catch (Exception e) {
        }
    }

    public static void updateUnreadedByPhone(Context cntxt, String formatPhone) {
        // Unlike the chat and id variants, the where clause has no is_read = 0 filter, so
        // already-read rows for the phone are rewritten too and any match triggers a notification.
        ContentValues vs = new ContentValues();
        vs.put("is_read", 1);
        vs.put("is_show", 1);
        int n = 0;
        try {
            n = cntxt.getContentResolver().update(CallLogProvider.CALLLOG_CONTENT_URI, vs,
                    "cb_format_phone = ?",
                    new String[]{formatPhone});
            if (n != 0) {
                cntxt.getContentResolver().notifyChange(CallLogProvider.CALLLOG_CONTENT_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新当前用户或者号码的未读电话记录
     */
    public static void updateUnreadedByUidAndPhone(Context cntxt, int uid, String formatPhone) {
        // The uid != 0 term keeps a uid of 0 from matching every row stored with uid 0, so only
        // the phone can select rows in that case.
        ContentValues vs = new ContentValues();
        vs.put("is_read", 1);
        vs.put("is_show", 1);
        int n = 0;
        try {
            n = cntxt.getContentResolver().update(CallLogProvider.CALLLOG_CONTENT_URI, vs,
                    "cb_format_phone = ? OR (uid = ? AND uid != 0) ",
                    new String[]{formatPhone, String.valueOf(uid)});
            if (n != 0) {
                cntxt.getContentResolver().notifyChange(CallLogProvider.CALLLOG_CONTENT_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将所有未显示的记录标记为已显示
     */
    public static void clearShowCallCount(Context cntxt) {
        // Sets only is_show, so unread rows stay unread.
        ContentValues vs = new ContentValues();
        vs.put("is_show", 1);
        int n = 0;
        try {
            n = cntxt.getContentResolver().update(CallLogProvider.CALLLOG_CONTENT_URI, vs, "is_show = 0", null);
            if (n != 0) {
                cntxt.getContentResolver().notifyChange(CallLogProvider.CALLLOG_CONTENT_URI, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty phone returns 0 without querying; otherwise counts unread rows with this exact
     * formatted phone.
     */
    public static int queryUnreadCountByCbPhone(Context context, String cbPhone) {
        int unreadCount = 0;
        if(TextUtils.isEmpty(cbPhone)){
            return unreadCount;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
                    new String[]{ " count (*) AS count " },
                    "is_read = 0 AND cb_format_phone = ? ",
                    new String[]{ cbPhone }, null);
        } catch (Exception e) {
        }
        if (cursor != null && cursor.moveToFirst()) {
            unreadCount = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return unreadCount;
    }

    /**
     * Picks the unread counter from the record's identity: uid and phone use chat id OR phone, uid
     * without phone uses chat id alone, and uid 0 uses phone alone, which yields 0 when the phone
     * is empty.
     */
    public static CombinedCallLog callRecord2CombinedCallLog(Context context, YYCallRecord yyCallRecord){
        CombinedCallLog record = new CombinedCallLog();
        record.data = yyCallRecord;
        record.date = yyCallRecord.time;
        if(yyCallRecord.uid != 0) {
            if(!TextUtils.isEmpty(yyCallRecord.phoneNumber)) {
                record.unreadCount = unreadMissCallNum2(context, yyCallRecord.chatId, yyCallRecord.phoneNumber);
            }else{
                record.unreadCount = unreadMissCallNum(context, yyCallRecord.chatId);
            }
        }else{
            record.unreadCount = queryUnreadCountByCbPhone(context, yyCallRecord.phoneNumber);
        }
        record.phone = yyCallRecord.phoneNumber;
        return record;
    }

    /**
     * Returns the newest date among rows whose type column is 3, or 0 when there are none or the
     * query fails; "limit 1" is appended to the sort order so only one row comes back.
     */
    public static long queryLastSysCallLogDate(Context context){
        long date = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
        new String[] {"date"}, "type = 3", null, "date DESC limit 1");
        } catch (Exception e) {
        }
        if(cursor != null){
            if(cursor.moveToFirst()){
                date = cursor.getLong(cursor.getColumnIndex("date"));
            }
            cursor.close();
        }
        return date;
    }

    /**
     * Collects cb_bill_id of every unread row whose type is 3; the result is an empty list, never
     * null, when nothing matches or the query fails.
     */
    public static List<String> queryUnreadSysCallLogs(Context context){
        List<String> unreadSysCallIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLogProvider.CALLLOG_CONTENT_URI,
                    new String[] {"cb_bill_id"}, "type = 3 AND is_read = 0 ", null, null);
        } catch (Exception e) {
        }
        if(cursor != null){
            final int idx = cursor.getColumnIndex("cb_bill_id");
            while (cursor.moveToNext()) {
                unreadSysCallIds.add(cursor.getString(idx));
            }
            cursor.close();
        }
        return unreadSysCallIds;
    }

    /**
     * A top value of 1 inserts a calls_top row with date 0; any other value deletes pinning rows.
     * Both paths go straight to the database, so no content observer is notified here.
     */
    public static void updateCallIsTop(Context context, int uid, String cbFormatPhone, int top){
        if(top == 1){
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("format_phone", cbFormatPhone);
            values.put("date", 0); //时间设为0
            YYCallDatabaseFactory.getDatabase().insert("calls_top", null, values);
        }else{
            String str_where = "";
            String[] whereArgs = null;
            // The uid is formatted into the clause as a decimal and the phone is bound as an
            // argument; uid 42 with "123" gives "uid == 42 or format_phone == ?" with args
            // ["123"], and uid 0 with a null or empty phone leaves str_where empty, so nothing is
            // deleted.
            if(uid != 0 && cbFormatPhone != null && !cbFormatPhone.isEmpty()){
                str_where = String.format("uid == %d or format_phone == ?", uid);
                whereArgs = new String[]{cbFormatPhone};
            }else if(uid != 0){
                str_where = String.format("uid == %d ", uid);
            }else if(cbFormatPhone != null && !cbFormatPhone.isEmpty()){
                str_where = "format_phone == ?";
                whereArgs = new String[]{cbFormatPhone};
            }
            if(!str_where.isEmpty()) {
                YYCallDatabaseFactory.getDatabase().delete("calls_top", str_where, whereArgs);
            }
        }
    }

}
