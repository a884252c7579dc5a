/*
 * Stores carousel entries in the SQLite table vr98_carousel and converts them to and from
 * LunBoVPBean objects. The public bean methods copy the list through one of the two private
 * converters, then call the insert, query, delete or update method. Each of those runs Init on the
 * factory, puts its database into the shared static db field, runs SQL built by string
 * concatenation (text values go through quote), and closes db before returning. Update and delete
 * find rows by name. Update first reads every stored row so that the createTime of a matching row
 * is kept and not reset.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.LunBoVPDataBean;
import com.priveria.duanxiu.child.content.bean.VrCarouselInfo;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class VrCarouselUtils {
    /**
     * 未知错误
     */
    public static final int RES_UNKNOW = 0;

    /**
     * Returned by delete and update when the database cannot be opened or the last statement
     * threw.
     */
    public static final int RES_FAILED = -1;

    /**
     * Delete and update overwrite their result code after each statement, so this means only that
     * the last statement succeeded, even if earlier ones failed.
     */
    public static final int RES_SUCCESS = 200;
    /**
     * Shared by every method here: each call reassigns it from the factory and closes it before
     * returning, so it holds an open handle only during a call.
     */
    private static SQLiteDatabase db;

    /**
     * Each inserted row gets the current time as createTime, set inside insertVrCarousels, because
     * the converter does not set it.
     */
    public static void insertLunBoVPBeans(Context context, ArrayList<LunBoVPDataBean.LunBoVPBean> list)
            throws RemoteException, OperationApplicationException {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = lunBoVPBeansTransToVrCarouselInfos(list);
        insertVrCarousels(context,vrCarouselInfoArrayList);
    }

    /**
     * Reads rows through queryVrcarousels, oldest createTime first, and converts each to a bean. A
     * negative limitCounts reads all rows, since SQLite treats a negative LIMIT as no limit.
     */
    public static ArrayList<LunBoVPDataBean.LunBoVPBean> queryLunBoVPBeans(Context context, long currentTime, int limitCounts) {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = queryVrcarousels(context, limitCounts);
        ArrayList<LunBoVPDataBean.LunBoVPBean> lunBoVPBeanArrayList = vrCarouselInfosTransToLunBoVPBeans(vrCarouselInfoArrayList);
        return lunBoVPBeanArrayList;
    }

    /**
     * Deletes stored rows whose name equals a bean's name. An empty list returns RES_UNKNOW
     * without opening the database.
     */
    public static int deleteLunBoVPBeans(Context context, ArrayList<LunBoVPDataBean.LunBoVPBean> list) throws RemoteException, OperationApplicationException {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = lunBoVPBeansTransToVrCarouselInfos(list);
        return deleteVrcarousels(context,vrCarouselInfoArrayList);
    }

    public static int updateLunBoVPBeans(Context context,ArrayList<LunBoVPDataBean.LunBoVPBean> list)  throws RemoteException, OperationApplicationException {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = lunBoVPBeansTransToVrCarouselInfos(list);
        // A limit of -1 reads every stored row, so any name can find the createTime it had before.
        ArrayList<VrCarouselInfo> storedList = queryVrcarousels(context, -1);
        for (VrCarouselInfo info : vrCarouselInfoArrayList) {
            for (VrCarouselInfo stored : storedList) {
                // Matching is by name only. If several stored rows share a name, the last one in
                // createTime order supplies the value. A bean whose name is not stored keeps the
                // createTime that VrCarouselInfo starts with.
                if (null != stored.getName() && stored.getName().equals(info.getName())) {
                    info.setCreateTime(stored.getCreateTime());
                }
            }
        }
        // Each row is rewritten with its preserved createTime, so an update does not move an entry
        // in the createTime order that queries use.
        return updateVrcarousels(context,vrCarouselInfoArrayList);
    }

    /**
     * Copies six fields back into beans. createTime is not carried over, so callers of the bean
     * query cannot see row age.
     */
    private static ArrayList<LunBoVPDataBean.LunBoVPBean> vrCarouselInfosTransToLunBoVPBeans(
            ArrayList<VrCarouselInfo> vrCarouselInfoArrayList) {
        ArrayList<LunBoVPDataBean.LunBoVPBean> lunBoVPBeanArrayList = new ArrayList<>();
        for (int i = 0; i < vrCarouselInfoArrayList.size(); i++) {
            VrCarouselInfo vrCarouselInfo = vrCarouselInfoArrayList.get(i);
            // LunBoVPBean is an inner class, so each bean needs an enclosing LunBoVPDataBean
            // instance. An empty holder is made for every row only to serve as that outer
            // instance.
            LunBoVPDataBean lunBoVPDataBean = new LunBoVPDataBean(0, new ArrayList<LunBoVPDataBean.LunBoVPBean>(), "");
            LunBoVPDataBean.LunBoVPBean lunBoVPBean = lunBoVPDataBean.new LunBoVPBean();
            lunBoVPBean.setPic(vrCarouselInfo.getPic());
            lunBoVPBean.setContent(vrCarouselInfo.getContent());
            lunBoVPBean.setLogo(vrCarouselInfo.getLogo());
            lunBoVPBean.setName(vrCarouselInfo.getName());
            lunBoVPBean.setUrl(vrCarouselInfo.getUrl());
            lunBoVPBean.setShareImage(vrCarouselInfo.getShareImage());
            lunBoVPBeanArrayList.add(lunBoVPBean);
        }
        return lunBoVPBeanArrayList;
    }

    /**
     * Copies six fields. createTime is never set here, so updateLunBoVPBeans copies it from the
     * stored row of the same name.
     */
    private static ArrayList<VrCarouselInfo> lunBoVPBeansTransToVrCarouselInfos(ArrayList<LunBoVPDataBean.LunBoVPBean> lunBoVPBeanArrayList) {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = new ArrayList<>();
        for (int i = 0; i < lunBoVPBeanArrayList.size(); i++) {
            VrCarouselInfo vrCarouselInfo = new VrCarouselInfo();
            LunBoVPDataBean.LunBoVPBean lunBoVPBean = lunBoVPBeanArrayList.get(i);
            vrCarouselInfo.setPic(lunBoVPBean.getPic());
            vrCarouselInfo.setContent(lunBoVPBean.getContent());
            vrCarouselInfo.setLogo(lunBoVPBean.getLogo());
            vrCarouselInfo.setName(lunBoVPBean.getName());
            vrCarouselInfo.setUrl(lunBoVPBean.getUrl());
            vrCarouselInfo.setShareImage(lunBoVPBean.getShareImage());
            vrCarouselInfoArrayList.add(vrCarouselInfo);
        }
        return vrCarouselInfoArrayList;
    }

    /**
     * Same read path as the three-argument overload: up to limitCounts rows, oldest first.
     */
    public static ArrayList<LunBoVPDataBean.LunBoVPBean> queryLunBoVPBeans(Context context, int limitCounts) {
        ArrayList<VrCarouselInfo> vrCarouselInfoArrayList = queryVrcarousels(context,limitCounts);
        ArrayList<LunBoVPDataBean.LunBoVPBean> lunBoVPBeanArrayList = vrCarouselInfosTransToLunBoVPBeans(vrCarouselInfoArrayList);
        return lunBoVPBeanArrayList;
    }

    /**
     * Quotes a value as an escaped SQL string literal; null becomes SQL NULL.
     */
    private static String quote(Object value) {
        // Escaping also wraps the value in quotes, e.g. O'Neil becomes 'O''Neil'. A null value is
        // stored as SQL NULL. The name key is passed as String.valueOf, so a null name keeps the
        // text key null that stored rows are matched by.
        if (null == value) {
            return "NULL";
        }
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 插入VrCarouel列表
     *
     * @param context
     * @param vrCarouselList
     */
    public static void insertVrCarousels(Context context, ArrayList<VrCarouselInfo> vrCarouselList)
            throws RemoteException, OperationApplicationException {

        ContentValues[] valuess = new ContentValues[vrCarouselList.size()];

        if (null != vrCarouselList) {
            try {

                // A failure here is logged and reported to the caller.
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                Log.d("insertInformationList", e.toString());
                throw new OperationApplicationException(e.toString());
            }
            Log.d("insertInformationList", "" + vrCarouselList.size());
            for (int i = 0; i < vrCarouselList.size(); i++) {
                VrCarouselInfo carouselInfo = vrCarouselList.get(i);
                // The timestamp is taken again for each row, in milliseconds. Rows in one call
                // therefore get non-decreasing createTime values and come back in list order from
                // the ascending query.
                long nTimeLoc = System.currentTimeMillis();

                // OR REPLACE makes SQLite delete any existing row that conflicts on a unique
                // constraint before inserting, so the statement does not fail with a constraint
                // error.
                String sqlPrefix = "INSERT OR REPLACE INTO vr98_carousel" +
                        "(content, pic, name, logo, url, shareImage, createTime) ";
                String sqlSub = "VALUES(" + quote(carouselInfo.getContent()) + ", "
                        + quote(carouselInfo.getPic()) + ", "
                        + quote(String.valueOf(carouselInfo.getName())) + ", "
                        + quote(carouselInfo.getLogo()) + ", "
                        + quote(carouselInfo.getUrl()) + ", "
                        + quote(carouselInfo.getShareImage()) + ", "
                        + nTimeLoc + ")";
                String sql = sqlPrefix + sqlSub;

                Log.d("sql = ", sql);
                // A failing row is logged and the loop goes on. With no transaction, rows already
                // inserted stay even when later ones fail.
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Tag_insert = ", e.toString());
                }
            }
            db.close();
        }
    }

    /**
     * 查询VrCarouel列表
     *
     * @param context
     * @return
     */
    public static ArrayList<VrCarouselInfo> queryVrcarousels(Context context, int limitCounts) {
        ArrayList<VrCarouselInfo> resultArrayList = new ArrayList<VrCarouselInfo>();
        if (context != null) {
            // limitCounts is appended as is: 0 returns no rows, and a negative value returns all
            // rows.
            String sql = "SELECT * FROM vr98_carousel ORDER BY createTime ASC LIMIT " + limitCounts;
            Log.d("tag_database", "NewsHistoryUtils sql:" + sql);
            Cursor cursor = null;
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                // Any failure is logged and not rethrown, which leaves cursor null, so the method
                // returns an empty list.
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                Log.d("Tag_Vrc", "queryVrcarousels Exception = " + e.toString());
            }

            // The finally block closes the cursor and db even if reading a column throws partway
            // through the rows.
            try {
            if (null != cursor) {
                int size = cursor.getCount();
                Log.d("size>>>>>>1", "" + size);

                if (0 < size) {
                    // The cursor is positioned on the first row, then advanced once per iteration,
                    // exactly size times.
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        Log.d("Tag_Vrc", "VrCarouselTable.NAME = name");
                        Log.d("Tag_Vrc", "getColumnIndex = " + cursor.getColumnIndex("name"));
                        Log.d("Tag_Vrc", "getString = " + cursor.getString(cursor.getColumnIndex("name")));
                        VrCarouselInfo vrCarouselInfo = new VrCarouselInfo();
                        vrCarouselInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        vrCarouselInfo.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                        vrCarouselInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        vrCarouselInfo.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                        vrCarouselInfo.setShareImage(cursor.getString(cursor.getColumnIndex("shareImage")));
                        vrCarouselInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        // createTime is read as a long to match the millisecond values written by
                        // insertVrCarousels.
                        vrCarouselInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                        resultArrayList.add(vrCarouselInfo);
                        cursor.moveToNext();
                    }
                }
            }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                // The isOpen check is needed because db can still hold a handle from an earlier
                // call that is already closed, for example when opening failed here.
                if (null != db && db.isOpen()) {
                    db.close();
                }
            }
        }
        // A null context skips the database completely and returns an empty list.
        Log.d("Tag_Vrc", "resultArrayList.size() =" + resultArrayList.size());
        return resultArrayList;
    }

    /**
     * 删除Vrcarousel
     *
     * @param context
     * @param vrCarouselInfos
     * @return
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static int deleteVrcarousels(Context context, ArrayList<VrCarouselInfo> vrCarouselInfos) throws RemoteException, OperationApplicationException {
        int resultCode = RES_UNKNOW;

        // An empty list returns RES_UNKNOW and never touches the database.
        if (vrCarouselInfos.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                // Failing to open the database gives RES_FAILED at once. Nothing is deleted.
                return RES_FAILED;
            }
            int size = vrCarouselInfos.size();
            // All statements are built first, then run one by one on the same handle.
            String[] sqls = new String[size];
            for (int i = 0; i < size; i++) {
                VrCarouselInfo vrCarouselInfo = vrCarouselInfos.get(i);

                String sql = "DELETE FROM vr98_carousel"
                        + " WHERE name"
                        + " = " + quote(String.valueOf(vrCarouselInfo.getName()));
                Log.d("Tag_Vrc", "deleteVrcarousels sql = " + sql);
                sqls[i] = sql;
            }
            for (int i = 0; i < sqls.length; i++) {
                Log.d("Tag_Vrc", "sqls sql = " + sqls[i]);
                String sql = sqls[i];
                // execSQL does not report a row count, so a delete that matches no row still
                // counts as RES_SUCCESS.
                try {
                    db.execSQL(sql);
                    resultCode = RES_SUCCESS;

                } catch (Exception e) {
                    e.printStackTrace();
                    // The code reflects only the last statement. For three names where the second
                    // fails and the third succeeds, the method returns RES_SUCCESS.
                    resultCode = RES_FAILED;
                }
            }
            db.close();
        }
        return resultCode;
    }

    /**
     * 更新Vrcarousel列表
     *
     * @param context
     * @param vrCarouselInfos
     * @return
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static int updateVrcarousels(Context context,
                                        ArrayList<VrCarouselInfo> vrCarouselInfos) throws RemoteException, OperationApplicationException {
        int resultCode = RES_UNKNOW;
        if (vrCarouselInfos.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return RES_FAILED;
            }
            int size = vrCarouselInfos.size();
            String[] sqls = new String[size];
            for (int i = 0; i < size; i++) {
                VrCarouselInfo vrCarouselInfo = vrCarouselInfos.get(i);
                // Rewrites every column except name on rows with that name. If no row matches,
                // nothing changes and no row is inserted. createTime is written as an unquoted
                // number.
                String sql = "UPDATE vr98_carousel"
                        + " SET createTime"
                        + " = " + vrCarouselInfo.getCreateTime()
                        + ", content"
                        + " = " + quote(vrCarouselInfo.getContent())
                        + ", pic"
                        + " = " + quote(vrCarouselInfo.getPic())
                        + ", url"
                        + " = " + quote(vrCarouselInfo.getUrl())
                        + ", logo"
                        + " = " + quote(vrCarouselInfo.getLogo())
                        + ", shareImage"
                        + " = " + quote(vrCarouselInfo.getShareImage())
                        + " WHERE name"
                        + " = " + quote(String.valueOf(vrCarouselInfo.getName()))
                        ;
                sqls[i] = sql;
            }
            // As in delete, each statement overwrites resultCode, so the return value reports only
            // the last row.
            for (int i = 0; i < sqls.length; i++) {
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                    resultCode = RES_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = RES_FAILED;
                    Log.d("Tag_Vrc", "Exception = " + e.toString());
                }
            }
            db.close();
        }
        return resultCode;
    }
}
