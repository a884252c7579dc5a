/*
 * Stores forum entries in the SQLite table vr98_forum using the framework's insert and update
 * helpers and raw SQL for query and delete. Inserted rows are stamped with one createTime in
 * seconds per call, and a query returns rows stamped strictly before a given time. Delete and
 * update find rows by name. Every method puts its database into the shared static db field from
 * the factory and closes it before returning.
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

import com.priveria.duanxiu.child.content.bean.VrForumBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class VrForumUtils {
    /**
     * Reassigned by each call and closed when that call ends. Methods here do not keep a handle
     * between calls.
     */
    private static SQLiteDatabase db;

    public static void insertVrForumBean(Context context, ArrayList<VrForumBean> vrForumBean)
    		throws RemoteException, OperationApplicationException {
        // A null or empty list does nothing. The database is not opened.
        if (vrForumBean != null && vrForumBean.size() > 0) {
            try {
                YYCallDatabaseFactory.Init(context);
                db = YYCallDatabaseFactory.getDatabase();
                Log.d("tag", "insertVrForumBean");
            } catch (Exception e) {
            	Log.d(VrForumUtils.class.getSimpleName(), "insertVrCarousels   " + e.toString());
            	// An open failure is logged and the method returns without throwing, so the caller
            	// cannot tell that nothing was stored.
            	return;
            }
            // Seconds, not milliseconds: every row in this call shares one createTime, which
            // queryVrForumBean compares against.
            int createTime = (int)(System.currentTimeMillis()/1000);
            for(VrForumBean bean: vrForumBean){
            	ContentValues values = new ContentValues();
            	values.put("name", bean.getName());
            	values.put("content", bean.getContent());
            	values.put("themeCount", bean.getThemeCount());
            	values.put("pasteCount", bean.getPasteCount());
            	values.put("answerCount", bean.getAnswerCount());
            	values.put("picUrl", bean.getPicUrl());
            	values.put("forumUrl", bean.getForumUrl());
            	values.put("createTime",createTime);
            	// SQLiteDatabase.insert returns -1 for a failed row instead of throwing, so a bad
            	// row does not stop the rest.
            	db.insert("vr98_forum", null, values);
            }
            if (db != null) {
                db.close();
            }
        }
    }
    
	public static ArrayList<VrForumBean> queryVrForumBean(Context context,long currtent){
		ArrayList<VrForumBean> queryData = new ArrayList<VrForumBean>();
		// currtent is compared with createTime in seconds. For example, a row stamped 1000 is
		// returned for currtent 1001 but not for 1000.
		String sql = "select * "+ " from " + "vr98_forum" + " where createTime < " + String.valueOf(currtent);
    	Cursor cursor = null;
        try {
        	YYCallDatabaseFactory.Init(context);
            db = YYCallDatabaseFactory.getDatabase();
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            // On failure cursor stays null, so after closing db the method returns an empty list.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Rows are read only when the query ran and context is non-null. createTime is not copied
        // into the beans.
        if (cursor != null && context != null) {
            while (cursor.moveToNext()) {
            	VrForumBean bean = new VrForumBean();
            	
            	bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            	bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
            	bean.setThemeCount(cursor.getInt(cursor.getColumnIndex("themeCount")));
            	bean.setPasteCount(cursor.getInt(cursor.getColumnIndex("pasteCount")));
            	bean.setAnswerCount(cursor.getInt(cursor.getColumnIndex("answerCount")));
            	bean.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
            	bean.setForumUrl(cursor.getString(cursor.getColumnIndex("forumUrl")));
            	queryData.add(bean);
            }
            cursor.close();
            db.close();
        }
		return queryData;
	}
	
	public static void deleteVrForumBean(Context context,VrForumBean deleteBean){
		// The name passes through String.valueOf, so a null name is matched as the text null.
		String sql = "DELETE FROM " + "vr98_forum" + " WHERE " +"name" +" = "+DatabaseUtils.sqlEscapeString(String.valueOf(deleteBean.getName()));
		try {
			YYCallDatabaseFactory.Init(context);
			db = YYCallDatabaseFactory.getDatabase();
			 // Any failure, including failing to open the database, is ignored and nothing is
			 // reported to the caller.
			 db.execSQL(sql);
		} catch (Exception e) {
		}
		if (db != null) {
			 db.close();
		}
	}
	
	public static void updataVrForumBean(Context context,VrForumBean updataData){
		try {
			YYCallDatabaseFactory.Init(context);
	        db = YYCallDatabaseFactory.getDatabase();
		} catch (Exception e) {
			Log.d(VrForumUtils.class.getSimpleName(), "updataVrForumBean   " + e.toString());
			return;
		}
		// The match uses the same String.valueOf and escaping as delete, and whereArgs is null
		// because the value is already in the clause.
		String where = "name" +" = "+ DatabaseUtils.sqlEscapeString(String.valueOf(updataData.getName()));
		ContentValues values = new ContentValues();
		values.put("name", updataData.getName());
		values.put("content", updataData.getContent());
    	values.put("themeCount", updataData.getThemeCount());
    	values.put("pasteCount", updataData.getPasteCount());
    	values.put("answerCount", updataData.getAnswerCount());
    	values.put("picUrl", updataData.getPicUrl());
    	values.put("forumUrl", updataData.getForumUrl());
    	
		// Rewrites every column except createTime on rows with the same name. If none match,
		// nothing is inserted.
		db.update("vr98_forum", values, where,null);
		db.close();
	}
}
