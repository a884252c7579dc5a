/*
 * Stores, pages, deletes and updates comment rows in the SQLite table vr98_reply, keyed by replyId
 * and ordered by replyTime. Each database method opens the handle through YYCallDatabaseFactory
 * into the shared static db field, runs one hand-built statement per ReplyBean and closes the
 * handle. The insert, delete and update methods return early on an empty list and rethrow open
 * failures as OperationApplicationException. They only print failures of single statements, so
 * callers cannot tell which rows were written.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.ReplyBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

/**
 * 资讯评论
 */
public class VrReplyUtils {

    /**
     * Reassigned by each method from the factory and closed when that method finishes.
     */
    private static SQLiteDatabase db;

    // 转义单引号，避免拼接的SQL语句被破坏
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Null becomes the bare keyword NULL; any other value becomes an escaped, single-quoted
     * literal.
     */
    private static String quote(Object value) {
        return value == null ? "NULL" : "'" + escape(value) + "'";
    }
    
    /**
     * 插入评论
     */
    public static void insertReplies(Context context, ArrayList<ReplyBean> replyBeanArrayList) throws RemoteException, OperationApplicationException {
        // An empty list returns before the database is opened.
        if (replyBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e);
        }
        for (int i = 0; i < replyBeanArrayList.size(); i++) {
            ReplyBean replyInfo = replyBeanArrayList.get(i);
            // A row that conflicts with an existing unique key is replaced, so inserting such a
            // reply again overwrites the stored one.
            String sqlPrefix = "INSERT OR REPLACE INTO vr98_reply(replyId, content, noteTitle, replyTime) ";
            // replyTime is written unquoted, as a number, and the other values as quoted text; a null
            // content or noteTitle as SQL NULL.
            String sqlSub = "VALUES('" + escape(replyInfo.getReplyId()) + "', " + quote(replyInfo.getContent()) + ", " + quote(replyInfo.getNoteTitle()) + ", " + replyInfo.getReplyTime() + ")";
            String sql = sqlPrefix + sqlSub;
            Log.d("sql = ", sql);
            // Statements run one at a time without a transaction; a failing row is printed and the
            // remaining rows still run.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }
    
    /**
     * 查询评论列表
     */
    public static ArrayList<ReplyBean> queryReplies(Context context, long lastTime,int pageSize) {
        ArrayList<ReplyBean> resultArrayList = new ArrayList<>();
            // A null context returns an empty list.
            if (context != null) {
                String subSql;
                // lastTime 0 gives the newest page; otherwise only replies with replyTime strictly
                // below lastTime are returned, e.g. below the replyTime of the last reply already
                // shown.
                if (lastTime==0) {
                subSql = "";
                } else {
                    subSql = "WHERE replyTime < " + lastTime + " ";
                }
                // pageSize becomes the LIMIT, so 10 yields at most ten rows, newest first.
                String sql = "SELECT * FROM vr98_reply " + subSql+ "ORDER BY replyTime DESC LIMIT " + pageSize;
                Cursor cursor = null;
                try {
                    YYCallDatabaseFactory.Init(context);
                    db = YYCallDatabaseFactory.getDatabase();
                    cursor = db.rawQuery(sql, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                }
                // When a cursor was obtained, the handle is closed after reading it.
                if (cursor != null) {
                    int size = cursor.getCount();
                    Log.d("size>>>>>>1", size + "");
                    if (size > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < size; i++) {
                            ReplyBean replyInfo = new ReplyBean();
                            replyInfo.setReplyId(cursor.getString(cursor.getColumnIndex("replyId")));
                            replyInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            replyInfo.setNoteTitle(cursor.getString(cursor.getColumnIndex("noteTitle")));
                            // replyTime is read as a long; the other columns are read as strings.
                            replyInfo.setReplyTime(cursor.getLong(cursor.getColumnIndex("replyTime")));
                            resultArrayList.add(replyInfo);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    db.close();
                }
            }
        return resultArrayList;
    }

    /**
     * 删除评论
     */
    public static void deleteReplies(Context context, ArrayList<ReplyBean> replyBeanArrayList) throws RemoteException, OperationApplicationException {
        if (replyBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e);
        }
        // All DELETE statements are built before any runs; replyId is compared as quoted text.
        String[] sqls = new String[replyBeanArrayList.size()];
        for (int i = 0; i < replyBeanArrayList.size(); i++) {
            ReplyBean replyBean = replyBeanArrayList.get(i);
            String sql = "DELETE FROM vr98_reply WHERE replyId = '" + escape(replyBean.getReplyId()) + "'";
            sqls[i] = sql;
        }
        for (int i = 0; i < sqls.length; i++) {
            String sql = sqls[i];
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }
    
    /**
     * 修改数据库的数据
     */
    public static void updateReplies(Context context, ArrayList<ReplyBean> replyBeanArrayList) throws RemoteException, OperationApplicationException {
        if (replyBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e);
        }
        String[] sqls = new String[replyBeanArrayList.size()];
        for (int i = 0; i < replyBeanArrayList.size(); i++) {
            ReplyBean replyBean = replyBeanArrayList.get(i);
            // content, noteTitle and replyTime are all overwritten for the matching replyId; a
            // replyId with no row changes nothing.
            String sql = "UPDATE vr98_reply SET content = " + quote(replyBean.getContent()) + ", noteTitle = " + quote(replyBean.getNoteTitle()) + 
                    ", replyTime = " + replyBean.getReplyTime() + " WHERE replyId = '" + escape(replyBean.getReplyId()) + "'";
            sqls[i] = sql;
        }
        for (int i = 0; i < sqls.length; i++) {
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
