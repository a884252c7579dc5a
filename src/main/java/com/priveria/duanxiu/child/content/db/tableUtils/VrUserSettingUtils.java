/*
 * Stores per-account settings in the SQLite table vr98_userSetting, where each row is identified
 * by account and type and carries a picLoad value. Each database method opens the handle through
 * YYCallDatabaseFactory into the shared static db field, builds one SQL statement per
 * UserSettingBean and closes the handle afterwards. The insert, delete and update methods return
 * early on an empty list and rethrow open failures as OperationApplicationException. They only
 * print failures of single statements.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.UserSettingBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

/**
 * 用户设置表操作
 */
public class VrUserSettingUtils {

    /**
     * Reassigned by each method from the factory and closed at the end of that method.
     */
    private static SQLiteDatabase db;

    // 转义单引号，避免拼接的SQL语句被破坏
    private static String escape(Object value) {
        // Doubles single quotes, e.g. o'neil becomes o''neil; callers add the surrounding quotes
        // themselves.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 插入用户设置
     */
    public static void insertUserSettings(Context context, ArrayList<UserSettingBean> userSettingBeanArrayList) throws RemoteException, OperationApplicationException {
        if (userSettingBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e.toString());
        }
        for (int i = 0; i < userSettingBeanArrayList.size(); i++) {
            UserSettingBean userSettingInfo = userSettingBeanArrayList.get(i);
            // INSERT OR REPLACE overwrites a row that conflicts on a unique key, so saving such a
            // setting again replaces the stored row instead of failing.
            String sqlPrefix = "INSERT OR REPLACE INTO vr98_userSetting(account, type, picLoad) ";
            // type and picLoad are written as bare numbers; only account is quoted text.
            String sqlSub = "VALUES('" + escape(userSettingInfo.getAccount()) + "', " + userSettingInfo.getType() + ", " + userSettingInfo.getPicLoad() + ")";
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
     * 查询用户设置
     */
    public static ArrayList<UserSettingBean> queryUserSettings(Context context, String account, int type) {
        ArrayList<UserSettingBean> resultArrayList = new ArrayList<>();
        // A null context returns the empty list without opening the database.
        if (context != null) {
            String subSql;
            // Matches only the exact account and type pair, e.g. account a with type 1 ignores the
            // rows of a with type 2.
            subSql = "WHERE account = '" + escape(account) + "' AND type = "+type;
            String sql = "SELECT * FROM vr98_userSetting " +subSql;
            Cursor cursor = null;
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                cursor = db.rawQuery(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the open or the query threw, cursor stays null and the empty list is returned.
            if (cursor != null) {
                int size = cursor.getCount();
                Log.d("size>>>>>>1", size + "");
                if (size > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < size; i++) {
                        UserSettingBean userSettingInfo = new UserSettingBean();
                        userSettingInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        // picLoad and type are read as ints; account is read as a string.
                        userSettingInfo.setPicLoad(cursor.getInt(cursor.getColumnIndex("picLoad")));
                        userSettingInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        resultArrayList.add(userSettingInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            // The handle is closed when set, whether or not a cursor was obtained.
            if (db != null) {
                db.close();
            }
        }
        return resultArrayList;
    }

    /**
     * 删除用户设置
     */
    public static void deleteUserSettings(Context context, ArrayList<UserSettingBean> userSettingBeanArrayList) throws RemoteException, OperationApplicationException {
        if (userSettingBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e.toString());
        }
        // Statements are built first and then run; each one deletes every row with the bean's
        // account and type.
        String[] sqls = new String[userSettingBeanArrayList.size()];
        for (int i = 0; i < userSettingBeanArrayList.size(); i++) {
            UserSettingBean userSettingBean = userSettingBeanArrayList.get(i);
            String sql = "DELETE FROM vr98_userSetting WHERE account = '" + escape(userSettingBean.getAccount()) + "' AND type = "+userSettingBean.getType();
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
    public static void updateUserSettings(Context context, ArrayList<UserSettingBean> userSettingBeanArrayList) throws RemoteException, OperationApplicationException {
        if (userSettingBeanArrayList.isEmpty()) {
            return ;
        }
        try {
            YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e.toString());
        }
        String[] sqls = new String[userSettingBeanArrayList.size()];
        for (int i = 0; i < userSettingBeanArrayList.size(); i++) {
            UserSettingBean userSettingBean = userSettingBeanArrayList.get(i);
            // Only picLoad is changed; an account and type pair with no stored row stays absent,
            // since UPDATE does not insert.
            String sql = "UPDATE vr98_userSetting SET picLoad = " + userSettingBean.getPicLoad() + " WHERE account = '" + escape(userSettingBean.getAccount()) + "' AND type = "+userSettingBean.getType();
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
