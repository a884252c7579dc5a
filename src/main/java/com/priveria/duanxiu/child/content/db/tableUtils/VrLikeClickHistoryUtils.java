/*
 * Keeps a history of liked news items in the vr98_likeClickHistory table, with each row holding
 * newsId, clickTime and lastTime. insertLikeHistoryInfo writes or replaces one row,
 * queryLikeHistorys lists rows by lastTime and deleteVrLikeHistoryInfos removes rows by newsId.
 * isExist reports whether any row for a newsId is present. Each method initialises
 * YYCallDatabaseFactory with the context, stores the handle in the static db field and closes it
 * once its query or statements are done.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.VrLikeHistoryInfo;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class VrLikeClickHistoryUtils {

    /**
     * Shared by all methods. Each call reopens it through the factory and closes it before
     * returning, so it is never meant to stay open between calls.
     */
    private static SQLiteDatabase db = null;

    /**
     * 往点赞历史表中插入数据
     * @param vrLikeHistoryInfo
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void insertLikeHistoryInfo(Context context, VrLikeHistoryInfo vrLikeHistoryInfo)
            throws RemoteException,
            OperationApplicationException {

        // A null info returns at once without opening the database.
        if (vrLikeHistoryInfo != null) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                Log.d("insertLikeHistoryInfo", e.toString());
                throw new OperationApplicationException(e.toString());
            }

            long currentTime = System.currentTimeMillis();
            // INSERT OR REPLACE lets a repeated like overwrite the row that clashes on a unique
            // key instead of failing.
            final String sqlHead="INSERT OR REPLACE INTO vr98_likeClickHistory(newsId, clickTime, lastTime) ";
            // All three values are longs appended as plain numbers, so they need no quoting.
            final String sqlValue="VALUES(" + vrLikeHistoryInfo.getNewsId() + ", " + vrLikeHistoryInfo.getClickTime()
                    + ", "+ vrLikeHistoryInfo.getLastTime()+" )";
            String sql = sqlHead+sqlValue;
            Log.d("sql = ", sql);
            // An SQL failure is only logged, and the caller sees no exception.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Tag_insert = ", e.toString());
            }
            db.close();
        }
    }

    /**
     * Returns every row whose lastTime is at or before the argument, newest first, with no limit.
     * A null context or a failed query returns an empty list, never null.
     */
    public static ArrayList<VrLikeHistoryInfo> queryLikeHistorys(Context context, long lastTime) {
        ArrayList<VrLikeHistoryInfo> resultArrayList;
        resultArrayList = new ArrayList<VrLikeHistoryInfo>();
        if (null != context) {

            // Example: lastTime 1000 gives SELECT * FROM vr98_likeClickHistory WHERE lastTime <=
            // 1000 ORDER BY lastTime DESC.
            String sql = "SELECT * FROM vr98_likeClickHistory WHERE lastTime <= " + lastTime + " ORDER BY lastTime DESC";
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
            if (null != cursor) {
                int size = cursor.getCount();

                if (size > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        VrLikeHistoryInfo vrLikeHistoryInfo = new VrLikeHistoryInfo();
                        vrLikeHistoryInfo.setNewsId(cursor.getLong(cursor
                                .getColumnIndex("newsId")));
                        vrLikeHistoryInfo.setClickTime(cursor.getLong(cursor
                                .getColumnIndex("clickTime")));
                        vrLikeHistoryInfo.setLastTime(cursor.getLong(cursor
                                .getColumnIndex("lastTime")));
                        resultArrayList.add(vrLikeHistoryInfo);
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
     * 从点赞历史表中批量删除VrLikeHistoryInfo列表数据
     * @param vrLikeHistoryInfoArrayList
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void deleteVrLikeHistoryInfos(Context context, ArrayList<VrLikeHistoryInfo> vrLikeHistoryInfoArrayList)
            throws RemoteException,
            OperationApplicationException {

        // An empty list returns without opening the database. Unlike the query methods, a failure
        // to open here is rethrown as OperationApplicationException.
        if (vrLikeHistoryInfoArrayList.size() > 0) {

            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new OperationApplicationException(e.toString());
            }

            int size = vrLikeHistoryInfoArrayList.size();
            String[] sqls = new String[size];

            for (int i = 0; i < size; ++i) {
                VrLikeHistoryInfo vrLikeHistoryInfo = vrLikeHistoryInfoArrayList.get(i);

                String sql = "DELETE FROM vr98_likeClickHistory WHERE newsId = " + vrLikeHistoryInfo.getNewsId();
                sqls[i] =  sql;
            }
            // Deletes run in order without a transaction. A failing delete is only printed, and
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
     * Returns true when at least one row has this newsId. It returns false for a null context, a
     * failed query or no match. The ORDER BY does not affect the row count the result depends on.
     */
    public static boolean isExist(Context context, long newsId) {
        boolean isLiked = false;
        if(context != null) {
            String sql = "SELECT * FROM vr98_likeClickHistory WHERE newsId = "+ newsId +" ORDER BY lastTime DESC";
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
            if (null!=cursor) {
                int size = cursor.getCount();
                if (size > 0) {
                    isLiked = true;
                } else {
                    isLiked = false;
                }
                cursor.close();
                db.close();
            }else{
                isLiked = false;
            }
        }
        return isLiked;
    }


}
