/*
 * Stores, pages through, deletes and updates note rows in the SQLite table vr98_note. Each public
 * method initialises YYCallDatabaseFactory with the given context, takes its database into the
 * shared static field db, runs its statements, and closes that handle before returning. Write
 * methods bind every value through placeholders and run one statement per note. Queries page by
 * addTime, newest first.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.content.bean.NoteBean;
import com.priveria.duanxiu.child.content.db.YYCallDatabaseFactory;

import java.util.ArrayList;

public class DXVideoListUtils {

	/**
	 * Shared by all four methods; each one reassigns it from the factory before use and closes it
	 * before returning.
	 */
	private static SQLiteDatabase db;

	/**
	 * 添加在播放列表视频
	 *
	 * @throws android.os.RemoteException
	 * @throws android.content.OperationApplicationException
	 */
	public static void insertNotes(Context context,
								   ArrayList<NoteBean> noteBeanArrayList)
			throws RemoteException, OperationApplicationException {

		// An empty list returns at once without opening the database.
		if (!noteBeanArrayList.isEmpty()) {
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				// A factory failure is rethrown as OperationApplicationException with the original
				// message, before any row is written.
				throw new OperationApplicationException(e.toString());
			}
			for (int i = 0; i < noteBeanArrayList.size(); i++) {
				NoteBean noteBean = noteBeanArrayList.get(i);
				// A row that conflicts with an existing one on a unique or primary key replaces it
				// instead of failing.
				String sql = "INSERT OR REPLACE INTO vr98_note(noteId, title, pic, jumpUrl, fornum, repleyNum, addTime) ";
				sql = sql + "VALUES(?, ?, ?, ?, ?, ?, ?)";
				Log.d("sql = ", sql);
				try {
					db.execSQL(sql, new Object[]{
							noteBean.getNoteId(),
							noteBean.getTitle(),
							noteBean.getPic(),
							noteBean.getJumpUrl(),
							noteBean.getFornum(),
							noteBean.getRepleyNum(),
							noteBean.getAddTime()});
				} catch (Exception e) {
					// A failed row is only logged and the loop moves on, so a batch can end up
					// partly written.
					e.printStackTrace();
				}
			}
			db.close();
		}
	}


	/**
	 * 按时间分页查询列表视频
	 */
	public static  ArrayList<NoteBean> queryNotes(Context context, long time, int entryCnt) {
		ArrayList<NoteBean> noteBeanArrayList = new ArrayList<>();
		if (context != null) {
			String timeStamp = "";
			// A time of 0 loads the first page with no upper bound. For example, time=1000 and
			// entryCnt=20 give "SELECT * FROM vr98_note WHERE addTime < 1000 ORDER BY addTime DESC
			// LIMIT 20". Passing the last addTime of one page fetches the next, older page.
			if (time != 0) {
				timeStamp = "WHERE addTime < " + time + " ";
			}
			String query = "SELECT * FROM vr98_note " + timeStamp + "ORDER BY addTime DESC LIMIT " + entryCnt;
			Cursor cursor = null;
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
				cursor = db.rawQuery(query, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If opening or querying failed, cursor is still null and an empty list is returned.
			if (cursor != null) {
				int size = cursor.getCount();
				Log.d("size>>>>>>1", size + "");
				if (size > 0) {
					cursor.moveToFirst();
					for (int i = 0; i < size; i++) {
						NoteBean noteBean = new NoteBean();
						// Columns are looked up by name, so the order of the table's columns does
						// not matter.
						noteBean.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));

						noteBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						noteBean.setPic(cursor.getString(cursor.getColumnIndex("pic")));
						noteBean.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
						noteBean.setFornum(cursor.getString(cursor.getColumnIndex("fornum")));
						noteBean.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
						noteBean.setRepleyNum(cursor.getLong(cursor.getColumnIndex("repleyNum")));
						noteBeanArrayList.add(noteBean);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
			// Runs whether or not the query succeeded.
			if (db != null) {
				db.close();
			}
		}
		return noteBeanArrayList;
	}

	/**
	 * 删除部分视频
	 */
	public static void deleteNotes(Context context, ArrayList<NoteBean> noteBeanArrayList)
			throws RemoteException, OperationApplicationException {

		if (!noteBeanArrayList.isEmpty()) {
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				throw new OperationApplicationException(e.toString());
			}
			int size = noteBeanArrayList.size();
			String[] sql = new String[size];
			Object[][] args = new Object[size][];
			// One DELETE and its argument array are built per note, then run in a second pass by
			// matching index.
			for (int i = 0; i < size; i++) {
				NoteBean noteBean = noteBeanArrayList
						.get(i);
				sql[i] = "DELETE FROM vr98_note " +
						"WHERE noteId = ?";
				args[i] = new Object[]{noteBean.getNoteId()};
			}
			for (int i = 0; i < sql.length; i++) {
				String s = sql[i];
				try {
					db.execSQL(s, args[i]);
				} catch (Exception e) {
					// A failed delete is logged and the rest still run.
					e.printStackTrace();
				}
			}
			db.close();
		}
	}

	/**
	 * 更新部分视频
	 */
	public static void updateNotes(Context context,
								   ArrayList<NoteBean> noteBeanArrayList)
			throws RemoteException, OperationApplicationException {

		if (!noteBeanArrayList.isEmpty()) {
			try {
				YYCallDatabaseFactory.Init(context);
				db = YYCallDatabaseFactory.getDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				throw new OperationApplicationException(e.toString());
			}
			int size = noteBeanArrayList.size();
			String[] sql = new String[size];
			Object[][] args = new Object[size][];
			for (int i = 0; i < size; i++) {
				NoteBean noteBean = noteBeanArrayList
						.get(i);
				sql[i]= "UPDATE vr98_note " +
						"SET title = ?" +
						", pic = ?" +
						", jumpUrl = ?" +
						", fornum = ?" +
						", repleyNum = ?" +
						", addTime = ?" +
						" WHERE noteId = ?";
				// The argument order must follow the placeholders, so noteId comes last to match
				// the WHERE clause.
				args[i] = new Object[]{
						noteBean.getTitle(),
						noteBean.getPic(),
						noteBean.getJumpUrl(),
						noteBean.getFornum(),
						noteBean.getRepleyNum(),
						noteBean.getAddTime(),
						noteBean.getNoteId()};
			}
			for (int i = 0; i < sql.length; i++) {
				String s = sql[i];
				try {
					// An update whose noteId matches no row changes nothing and raises no error.
					db.execSQL(s, args[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			db.close();
		}
	}
}
