/*
 * Declares one private static SQLiteDatabase field and no methods.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.database.sqlite.SQLiteDatabase;

/**
 * 用户信息表操作
 */
public class VrUserInfoUtils {

    private static SQLiteDatabase db;
}
