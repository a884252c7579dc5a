/*
 * Stores the latest-reply list in the vr98_newreply table and reads it back. Every method first
 * calls YYCallDatabaseFactory.Init with the context and then getDatabase, and keeps the handle in
 * the shared static db field, which each call overwrites. Inserted rows carry a createTime stamp
 * in seconds, and the query returns only rows whose createTime is below the value passed in.
 * Delete and update both match rows by title.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.VrNewReplyBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

/**
 * 最新回复表
 */
public class VrNewReplyUtils {
	
	/**
	 * Holds the handle from the most recent call; each method reassigns it before use.
	 */
	private static SQLiteDatabase db;

	/**
	 * 添加多条记录
	 * 
	 * @param context
	 * @param vrNewReplyBean
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 */
	public static void insertVrNewReplyBean(Context context,ArrayList<VrNewReplyBean> vrNewReplyBean) 
			throws RemoteException, OperationApplicationException {
		// A null or empty list returns at once without opening the database.
		if (vrNewReplyBean != null && vrNewReplyBean.size() > 0) {
			// 插入前 获得数据库的连接
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
				Log.d("tag","insertVrNewReplyBean");
			} catch (Exception e) {
				Log.d("VrNewReplyUtils","insertVrCarousels   "+e.toString());
				// Connection failures reach the caller as OperationApplicationException carrying
				// the original message.
				throw new OperationApplicationException(e.toString());
			}
			// One stamp serves the whole batch: milliseconds divided by 1000 and cast to int, so
			// 12,345,678 ms gives 12345, and every row of this call shares it.
			int createTime = (int) (System.currentTimeMillis()/1000);
			for (VrNewReplyBean bean : vrNewReplyBean) {
				ContentValues values = new ContentValues(); // 这里采用Android的API插入
				values.put("title", bean.getTitle());
				values.put("userName", bean.getUserName());
				values.put("replyCount", bean.getReplyCount());
				// The reply time goes into the column named repleyCount, and queryVrNewReplyBean
				// reads it back from there into replyTime, so the two must change together.
				values.put("repleyCount", bean.getReplyTime());
				values.put("jumpUrl", bean.getJumpUrl());
				values.put("createTime", createTime);
				// insert reports a failed row through its return value, which is not checked here,
				// so one bad row does not stop the batch.
				db.insert("vr98_newreply", null, values);
			}
			db.close();
		}
	}

	/**
	 * 查询多条数据
	 * 
	 * @param context
	 * @param currtent
	 * @return
	 */
	public static ArrayList<VrNewReplyBean> queryVrNewReplyBean(Context context,long currtent) {
		// Rows are returned in table order when their createTime, which insert writes in seconds,
		// is below currtent.
		ArrayList<VrNewReplyBean> queryData = new ArrayList<VrNewReplyBean>();
		// 1.3、获取一个数据库游标
		String sql = "select *  from vr98_newreply where createTime < " + String.valueOf(currtent);
		Cursor cursor = null;
		try {
			YYCallDatabaseFactory.Init(context);
			db = YYCallDatabaseFactory.getDatabase();
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			// On failure the cursor stays null, so the method returns an empty list.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		// update--------封装数据
		if ((cursor != null) && (context != null)) {
			// moveToNext from the position before the first row visits each row once, and an empty
			// result adds nothing.
			while (cursor.moveToNext()) {
				VrNewReplyBean bean = new VrNewReplyBean();
				// Insert and update never set replyid, so this value is whatever the table itself
				// holds for the row.
				bean.setReplyid(cursor.getInt(cursor.getColumnIndex("replyid")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				bean.setReplyCount(cursor.getInt(cursor.getColumnIndex("replyCount")));
				bean.setReplyTime(cursor.getLong(cursor.getColumnIndex("repleyCount")));
				bean.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
				queryData.add(bean);
			}
			// update--------关闭数据库
			cursor.close();
			db.close();
		}
		return queryData;
	}
	
	/**
	 * 根据title删除数据库记录
	 * @param context
	 * @param vrData
	 */
	public static void deleteVrNewReplyBean(Context context,VrNewReplyBean vrData){
		// Removes every row whose title equals the bean's title, so duplicate titles go together;
		// any error is ignored.
		String sql = "DELETE FROM vr98_newreply WHERE title = ?";
		   // 获得数据库的连接
				try {
					YYCallDatabaseFactory.Init(context);
					db = YYCallDatabaseFactory.getDatabase();
					db.execSQL(sql, new Object[]{vrData.getTitle()});
		      }catch (Exception e){
		    }
		      // update--------关闭数据库
		if (db != null) {
			db.close();
		}
		
	}
	
	/**
	 * 更新本地数据库
	 * @param context
	 * @param vrNewReplyBean
	 */
	public static void updataVrNewReplyBean(Context context, VrNewReplyBean vrNewReplyBean) {
		// 获得数据库的连接
		try {
			YYCallDatabaseFactory.Init(context);
			db = YYCallDatabaseFactory.getDatabase();
		} catch (Exception e) {
			// If no connection can be obtained, nothing is updated and no error reaches the
			// caller.
			return;
		}
		
		String whereClause = "title = ?"; 
		// 无title时不绑定参数，未绑定的?按NULL比较，不匹配任何记录
		String[] whereArgs = vrNewReplyBean.getTitle() == null ? null : new String[]{vrNewReplyBean.getTitle()};
		ContentValues values = new ContentValues();
		values.put("title", vrNewReplyBean.getTitle());
		values.put("userName", vrNewReplyBean.getUserName());
		values.put("replyCount", vrNewReplyBean.getReplyCount());
		values.put("repleyCount", vrNewReplyBean.getReplyTime());
		values.put("jumpUrl", vrNewReplyBean.getJumpUrl());
		// Title is the only key, so all rows with the same title receive the same values.
		db.update("vr98_newreply", values, whereClause, whereArgs);
	}
	
}
