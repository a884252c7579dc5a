/*
 * Stores video metadata in the dx_video_info SQLite table, opened through YYCallDatabaseFactory.
 * Each method calls Init and then getDatabase and keeps the handle in the shared static db field,
 * which every call overwrites. queryVideos, deleteVideos and updateVideos close the database when
 * done; insertVideos does not. Pages are read in descending vid order, and the smallest vid of one
 * page is passed as lastVid to get the next. Bean values are written through String.valueOf, so a
 * null field is stored as the text null rather than SQL NULL.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

/**
 * 视频信息表操作类
 *
 */
public class DXVideoInfoUtils {
    /**
     * Shared by all methods and reassigned on each call; it is not safe to use across threads.
     */
    private static SQLiteDatabase db;

    /**
     * 插入视频列表信息
     */
    public static void insertVideos(Context context, ArrayList<DXVideoInfoBean> videoInfoArrayList) {
        // An empty list returns before the database is opened.
        if (videoInfoArrayList.isEmpty()) {
            return;
        }
        // 向dx_video_info表插入视频数据
        try {
            // Init must run before getDatabase; if either throws, nothing is written.
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < videoInfoArrayList.size(); i++) {
            // INSERT OR REPLACE swaps out any existing row whose unique or primary key conflicts
            // with the new row instead of failing.
            String sqlFields = "INSERT OR REPLACE INTO dx_video_info(instime, vid, aid, vurl, picurl, " +
                    "picw, pich, zhubouid, title, playnum, likenum, addtime, playtime, type, playmode, clip_rect) ";
            // Taken per row in current milliseconds, so rows from one call get nondecreasing
            // insert times.
            long instime = System.currentTimeMillis();
            DXVideoInfoBean videoInfo = videoInfoArrayList.get(i);
            String sqlValues = "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // Sixteen values in the same order as the column list; vid is bound as returned, the
            // rest as strings.
            Object[] bindArgs = new Object[]{instime, videoInfo.getVid(), String.valueOf(videoInfo.getAid()),
                    String.valueOf(videoInfo.getVurl()), String.valueOf(videoInfo.getPicurl()),
                    String.valueOf(videoInfo.getPicw()), String.valueOf(videoInfo.getPich()),
                    String.valueOf(videoInfo.getAnchor_id()), String.valueOf(videoInfo.getTitle()),
                    String.valueOf(videoInfo.getPlaynum()), String.valueOf(videoInfo.getLikenum()),
                    String.valueOf(videoInfo.getAddtime()), String.valueOf(videoInfo.getDuration()),
                    String.valueOf(videoInfo.getType()), String.valueOf(videoInfo.getPlaymode()),
                    String.valueOf(videoInfo.getClipRectStr())};
            String sql = sqlFields + sqlValues;
            com.priveria.yy.sdk.util.Log.d("DXVideoInfoUtils", "sql = " + sql);
            // Each row runs on its own with no transaction, so a failing row is skipped and the
            // rows already written stay.
            try {
                db.execSQL(sql, bindArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取本地存储的视频列表数据，lastVid 有效时只取比它小的 vid，最多 pageSize 条
     */
    public static ArrayList<DXVideoInfoBean> queryVideos(Context mContext, String lastVid, int pageSize) {
        String videoWhereClause = "";
        ArrayList<DXVideoInfoBean> dxVideoInfoBeanArrayList = new ArrayList<DXVideoInfoBean>();
        if (mContext == null) {
            return dxVideoInfoBeanArrayList;
        }
        // Null, empty or "0" means the first page. A non-numeric lastVid makes parseLong throw,
        // and that exception is not caught here.
        if (lastVid != null && !lastVid.isEmpty() && !lastVid.equals("0")) {
            long vid = Long.parseLong(lastVid);
            // The trailing space keeps ORDER BY apart, e.g. lastVid "1005" with pageSize 20 gives
            // "SELECT * FROM dx_video_info WHERE vid < 1005 ORDER BY vid DESC LIMIT 20".
            videoWhereClause = "WHERE vid < " + vid + " ";
        }

        String sql = "SELECT * FROM dx_video_info " + videoWhereClause + "ORDER BY vid DESC LIMIT " + pageSize;
        Cursor cursor = null;
        try {
            YYCallDatabaseFactory.Init(mContext);
            db = YYCallDatabaseFactory.getDatabase();
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            // Rows are walked by count, with a moveToNext after each one.
            int size = cursor.getCount();
            Log.d("size>>>>>>1", size + "");
            if (size > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < size; i++) {
                    DXVideoInfoBean dxVideoInfoBean = new DXVideoInfoBean();
                    // vid is read as a long and turned back into a string for the bean.
                    dxVideoInfoBean.setVid(cursor.getLong(cursor.getColumnIndex("vid")) + "");
                    dxVideoInfoBean.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                    dxVideoInfoBean.setVurl(cursor.getString(cursor.getColumnIndex("vurl")));
                    dxVideoInfoBean.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                    dxVideoInfoBean.setPicw(cursor.getString(cursor.getColumnIndex("picw")));
                    dxVideoInfoBean.setPich(cursor.getString(cursor.getColumnIndex("pich")));
                    dxVideoInfoBean.setAnchor_id(cursor.getString(cursor.getColumnIndex("zhubouid")));
                    dxVideoInfoBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    dxVideoInfoBean.setPlaynum(cursor.getString(cursor.getColumnIndex("playnum")));
                    dxVideoInfoBean.setLikenum(cursor.getString(cursor.getColumnIndex("likenum")));
                    dxVideoInfoBean.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
                    dxVideoInfoBean.setDuration(cursor.getString(cursor.getColumnIndex("playtime")));
                    dxVideoInfoBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    dxVideoInfoBean.setPlaymode(cursor.getString(cursor.getColumnIndex("playmode")));
                    dxVideoInfoBean.setClipRectStr(cursor.getString(cursor.getColumnIndex("clip_rect")));
                    dxVideoInfoBeanArrayList.add(dxVideoInfoBean);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Closes the shared handle; the other methods reopen it through Init and getDatabase
        // before use.
        if (db != null) {
            db.close();
        }
        return dxVideoInfoBeanArrayList;
    }

    /**
     * 删除本地保存的指定视频信息
     */
    public static void deleteVideos(Context context, ArrayList<DXVideoInfoBean> videoInfoArrayList) {
        if (videoInfoArrayList == null || videoInfoArrayList.isEmpty()) {
            return;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // First builds every statement with its arguments, then runs them in a second loop.
        String[] sqlArray = new String[videoInfoArrayList.size()];
        Object[][] bindArgsArray = new Object[videoInfoArrayList.size()][];
        for (int i = 0; i < videoInfoArrayList.size(); i++) {
            DXVideoInfoBean videoInfo = videoInfoArrayList.get(i);
            String sql = "DELETE FROM dx_video_info WHERE vid = ?";
            sqlArray[i] = sql;
            bindArgsArray[i] = new Object[]{videoInfo.getVid()};
        }
        for (int i = 0; i < sqlArray.length; i++) {
            String sql = sqlArray[i];
            try {
                // Each delete runs separately, so one failure does not stop the rest.
                db.execSQL(sql, bindArgsArray[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * 更新本地表中保存到视频数据
     */
    public static void updateVideos(Context context, ArrayList<DXVideoInfoBean> videoInfoArrayList) {
        if (videoInfoArrayList == null || videoInfoArrayList.isEmpty()) {
            return;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String[] sqlArray = new String[videoInfoArrayList.size()];
        Object[][] bindArgsArray = new Object[videoInfoArrayList.size()][];
        for (int i = 0; i < videoInfoArrayList.size(); i++) {
            DXVideoInfoBean videoInfo = videoInfoArrayList.get(i);
            String sql = "UPDATE dx_video_info SET " +
                    "aid = ?, " +
                    "vurl = ?, " +
                    "picurl = ?, " +
                    "picw = ?, " +
                    "pich = ?, " +
                    "zhubouid = ?, " +
                    "title = ?, " +
                    "playnum = ?, " +
                    "likenum = ?, " +
                    "addtime = ?, " +
                    "playtime = ?, " +
                    "type = ?, " +
                    "playmode = ?, " +
                    "clip_rect = ? " +
                    "WHERE vid = ?";
            sqlArray[i] = sql;
            // The fourteen SET values come first in SQL order, and vid is last for the WHERE
            // clause.
            bindArgsArray[i] = new Object[]{String.valueOf(videoInfo.getAid()),
                    String.valueOf(videoInfo.getVurl()), String.valueOf(videoInfo.getPicurl()),
                    String.valueOf(videoInfo.getPicw()), String.valueOf(videoInfo.getPich()),
                    String.valueOf(videoInfo.getAnchor_id()), String.valueOf(videoInfo.getTitle()),
                    String.valueOf(videoInfo.getPlaynum()), String.valueOf(videoInfo.getLikenum()),
                    String.valueOf(videoInfo.getAddtime()), String.valueOf(videoInfo.getDuration()),
                    String.valueOf(videoInfo.getType()), String.valueOf(videoInfo.getPlaymode()),
                    String.valueOf(videoInfo.getClipRectStr()), videoInfo.getVid()};
        }
        for (int i = 0; i < sqlArray.length; i++) {
            String sql = sqlArray[i];
            try {
                // Each update runs on its own without a transaction; failures are printed and
                // skipped.
                db.execSQL(sql, bindArgsArray[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }
}
