/*
 * Stores and reads information records in the vr98_information SQLite table, converting between
 * the list item type RecListDataBean.RecListData and the table entity VrInformationInfo. The
 * RecList* entry points first map their list through recListDatasTransToVrInformationInfos and
 * then call the matching table method; queries go the other way, mapping rows back through
 * vrInformationInfosTransToLunBoVPBeans. Each table method initialises YYCallDatabaseFactory with
 * the given context and keeps the returned handle in the static db field shared by the whole
 * class. It then builds SQL text by concatenation, runs one statement per item and closes db once
 * its statements have run.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.priveria.duanxiu.child.content.bean.RecListDataBean;
import com.priveria.duanxiu.child.content.bean.VrInformationInfo;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;
import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;

public class VrInformationUtils {

    /**
     * Codes returned by deleteVrInformationInfols and updateVrInformationInfos. RES_UNKNOW means
     * the list was empty and nothing ran. RES_FAILED means the database could not be opened or the
     * last statement threw. RES_SUCCESS means the last statement ran.
     */
    public static final int RES_UNKNOW = 0;
    public static final int RES_SUCCESS = 200;
    public static final int RES_FAILED = -1;

    /**
     * Handle shared by every method of this class. Each call overwrites it after
     * YYCallDatabaseFactory.Init and closes it at the end, so no method may rely on it still being
     * open from an earlier call.
     */
    private static SQLiteDatabase db = null;

    /**
     * 将字符串转义为SQL字符串字面量，null写为SQL NULL
     */
    private static String quote(String value) {
        // sqlEscapeString wraps the text in single quotes and doubles any inner quote, e.g. O'Neil
        // becomes 'O''Neil'. A null value is written as unquoted NULL, so the column stores SQL
        // NULL and not the text null.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Does the same work as insertRecListDatas: it converts the items and passes them to
     * insertInformations, which replaces rows that clash on a unique key.
     */
    public static void insertLunRecListDatas(Context context, ArrayList<RecListDataBean.RecListData> recListDataArrayList)
            throws RemoteException, OperationApplicationException {

        ArrayList<VrInformationInfo> informationInfoArrayList = recListDatasTransToVrInformationInfos(recListDataArrayList);

        insertInformations(context, informationInfoArrayList);

    }

    /**
     * The result is never null: queryVrInformations starts from an empty list, so a null context
     * or a failed query gives an empty list, which then maps to an empty list of items.
     */
    public static ArrayList<RecListDataBean.RecListData> queryRecListDatas(Context context,long addTime, int limitNum) {

        ArrayList<VrInformationInfo> informationInfoArrayList = queryVrInformations(context, addTime, limitNum);
        ArrayList<RecListDataBean.RecListData> recListDataArrayList = vrInformationInfosTransToLunBoVPBeans(informationInfoArrayList);
        return recListDataArrayList;
    }

    /**
     * Passes on the result code of deleteVrInformationInfols, which matches rows by the inforId of
     * the converted entities.
     */
    public static int deleteRecListDatas(Context context, ArrayList<RecListDataBean.RecListData> recListDataArrayList)
            throws RemoteException, OperationApplicationException {

        ArrayList<VrInformationInfo> informationInfoArrayList = recListDatasTransToVrInformationInfos(recListDataArrayList);

        return deleteVrInformationInfols(context, informationInfoArrayList);

    }

    /**
     * Passes on the result code of updateVrInformationInfos. A list with no items yields
     * RES_UNKNOW without opening the database.
     */
    public static int updateRecListDatas(Context context, ArrayList<RecListDataBean.RecListData> recListDataArrayList)
            throws RemoteException, OperationApplicationException {

        ArrayList<VrInformationInfo> informationInfoArrayList = recListDatasTransToVrInformationInfos(recListDataArrayList);

        return updateVrInformationInfos(context, informationInfoArrayList);
    }

    public static void insertRecListDatas(Context context, ArrayList<RecListDataBean.RecListData> recListDataArrayList)
            throws RemoteException, OperationApplicationException {

        ArrayList<VrInformationInfo> informationInfoArrayList = recListDatasTransToVrInformationInfos(recListDataArrayList);

        insertInformations(context, informationInfoArrayList);

    }

    /**
     * Builds one RecListData per entity, in the same order. RecListData is an inner class, so each
     * pass creates a throwaway RecListDataBean (code 0, empty list, empty string) only to serve as
     * its enclosing instance.
     */
    public static ArrayList<RecListDataBean.RecListData> vrInformationInfosTransToLunBoVPBeans(ArrayList<VrInformationInfo> vrInformationInfoArrayList) {
        ArrayList<RecListDataBean.RecListData> recListDataArrayList = new ArrayList<>();
        for (int i = 0; i < vrInformationInfoArrayList.size(); ++i) {
            VrInformationInfo informationInfo = vrInformationInfoArrayList.get(i);
            RecListDataBean recListDataBean = new RecListDataBean(0, new ArrayList<RecListDataBean.RecListData>(), "");
            RecListDataBean.RecListData mRecListData = recListDataBean.new RecListData();

            mRecListData.setName(informationInfo.getName());
            mRecListData.setPic(informationInfo.getPic());
            mRecListData.setBigpic(informationInfo.getBigpic());
            mRecListData.setAddtime(informationInfo.getAddtime());
            mRecListData.setUpdateTime(informationInfo.getUpdateTime());
            mRecListData.setAuthor(informationInfo.getAuthor());
            // The entity keeps id as a String and Integer.valueOf parses it, e.g. "42" becomes 42.
            // A null or non-numeric id throws NumberFormatException, which aborts the whole
            // conversion.
            mRecListData.setId(Integer.valueOf(informationInfo.getId()));
            mRecListData.setJumpUrl(informationInfo.getJumpUrl());
            mRecListData.setRemark(informationInfo.getRemark());
            mRecListData.setShareImage(informationInfo.getShareImage());

            recListDataArrayList.add(mRecListData);
        }

        return recListDataArrayList;
    }

    /**
     * Copies ten fields per item into a new VrInformationInfo, keeping list order. inforId and
     * createTime are not set here.
     */
    public static ArrayList<VrInformationInfo> recListDatasTransToVrInformationInfos(ArrayList<RecListDataBean.RecListData> recListDataArrayList) {
        ArrayList<VrInformationInfo> vrInformationInfoArrayList = new ArrayList<>();
        for (int i = 0; i < recListDataArrayList.size(); ++i) {
            VrInformationInfo informationInfo = new VrInformationInfo();
            RecListDataBean.RecListData recListData = recListDataArrayList.get(i);

            informationInfo.setName(recListData.getName());
            informationInfo.setPic(recListData.getPic());
            informationInfo.setBigpic(recListData.getBigpic());
            informationInfo.setAddtime(recListData.getAddtime());
            informationInfo.setUpdateTime(recListData.getUpdateTime());
            informationInfo.setAuthor(recListData.getAuthor());
            // Concatenating with an empty string turns the numeric id into decimal text, e.g. 42
            // becomes "42", which is the form the line in vrInformationInfosTransToLunBoVPBeans
            // parses back.
            informationInfo.setId("" + recListData.getId());
            informationInfo.setJumpUrl(recListData.getJumpUrl());
            informationInfo.setRemark(recListData.getRemark());
            informationInfo.setShareImage(recListData.getShareImage());

            vrInformationInfoArrayList.add(informationInfo);
        }

        return vrInformationInfoArrayList;
    }

    /**
     * 往资讯表中插入数据
     * @param vrInformationInfoList
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static void insertInformations(Context context, ArrayList<VrInformationInfo> vrInformationInfoList)
            throws RemoteException,
            OperationApplicationException {

        ContentValues[] values = new ContentValues[vrInformationInfoList.size()];

        // The database is opened once before the loop. If opening fails, the error is logged and
        // rethrown as OperationApplicationException, so no row is written.
        if (vrInformationInfoList != null) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                Log.d("insertInformationList", e.toString());
                throw new OperationApplicationException(e.toString());
            }
        }

        for (int i = 0; i < vrInformationInfoList.size(); ++i) {
            VrInformationInfo informationInfo = vrInformationInfoList.get(i);
            // The clock is read per row, so rows written in one call can receive slightly
            // different createTime values.
            long currentTime = System.currentTimeMillis();
            // INSERT OR REPLACE turns a row that clashes on a unique key of the table into a
            // replacement instead of an error. This lets the same item be stored again without a
            // prior delete.
            final String sqlHead="INSERT OR REPLACE INTO vr98_information(inforId, remark, bigpic, author, pic, " +
                    "name, jumpUrl, shareImage, addtime, updateTime, createTime) ";
            // Text fields go through quote. inforId, addtime and updateTime are appended as plain
            // numbers. createTime comes from the local clock and not from the entity.
            final String sqlValue="VALUES(" + informationInfo.getInforId() + ", " + quote(informationInfo.getRemark())
                    + ", " + quote(informationInfo.getBigpic()) + ", " + quote(informationInfo.getAuthor()) + ", " + quote(informationInfo.getPic())
                    + ", " + quote(informationInfo.getName()) + ", " + quote(informationInfo.getJumpUrl()) + ", "
                    + quote(informationInfo.getShareImage()) + ", " + informationInfo.getAddtime() + ", " + informationInfo.getUpdateTime() + ", "
                    + currentTime +")";
            String sql = sqlHead+sqlValue;
            Log.d("sql = ", sql);
            // A failing row is only logged and skipped: the remaining rows are still inserted and
            // the caller gets no exception.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Tag_insert = ", e.toString());
            }
        }
        db.close();
    }

    /**
     * 根据资讯添加的时间条件，从db里查询vr98_information表中的记录
     * 如果addTime = 0 则从数据库中取出最新的limit条记录
     * 如果addTime != 0 则取出添加时间早于addTime的最新的limit条记录
     * @param addTime
     * @param limit
     * @return
     */
    public static ArrayList<VrInformationInfo> queryVrInformations(Context context, long addTime, int limit) {
        ArrayList<VrInformationInfo> resultArrayList;
        resultArrayList = new ArrayList<VrInformationInfo>();
        // A null context returns the empty list without touching the database.
        if (null != context) {
            String limitSql = "";
            if (addTime == 0) {
                limitSql = "";
            } else {
                // Example: addTime 5000 with limit 20 gives SELECT * FROM vr98_information WHERE
                // addtime < 5000 ORDER BY addtime DESC LIMIT 20. Passing the smallest addtime of
                // the previous page therefore fetches the next older page.
                limitSql = "WHERE addtime < " + addTime + " ";
            }
            String sql = "SELECT * FROM vr98_information "
                    +limitSql+ "ORDER BY addtime DESC LIMIT " + limit;
            Log.d("tag_database", "VrInformationUtils sql:" + sql);
            Cursor cursor = null;
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            if (null != cursor) {
                int size = cursor.getCount();

                Log.d("size>>>>>>1", "" + size);
                if (size > 0) {
                    // Rows are read in cursor order, which is newest addtime first. The loop runs
                    // exactly getCount times, advancing with moveToNext after each row.
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        VrInformationInfo vrInformationInfo = new VrInformationInfo();
                        vrInformationInfo.setAuthor(cursor.getString(cursor
                                .getColumnIndex("author")));
                        vrInformationInfo.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        vrInformationInfo.setBigpic(cursor.getString(cursor
                                .getColumnIndex("bigpic")));
                        vrInformationInfo.setRemark(cursor.getString(cursor
                                .getColumnIndex("remark")));
                        vrInformationInfo.setPic(cursor.getString(cursor
                                .getColumnIndex("pic")));
                        vrInformationInfo.setJumpUrl(cursor.getString(cursor
                                .getColumnIndex("jumpUrl")));
                        vrInformationInfo.setShareImage(cursor.getString(cursor
                                .getColumnIndex("shareImage")));
                        // The numeric columns inforId, createTime, addtime and updateTime are read
                        // with getLong. getColumnIndex looks each column up by name on every row.
                        vrInformationInfo.setInforId(cursor.getLong(cursor
                                .getColumnIndex("inforId")));
                        vrInformationInfo.setCreateTime(cursor.getLong(cursor
                                .getColumnIndex("createTime")));
                        vrInformationInfo.setAddtime(cursor.getLong(cursor
                                .getColumnIndex("addtime")));
                        vrInformationInfo.setUpdateTime(cursor.getLong(cursor
                                .getColumnIndex("updateTime")));
                        resultArrayList.add(vrInformationInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                db.close();
            }
        }
        Log.d("Tag_Vrc","resultArrayList.size() ="+resultArrayList.size());
        return resultArrayList;
    }

    /**
     * 从资讯表中批量删除VrInformationInfo列表数据
     * @param vrInformationInfols
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static int deleteVrInformationInfols(Context context, ArrayList<VrInformationInfo> vrInformationInfols)
            throws RemoteException,
            OperationApplicationException {
        // Stays RES_UNKNOW for an empty list, because then nothing is opened or run.
        int result=RES_UNKNOW;

        if (vrInformationInfols.size() > 0) {

            // Unlike insertInformations, a failure to open the database is reported as RES_FAILED
            // instead of an exception.
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return RES_FAILED;
            }

            int size = vrInformationInfols.size();
            String[] sqls = new String[size];

            for (int i = 0; i < size; ++i) {
                VrInformationInfo vrInformationInfo = vrInformationInfols.get(i);

                // inforId is written inside quotes as a string literal, e.g. inforId 7 gives
                // DELETE FROM vr98_information WHERE inforId = '7'.
                String sql = "DELETE FROM vr98_information WHERE inforId = '"
                        + vrInformationInfo.getInforId() + "'";
                Log.d("Tag_Vrc", "deletevrInformationInfols sql = "+sql);
                sqls[i] =  sql;
            }

            // Statements run one by one with no transaction, and result is overwritten on every
            // pass. It therefore reflects only the last statement: an earlier failure followed by
            // a success still returns RES_SUCCESS.
            for (int i = 0; i < sqls.length; ++i) {
                Log.d("Tag_Vrc", "sqls sql = "+sqls[i]);
                String sql = sqls[i];
                try {
                    // A DELETE that matches no row does not throw, so it still counts as
                    // RES_SUCCESS.
                    db.execSQL(sql);
                    result = RES_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = RES_FAILED;
                }
            }
            db.close();
        }
        return result;

    }

    /**
     * 更新资讯表中的vrInformationInfols
     * @param vrInformationInfols
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public static int updateVrInformationInfos(Context context, ArrayList<VrInformationInfo> vrInformationInfols)
            throws RemoteException,
            OperationApplicationException { int result=RES_UNKNOW;
        // Follows the same flow as deleteVrInformationInfols. It opens the database once and
        // builds all statements first. It then runs them in order, and the outcome of the last
        // statement sets result.
        if (vrInformationInfols.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return RES_FAILED;
            }

            int size = vrInformationInfols.size();
            String[] sqls = new String[size];

            // Example: createTime 0 leaves that column unchanged. createTime 5 adds createTime =
            // '5', just before the addtime clause.
            for (int i = 0; i < size; ++i) {
                VrInformationInfo vrInformationInfo = vrInformationInfols.get(i);

                // Rewrites every column except inforId and updateTime; createTime only when the
                // entity carries one. createTime and addtime are written as quoted literals. The
                // row is chosen by inforId.
                String sql = "UPDATE vr98_information SET "
                        + "author = " + quote(vrInformationInfo.getAuthor()) + ", "
                        + "name = " + quote(vrInformationInfo.getName()) + ", "
                        + "bigpic = " + quote(vrInformationInfo.getBigpic()) + ", "
                        + "remark = " + quote(vrInformationInfo.getRemark()) + ", "
                        + "pic = " + quote(vrInformationInfo.getPic()) + ", "
                        + "jumpUrl = " + quote(vrInformationInfo.getJumpUrl()) + ", "
                        + "shareImage = " + quote(vrInformationInfo.getShareImage()) + ", "
                        + (vrInformationInfo.getCreateTime() == 0 ? "" : "createTime = '" + vrInformationInfo.getCreateTime() + "', ")
                        + "addtime = '" + vrInformationInfo.getAddtime() + "' "
                        + "WHERE inforId = '" + vrInformationInfo.getInforId() + "'";
                Log.d("Tag_Vrc", "updateVrInformationInfos sql = "+sql);
                sqls[i] =  sql;
            }

            // An UPDATE that matches no inforId changes nothing and still sets RES_SUCCESS. Only a
            // thrown exception sets RES_FAILED.
            for (int i = 0; i < sqls.length; ++i) {
                Log.d("Tag_Vrc", "updateVrcarousels sqls sql = "+sqls[i]);
                String sql = sqls[i];
                try {
                    db.execSQL(sql);
                    result = RES_SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = RES_FAILED;
                }
            }
            db.close();
        }
        return result;
    }


}
