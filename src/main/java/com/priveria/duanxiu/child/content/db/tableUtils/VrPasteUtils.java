/*
 * Stores a user's latest main posts in the vr98_paste table and reads them back. Each method calls
 * Init with the context and then getDatabase, and keeps the handle in the shared static db field,
 * which every call overwrites. Insert stamps all rows of a batch with one createTime in seconds,
 * separate from the post's own addTime, and the query filters on that stamp. Delete and update
 * match rows by title.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.VrPasteBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

/**
 * 个人最新主帖
 */
public class VrPasteUtils {
	
	/**
	 * Replaced on each call with the handle from the factory.
	 */
	private static SQLiteDatabase db;

	/**
	 * 添加多条记录
	 * 
	 * @param context
	 * @param pasteBean
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 */
	public static void insertVrPasteBean(Context context,ArrayList<VrPasteBean> pasteBean) 
			throws RemoteException, OperationApplicationException {
		// Null or empty input returns without touching the database.
		if (pasteBean != null && pasteBean.size() > 0) {
			// 插入前 获得数据库的连接
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
				Log.d("tag","insertVrPasteBean");
			} catch (Exception e) {
				Log.d("VrPasteUtils","insertVrCarousels   "+e.toString());
				// A connection failure reaches the caller as OperationApplicationException with
				// the original message.
				throw new OperationApplicationException(e.toString());
			}
			// Seconds since the epoch truncated to int, one value for the whole batch; for example
			// 98,765,432 ms becomes 98765.
			int createTime = (int) (System.currentTimeMillis()/1000);
			for (VrPasteBean bean : pasteBean) {
				// update--------封装数据
				ContentValues values = new ContentValues(); // 这里采用Android的API插入
				values.put("author", bean.getAuthor());
				values.put("title", bean.getTitle());
				values.put("repleyCount", bean.getRepleyCount());
				// addTime comes from the bean and is kept apart from createTime, which is what the
				// query filters on.
				values.put("addTime", bean.getAddTime());
				values.put("picUrl", bean.getPicUrl());
				values.put("pasteUrl", bean.getPasteUrl());
				values.put("createTime", createTime);
				//update--------插入语句
				db.insert("vr98_paste", null, values);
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
	public static ArrayList<VrPasteBean> queryVrPasteBean(Context context,long currtent) {
		// Rows come back in table order when createTime < currtent, so currtent is compared with
		// the seconds stamp written on insert, not with addTime.
		ArrayList<VrPasteBean> queryData = new ArrayList<VrPasteBean>();
		// 1.3、获取一个数据库游标
		String sql = "select *  from vr98_paste where createTime < " + String.valueOf(currtent);
		Cursor cursor = null;
		try {
			YYCallDatabaseFactory.Init(context);
			db = YYCallDatabaseFactory.getDatabase();
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			// On a failed open or query the cursor stays null and an empty list is returned.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		// update--------封装数据
		if ((cursor != null) && (context != null)) {
			// Starting before the first row, moveToNext visits each row once.
			while (cursor.moveToNext()) {
				VrPasteBean bean = new VrPasteBean();
				bean.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setRepleyCount(cursor.getInt(cursor.getColumnIndex("repleyCount")));
				bean.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
				bean.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
				bean.setPasteUrl(cursor.getString(cursor.getColumnIndex("pasteUrl")));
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
	 * @param pasteBean
	 */
	public static void deleteVrPasteBean(Context context,VrPasteBean pasteBean){
		
		// Every row sharing the bean's title is removed, and errors are swallowed.
		String sql = "DELETE FROM vr98_paste WHERE title = ?";
		   // 获得数据库的连接
				try {
					YYCallDatabaseFactory.Init(context);
					db = YYCallDatabaseFactory.getDatabase();
					db.execSQL(sql, new Object[]{pasteBean.getTitle()});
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
	 * @param pasteBean
	 */
	public static void updataVrPasteBean(Context context, VrPasteBean pasteBean) {
		// 获得数据库的连接
		try {
			YYCallDatabaseFactory.Init(context);
			db = YYCallDatabaseFactory.getDatabase();
		} catch (Exception e) {
			// When no connection can be had, nothing is updated and the caller is not told.
			return;
		}
		
		String whereClause = "title = ?"; 
		// 无title时不绑定参数，未绑定的?按NULL比较，不匹配任何记录
		String[] whereArgs = pasteBean.getTitle() == null ? null : new String[]{pasteBean.getTitle()};
		ContentValues values = new ContentValues();
		values.put("title", pasteBean.getTitle());
		values.put("author", pasteBean.getAuthor());
		values.put("repleyCount", pasteBean.getRepleyCount());
		values.put("addTime", pasteBean.getAddTime());
		values.put("picUrl", pasteBean.getPicUrl());
		values.put("pasteUrl", pasteBean.getPasteUrl());
		// Rows are keyed only by title, so all posts with that title receive these values.
		db.update("vr98_paste", values, whereClause, whereArgs);
	}
	
}
