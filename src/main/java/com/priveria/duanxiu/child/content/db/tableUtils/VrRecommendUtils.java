/*
 * Stores and reads VR recommendation items in the SQLite table vr98_recommend. It converts between
 * the RecVPBean objects that callers use and the VrRecommendInfo rows that are stored. The
 * RecVPBean entry points map their list field by field and then delegate to the VrRecommendInfo
 * methods. Those methods open the database through YYCallDatabaseFactory, run one hand-built SQL
 * statement per item and close the handle. Text values are embedded with quote, so a null becomes
 * SQL NULL and single quotes are doubled. Queries page newest first by createTime, which the
 * insert path stamps on each row with the current time.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.RecVPDataBean;
import com.priveria.duanxiu.child.content.bean.RecVPDataBean.RecVPBean;
import com.priveria.duanxiu.child.content.bean.VrRecommendInfo;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class VrRecommendUtils {

    /**
     * Shared by the four database methods; each one reassigns it from YYCallDatabaseFactory after
     * Init and closes it at the end of its work, so it holds no handle between calls.
     */
    private static SQLiteDatabase db;

    /**
     * Result codes returned by deleteVrRecommends and updateVrRecommends; RES_UNKNOW comes back
     * when the list was empty and no statement ran.
     */
    public static final int RES_FAILED = -1;
    public static final int RES_UNKNOW = 0;
    public static final int RES_SUCCESS = 200;
    /**
     * 插入推荐列表
     */
    public static void insertRecVPBeans(Context context, ArrayList<RecVPBean> recVPBeanArrayList) throws RemoteException, OperationApplicationException {
        // The list is mapped first and then written in one insertVrRecommends call, so a null list
        // throws NullPointerException in the mapping step before the database is opened.
        ArrayList<VrRecommendInfo> recommendInfoArrayList = recVPBeansTransToRcommends(recVPBeanArrayList);
        insertVrRecommends(context, recommendInfoArrayList);
    }
    
    /**
     * 查询 推荐列表
     */
    public static ArrayList<RecVPBean> queryRecVPBeans(Context context, long lastTime, int page) {
        // Each row is mapped in the order the query returns it, so the result keeps the
        // newest-first ordering; an empty or failed query yields an empty list.
        ArrayList<VrRecommendInfo> recommendInfoArrayList = queryVrRecommends(context, lastTime, page);
        ArrayList<RecVPBean> recVPBeanArrayList = rcommendsTransToRecVPBeans(recommendInfoArrayList);
        return recVPBeanArrayList;
    }
    
    /**
     * 删除推荐列表项
     */
    public static int deleteRecVPBeans(Context context, ArrayList<RecVPBean> recVPBeanArrayList) throws RemoteException, OperationApplicationException {
        ArrayList<VrRecommendInfo> recommendInfoArrayList = recVPBeansTransToRcommends(recVPBeanArrayList);
        return deleteVrRecommends(context, recommendInfoArrayList);
    }
    
    /**
     * 更新推荐列表
     */
    public static int updateRecVPBeans(Context context, ArrayList<RecVPBean> recVPBeanArrayList) throws RemoteException, OperationApplicationException {
        // The returned code follows updateVrRecommends, for example RES_UNKNOW for an empty list.
        ArrayList<VrRecommendInfo> recommendInfoArrayList = recVPBeansTransToRcommends(recVPBeanArrayList);
        return updateVrRecommends(context, recommendInfoArrayList);
    }
    
    /**
     * 将数据库中的实体转换成推荐实体
     */
    private static ArrayList<RecVPBean> rcommendsTransToRecVPBeans(ArrayList<VrRecommendInfo> recommendInfos) {
        ArrayList<RecVPBean> recVPBeanArrayList = new ArrayList<>();
        for (int i = 0; i < recommendInfos.size(); i++) {
            VrRecommendInfo recommendInfo = recommendInfos.get(i);
            // RecVPBean is an inner class, so each instance needs an enclosing RecVPDataBean; a
            // fresh holder is built for each row only so that the qualified new on the next line
            // can run.
            RecVPDataBean recVPDataBean = new RecVPDataBean(0,  new ArrayList<>(), "");
            RecVPBean recVPBean = recVPDataBean.new RecVPBean();
            recVPBean.setName(recommendInfo.getName());
            recVPBean.setPic(recommendInfo.getPic());
            recVPBean.setJumpUrl(recommendInfo.getJumpUrl());
            recVPBean.setShareImage(recommendInfo.getShareImage());
            recVPBean.setRemark(recommendInfo.getRemark());
            recVPBean.setAddtime(recommendInfo.getAddtime());
            recVPBean.setAuthor(recommendInfo.getAuthor());
            recVPBean.setBigpic(recommendInfo.getBigpic());
            recVPBean.setId(recommendInfo.getId());
            recVPBeanArrayList.add(recVPBean);
        }
        return recVPBeanArrayList;
    }
    
    /**
     * 将Http返回的实体转换成存数据库的实体
     */
    private static ArrayList<VrRecommendInfo> recVPBeansTransToRcommends(ArrayList<RecVPBean> recVPBeans) {
        // One new VrRecommendInfo is made per bean, in list order, copying the same nine fields as
        // the reverse mapping; an empty input returns an empty list.
        ArrayList<VrRecommendInfo> recommendInfoArrayList = new ArrayList<>();
        for (int i = 0; i < recVPBeans.size(); i++) {
            VrRecommendInfo recommendInfo = new VrRecommendInfo();
            RecVPBean recVPBean = recVPBeans.get(i);
            recommendInfo.setName(recVPBean.getName());
            recommendInfo.setPic(recVPBean.getPic());
            recommendInfo.setJumpUrl(recVPBean.getJumpUrl());
            recommendInfo.setShareImage(recVPBean.getShareImage());
            recommendInfo.setRemark(recVPBean.getRemark());
            recommendInfo.setAddtime(recVPBean.getAddtime());
            recommendInfo.setAuthor(recVPBean.getAuthor());
            recommendInfo.setBigpic(recVPBean.getBigpic());
            recommendInfo.setId(recVPBean.getId());
            recommendInfoArrayList.add(recommendInfo);
        }
        return recommendInfoArrayList;
    }

    // 转义单引号，避免拼接的SQL语句被破坏
    private static String escape(Object value) {
        // Null fields are written as SQL NULL by quote and do not reach here. Doubling quotes keeps
        // the literal whole, e.g. it's becomes 'it''s'.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Produces a complete SQL literal: null gives the bare keyword NULL, and any other value is
     * escaped and wrapped in single quotes, so a number such as 5 becomes '5'.
     */
    private static String quote(Object value) {
        return value == null ? "NULL" : "'" + escape(value) + "'";
    }

    /**
     * 推荐插入数据库
     */
    public static void insertVrRecommends(Context context, ArrayList<VrRecommendInfo> vrRecommendInfoArrayList)
            throws RemoteException, OperationApplicationException {
        // A null list is ignored without opening the database; an empty list opens and closes it
        // without running any statement.
        if (vrRecommendInfoArrayList != null) {
            // An open failure is logged and reported to the caller.
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                Log.d("insertInformationList", e.toString());
                throw new OperationApplicationException(e.toString());
            }
            Log.d("insertInformationList", vrRecommendInfoArrayList.size() + "");
            for (int i = 0; i < vrRecommendInfoArrayList.size(); i++) {
                VrRecommendInfo vrInformationInfo = vrRecommendInfoArrayList.get(i);
                // The timestamp is taken again for each row, so the rows of one batch get equal or
                // slightly increasing createTime values, which later order them and mark page
                // boundaries in queryVrRecommends.
                long currentTime = System.currentTimeMillis();
                // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a
                // unique key and insert this one, so writing such an item again gives it a fresh
                // createTime.
                String sqlPrefix = "INSERT OR REPLACE INTO vr98_recommend(inforId, remark, bigpic, author, pic, name, jumpUrl, shareImage, addtime, createTime) ";
                // createTime is appended unquoted as a number, while every entity value goes
                // through quote.
                String sqlSub = "VALUES(" + quote(vrInformationInfo.getInforId()) + ", " + quote(vrInformationInfo.getRemark()) + ", " + quote(vrInformationInfo.getBigpic()) + ", " + quote(vrInformationInfo.getAuthor()) + ", " + quote(vrInformationInfo.getPic()) + ", " + quote(vrInformationInfo.getName()) + ", " + quote(vrInformationInfo.getJumpUrl()) + ", " + quote(vrInformationInfo.getShareImage()) + ", " + quote(vrInformationInfo.getAddtime()) + ", " + currentTime +")";
                String sql = sqlPrefix + sqlSub;
                Log.d("sql = ", sql);
                // Each statement runs on its own outside a transaction, so a failing row is logged
                // and skipped while the rows before and after it stay written.
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("插入数据 error ", e.toString());
                }
            }
            db.close();
        }
    }
    
    /**
     * 查询推荐列表
     */
    public static ArrayList<VrRecommendInfo> queryVrRecommends(Context context, long lastTime, int page) {
        ArrayList<VrRecommendInfo> resultArrayList = new ArrayList<>();
        // A null context returns the empty list without touching the database.
        if (context != null) {
            String subSql;
            // lastTime 0 requests the first page; any other value returns only rows created
            // strictly before it, e.g. passing the createTime of the last row of the previous page
            // continues from there.
            if (lastTime==0) {
                subSql = "";
            } else {
                subSql = "WHERE createTime < " + lastTime + " ";
            }
            // Rows are ordered newest first. page is the SQL LIMIT, e.g. page 20 returns at most
            // 20 rows, and a negative LIMIT in SQLite returns all rows.
            String sql = "SELECT * FROM vr98_recommend " + subSql+ "ORDER BY createTime DESC LIMIT " + page;
            Log.d("tag_database", "VrRecommendUtils sql:"+sql);
            Cursor cursor = null;
            // If opening or querying throws, the handle is closed when open and cursor stays null,
            // so the method returns the empty list.
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            if (cursor != null) {
                // The loop is bounded by getCount and advances with moveToNext, so each row is
                // read once, in cursor order.
                int size = cursor.getCount();
                Log.d("size>>>>>>1", size + "");
                if (size > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        VrRecommendInfo vrRecommendInfo = new VrRecommendInfo();
                        vrRecommendInfo.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                        vrRecommendInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        vrRecommendInfo.setBigpic(cursor.getString(cursor.getColumnIndex("bigpic")));
                        vrRecommendInfo.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                        vrRecommendInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                        vrRecommendInfo.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
                        vrRecommendInfo.setShareImage(cursor.getString(cursor.getColumnIndex("shareImage")));
                        // inforId and createTime are read as longs; every other column is read as
                        // a string.
                        vrRecommendInfo.setInforId(cursor.getLong(cursor.getColumnIndex("inforId")));
                        vrRecommendInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                        vrRecommendInfo.setAddtime(cursor.getString(cursor.getColumnIndex("addtime")));
                        resultArrayList.add(vrRecommendInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                // When a cursor was obtained, the handle is closed after reading it.
                db.close();
            }
        }
        Log.d("Tag_Vrc", "resultArrayList.size() =" + resultArrayList.size());
        return resultArrayList;
    }

    /**
     * 删除推荐信息
     */
    public static int deleteVrRecommends(Context context, ArrayList<VrRecommendInfo> vrRecommendInfos)
            throws RemoteException, OperationApplicationException {
        // Stays RES_UNKNOW only when the list is empty; a null list throws NullPointerException on
        // the size check.
        int resultCode = RES_UNKNOW;
        if (vrRecommendInfos.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                // An open failure is reported through the return code rather than an exception,
                // unlike insertVrRecommends.
                return RES_FAILED;
            }
            // All statements are built before any of them runs; inforId is embedded unquoted.
            String[] sqls = new String[vrRecommendInfos.size()];
            for (int i = 0; i < vrRecommendInfos.size(); i++) {
                VrRecommendInfo vrInformationInfo = vrRecommendInfos.get(i);
                String sql = "DELETE FROM vr98_recommend WHERE inforId = " + vrInformationInfo.getInforId();
                Log.d("Tag_Vrc", "deleteVrRecommendInfos sql = " + sql);
                sqls[i] = sql;
            }
            for (int i = 0; i < sqls.length; i++) {
                Log.d("Tag_Vrc", "sqls sql = " + sqls[i]);
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                    // resultCode is overwritten by each statement, so it reflects only the last
                    // one: with three deletes where the first throws and the last succeeds, the
                    // result is RES_SUCCESS. A DELETE that matches no row does not throw, so it
                    // also counts as success.
                    resultCode = RES_SUCCESS; //删除表中成功
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = RES_FAILED;
                }
            }
            // Closed after all statements have run, whether they succeeded or not.
            db.close();
        }
        return resultCode;
    }
    
    /**
     * 修改数据库的数据
     */
    public static int updateVrRecommends(Context context, ArrayList<VrRecommendInfo> vrRecommendInfoArrayList)
            throws RemoteException, OperationApplicationException {
        int resultCode = RES_UNKNOW;
        // As in deleteVrRecommends, an empty list returns RES_UNKNOW and an open failure returns
        // RES_FAILED.
        if (vrRecommendInfoArrayList.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return RES_FAILED;
            }
            String[] sqls = new String[vrRecommendInfoArrayList.size()];
            for (int i = 0; i < vrRecommendInfoArrayList.size(); i++) {
                VrRecommendInfo vrRecommendInfo = vrRecommendInfoArrayList.get(i);
                // The row is matched by inforId and every other column is overwritten; createTime
                // only when the entity carries one, since it moves the row within query paging.
                String sql = "UPDATE vr98_recommend SET author = " + quote(vrRecommendInfo.getAuthor()) + ", name = " + quote(vrRecommendInfo.getName()) + 
                        ", bigpic = " + quote(vrRecommendInfo.getBigpic()) + ", remark = " + quote(vrRecommendInfo.getRemark())+ 
                        ", pic = " + quote(vrRecommendInfo.getPic()) + ", jumpUrl = " + quote(vrRecommendInfo.getJumpUrl()) + 
                        ", shareImage = " + quote(vrRecommendInfo.getShareImage()) + (vrRecommendInfo.getCreateTime() == 0 ? "" : ", createTime = " + quote(vrRecommendInfo.getCreateTime()))+ 
                        ", addtime = " + quote(vrRecommendInfo.getAddtime()) + " WHERE inforId = " + quote(vrRecommendInfo.getInforId());
                Log.d("Tag_Vrc", "updateVrRecommendInfos sql = " + sql);
                sqls[i] = sql;
            }
            for (int i = 0; i < sqls.length; i++) {
                Log.d("Tag_Vrc", "updateVrRecommendInfos sqls sql = " + sqls[i]);
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                    // The code reflects only the last statement run, as in deleteVrRecommends; an
                    // UPDATE whose inforId matches no row changes nothing but still yields
                    // RES_SUCCESS.
                    resultCode = RES_SUCCESS; // 更新数据库成功
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = RES_FAILED;
                }
            }
            db.close();
        }
        return resultCode;
    }
    
}
