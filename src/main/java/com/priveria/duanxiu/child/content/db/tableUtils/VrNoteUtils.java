/*
 * Keeps note records in the vr98_note table, keyed for delete and update by noteId. Each method
 * calls Init with the context and then getDatabase, stores the handle in the shared static db
 * field, runs its statements and closes the handle. Insert, delete and update loop over the list
 * with one SQL statement per bean, logging and skipping a failing bean so that the rest still run.
 * The query pages backwards through addTime: newest first, capped at pageSize rows, optionally
 * only those older than a given addTime.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.NoteBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

/**
 * 网志表Utils
 */
public class VrNoteUtils {

    /**
     * Reassigned by every method before use and closed at its end.
     */
    private static SQLiteDatabase db;

    /**
     * 添加多条记录（或覆盖记录）
     *
     * @param context
     * @param noteBeanArrayList
     */
    public static void insertNotes(Context context, ArrayList<NoteBean> noteBeanArrayList) throws RemoteException, OperationApplicationException {
        // An empty list does nothing and opens no connection.
        if (!noteBeanArrayList.isEmpty()) {
            // 插入前 获得数据库的连接
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                // A connection failure is rethrown as OperationApplicationException with the
                // original message.
                throw new OperationApplicationException(e.toString());
            }
            for (int i = 0; i < noteBeanArrayList.size(); i++) {
                NoteBean noteBean = noteBeanArrayList.get(i);
                // INSERT OR REPLACE makes a note that collides with an existing row on a unique or
                // primary key replace that row instead of failing, which gives the
                // insert-or-overwrite behaviour.
                String sql = "INSERT OR REPLACE INTO vr98_note(noteId, title, pic, jumpUrl, fornum, repleyNum, addTime) " +
                        "VALUES(?, ?, ?, ?, ?, ?, ?)";

                Log.d("sql = ", sql);

                try {
                    // Arguments bind in the column order of the statement above, so adding a
                    // column means adding its getter at the same position.
                    db.execSQL(sql, new Object[]{noteBean.getNoteId(), noteBean.getTitle(), noteBean.getPic(),
                            noteBean.getJumpUrl(), noteBean.getFornum(), noteBean.getRepleyNum(),
                            noteBean.getAddTime()});
                } catch (Exception e) {
                    // A failing note is only logged, and the loop goes on with the next one.
                    e.printStackTrace();
                }
            }
            db.close();
        }
    }

    /**
     * 查询多条数据
     *
     * @param context
     * @return
     */
    public static ArrayList<NoteBean> queryNotes(Context context, long addTimeValue, int pageSize) {
        // A null context or a failed query leaves this list empty.
        ArrayList<NoteBean> resultArrayList = new ArrayList<NoteBean>();

        if (context != null) {
            String sql;

            String sqlArg;

            // Zero means no upper bound on addTime, so the newest pageSize notes are returned;
            // otherwise only notes older than addTimeValue come back, so passing the addTime of a
            // page's last note fetches the next page.
            if (addTimeValue == 0) {
                sqlArg = "";
            } else {
                sqlArg = "WHERE addTime < " + addTimeValue + " ";
            }

            // Example: addTimeValue 500 and pageSize 20 build SELECT * FROM vr98_note WHERE
            // addTime < 500 ORDER BY addTime DESC LIMIT 20; with addTimeValue 0 the WHERE part is
            // absent. The trailing space in sqlArg keeps ORDER BY apart.
            sql = "SELECT * FROM vr98_note " + sqlArg + "ORDER BY addTime DESC LIMIT " + pageSize;
            Cursor cursor = null;
            try {
                // 查询前 获得数据库的连接
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();

                // 1.3、获取一个数据库游标
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // update--------封装数据
            if (cursor != null) {
                int size = cursor.getCount();

                Log.d("size>>>>>>1", size + "");
                // moveToFirst positions the cursor before reading; the loop then reads exactly
                // getCount rows, stepping with moveToNext after each one.
                if (size > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        NoteBean noteBean = new NoteBean();
                        noteBean.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
                        noteBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        noteBean.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                        noteBean.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
                        noteBean.setFornum(cursor.getString(cursor.getColumnIndex("fornum")));
                        noteBean.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
                        noteBean.setRepleyNum(cursor.getLong(cursor.getColumnIndex("repleyNum")));

                        resultArrayList.add(noteBean);
                        cursor.moveToNext();

                    }
                }
                // update--------关闭数据库
                cursor.close();
            }

            // The handle is closed even when the cursor is null, since rawQuery can fail after the
            // connection was opened.
            if (db != null) {
                db.close();
            }
        }

        return resultArrayList;
    }

    /**
     * 根据noteId删除数据库记录
     *
     * @param context
     * @param noteBeanArrayList
     */
    public static void deleteNotes(Context context, ArrayList<NoteBean> noteBeanArrayList) throws RemoteException, OperationApplicationException {
        if (!noteBeanArrayList.isEmpty()) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            int size = noteBeanArrayList.size();

            // Ids are gathered first, then each one is deleted by its own statement.
            String[] noteIds = new String[size];

            for (int i = 0; i < size; i++) {
                NoteBean noteBean = noteBeanArrayList.get(i);

                noteIds[i] = noteBean.getNoteId();
            }
            String sql = "DELETE FROM vr98_note WHERE noteId = ?";
            //循环删除
            for (int i = 0; i < noteIds.length; i++) {

                try {
                    // A null noteId binds as NULL, which never matches with =; a failed delete is
                    // logged and the remaining ids are still processed.
                    db.execSQL(sql, new Object[]{noteIds[i]});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // update--------关闭数据库
            db.close();
        }
    }

    /**
     * 更新本地数据库
     *
     * @param context
     * @param noteBeanArrayList
     */
    public static void updateNotes(Context context, ArrayList<NoteBean> noteBeanArrayList) throws RemoteException, OperationApplicationException {
        if (!noteBeanArrayList.isEmpty()) {
            // 获得数据库的连接
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            int size = noteBeanArrayList.size();

            // One argument row per bean, in the order of the placeholders below: the six SET
            // values first, then noteId for the WHERE.
            Object[][] bindArgs = new Object[size][];

            for (int i = 0; i < size; i++) {
                NoteBean noteBean = noteBeanArrayList.get(i);
                bindArgs[i] = new Object[]{noteBean.getTitle(), noteBean.getPic(), noteBean.getJumpUrl(),
                        noteBean.getFornum(), noteBean.getRepleyNum(), noteBean.getAddTime(), noteBean.getNoteId()};
            }

            // A noteId with no row in the table updates nothing, and unlike insertNotes no row is
            // added.
            String sql = "UPDATE vr98_note SET " +
                    "title = ?, " +
                    "pic = ?, " +
                    "jumpUrl = ?, " +
                    "fornum = ?, " +
                    "repleyNum = ?, " +
                    "addTime = ? " +
                    "WHERE noteId = ?";

            //循环更新
            for (int i = 0; i < bindArgs.length; i++) {

                try {
                    // Each failure is logged and skipped, so the remaining notes are still
                    // updated.
                    db.execSQL(sql, bindArgs[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // update--------关闭数据库
            db.close();
        }
    }

}
