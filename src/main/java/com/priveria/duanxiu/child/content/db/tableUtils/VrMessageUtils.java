/*
 * Keeps app messages in the vr98_message table, with columns msgId, content, jumpUrl and addTime.
 * insertMessages, updateMessages and deleteMessages each take a list of MessageBean and run one
 * SQL statement per item, keyed by msgId; queryMessages pages through rows newest first by
 * addTime. Each method initialises YYCallDatabaseFactory with the context, stores the handle in
 * the static db field and closes it when done. Text values, msgId included, go through quote,
 * while addTime is written as a plain number.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.MessageBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class VrMessageUtils {

    /**
     * Shared by all methods. Each call overwrites and closes it, so it holds nothing from one call
     * to the next.
     */
    private static SQLiteDatabase db = null;

    /**
     * 将字符串转义为SQL字符串字面量，null写为SQL NULL
     */
    private static String quote(String value) {
        // sqlEscapeString adds surrounding single quotes and doubles inner ones, e.g. it's becomes
        // 'it''s'. A null value is written as unquoted NULL.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * 往消息表中插入数据
     * @param messageBeanArrayList
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void insertMessages(Context context, ArrayList<MessageBean> messageBeanArrayList)
            throws RemoteException,
            OperationApplicationException {

        // An empty list returns without opening the database. A failure to open is rethrown as
        // OperationApplicationException.
        if (!messageBeanArrayList.isEmpty()) {

            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            for (int i = 0; i < messageBeanArrayList.size(); ++i) {
                MessageBean messageBean = messageBeanArrayList.get(i);
                final String sqlHead = "INSERT OR REPLACE INTO vr98_message(msgId, content, jumpUrl, addTime) ";
                // msgId is turned into text with String.valueOf and then quoted, so it is stored
                // and later matched as a string literal, e.g. m12 becomes 'm12'.
                final String sqlValue = "VALUES(" + quote(String.valueOf(messageBean.getMsgId())) + ", " + quote(messageBean.getContent())
                        + ", " + quote(messageBean.getJumpUrl()) + ", " + messageBean.getAddTime() + ")";
                String sql = sqlHead + sqlValue;
                Log.d("sql = ", sql);
                // A failing row is only printed. The other rows are still inserted, and the caller
                // gets no exception.
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();
        }
    }

    /**
     * 根据消息添加的时间条件，从db里查询vr98_message表中的记录
     * 如果addTime = 0 则从数据库中取出最新的limit条记录
     * 如果addTime != 0 则取出添加时间早于addTime的最新的limit条记录
     * @param addTime
     * @param limit
     * @return
     */
    public static ArrayList<MessageBean> queryMessages(Context context, long addTime, int limit) {
        ArrayList<MessageBean> resultArrayList = new ArrayList<>();
        // A null context returns the empty list without touching the database.
        if (null != context) {

            String limitSql = "";
            if (addTime == 0) {
                limitSql = "";
            } else {
                limitSql = "WHERE addTime < " + addTime + " ";
            }
            // Example: addTime 5000 with limit 10 gives SELECT * FROM vr98_message WHERE addTime <
            // 5000 ORDER BY addTime DESC LIMIT 10. addTime 0 drops the WHERE clause and returns
            // the newest 10 rows.
            String sql = "SELECT * FROM vr98_message "+limitSql+"ORDER BY addTime DESC LIMIT " + limit;
            Cursor cursor = null;
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != cursor) {
                int size = cursor.getCount();

                Log.d("size>>>>>>1", "" + size);
                if (size > 0) {
                    cursor.moveToFirst();
                    // Rows are read newest first, one per getCount, with msgId read back as a
                    // string.
                    for (int i = 0; i < size; i++) {
                        MessageBean messageBean = new MessageBean();
                        messageBean.setMsgId(cursor.getString(cursor
                                .getColumnIndex("msgId")));
                        messageBean.setContent(cursor.getString(cursor
                                .getColumnIndex("content")));
                        messageBean.setJumpUrl(cursor.getString(cursor
                                .getColumnIndex("jumpUrl")));
                        messageBean.setAddTime(cursor.getLong(cursor
                                .getColumnIndex("addTime")));
                        resultArrayList.add(messageBean);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // Closing outside the cursor block releases the handle even when rawQuery threw after
            // the database was obtained.
            if (db != null) {
                db.close();
            }
        }
        return resultArrayList;
    }

    /**
     * 从消息表中批量删除messageBeanArrayList列表数据
     * @param messageBeanArrayList
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void deleteMessages(Context context, ArrayList<MessageBean> messageBeanArrayList)
            throws RemoteException,
            OperationApplicationException {

        if (!messageBeanArrayList.isEmpty()) {

            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            int size = messageBeanArrayList.size();
            String[] sqls = new String[size];

            for (int i = 0; i < size; ++i) {
                MessageBean messageBean = messageBeanArrayList.get(i);

                // Matches msgId in the same quoted text form that insertMessages writes. A msgId
                // with no row deletes nothing and raises no error.
                String sql = "DELETE FROM vr98_message WHERE msgId = " + quote(String.valueOf(messageBean.getMsgId()));
                sqls[i] = sql;
            }
            // Statements run in order without a transaction. A failing delete is only printed, and
            // the remaining ones still run.
            for (int i = 0; i < sqls.length; ++i) {
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();
        }
    }

    /**
     * 将List中的数据更新到数据库中
     * @param messageBeanArrayList
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void updateMessages(Context context, ArrayList<MessageBean> messageBeanArrayList)
            throws RemoteException,
            OperationApplicationException {

        if (!messageBeanArrayList.isEmpty()) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            int size = messageBeanArrayList.size();
            String[] sqls = new String[size];

            for (int i = 0; i < size; ++i) {
                MessageBean messageBean = messageBeanArrayList.get(i);

                // Rewrites content, jumpUrl and addTime of the row with the same quoted msgId. If
                // no row has that msgId, nothing changes and no error is raised, so the update
                // never inserts a new row.
                String sql = "UPDATE vr98_message SET "+"content = " + quote(messageBean.getContent()) + ", "
                        + "jumpUrl = " + quote(messageBean.getJumpUrl()) + ", "
                        + "addTime = " + messageBean.getAddTime() + " "
                        + "WHERE msgId = " + quote(String.valueOf(messageBean.getMsgId()));
                sqls[i] =  sql;
            }

            // As in deleteMessages, each statement runs on its own, and a failure is printed
            // without stopping the loop or reaching the caller.
            for (int i = 0; i < sqls.length; ++i) {
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.close();
        }
    }


}
