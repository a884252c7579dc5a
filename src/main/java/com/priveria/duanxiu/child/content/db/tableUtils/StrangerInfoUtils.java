/*
 * Reads stranger records by phone number and upserts them through StrangerProvider's content URI.
 * cursor2data maps a row to a YYStranger by column name, and batchUpdateStranger writes the same
 * columns back. It sends all rows in one bulkInsert, and each row's values carry the
 * __sql_insert_or_replace__ key set to true.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.priveria.duanxiu.child.datatypes.YYStranger;
import com.priveria.duanxiu.content.StrangerProvider;

import java.util.ArrayList;
import java.util.List;

public class StrangerInfoUtils {

	/**
	 * Columns are read by name, so the cursor must include every one of them. high_risk is stored
	 * as an integer and reads as true only when it equals 1, so any other value gives false.
	 */
	public static YYStranger cursor2data(Cursor cursor) {
		YYStranger stranger = new YYStranger();
		stranger._id = cursor.getLong(cursor.getColumnIndex("_id"));
	    stranger.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
	    stranger.name = cursor.getString(cursor.getColumnIndex("name"));
	    stranger.phoneDesc = cursor.getString(cursor.getColumnIndex("phone_desc"));
	    stranger.phoneType = cursor.getInt(cursor.getColumnIndex("phone_type"));
	    stranger.phone = cursor.getString(cursor.getColumnIndex("phone"));
	    stranger.phoneLocal = cursor.getString(cursor.getColumnIndex("phone_local"));

	    stranger.phoneRank = cursor.getInt(cursor.getColumnIndex("phone_rank"));
	    stranger.highRisk = cursor.getInt(cursor.getColumnIndex("high_risk")) == 1;
	    stranger.flagNum = cursor.getInt(cursor.getColumnIndex("flag_num"));
	    stranger.flagType = cursor.getString(cursor.getColumnIndex("flag_type"));
	    stranger.logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
	    stranger.imageUrl = cursor.getString(cursor.getColumnIndex("image"));
	    stranger.addr = cursor.getString(cursor.getColumnIndex("addr"));
	    stranger.intro = cursor.getString(cursor.getColumnIndex("intro"));
	    stranger.web = cursor.getString(cursor.getColumnIndex("web"));
	    stranger.lastUpdate = cursor.getLong(cursor.getColumnIndex("last_update"));
		return stranger;
	}

	/**
	 * Returns the first stranger whose phone equals phoneNum exactly, or null if there is none.
	 * Exceptions from query are not caught here and reach the caller.
	 */
	public static YYStranger getStrangerByPhone(Context context, String phoneNum) {
		YYStranger stranger = null;
		Cursor c = context.getContentResolver().query(
				StrangerProvider.CONTENT_STRANGER_URI, null,
				"phone = ? ",
				new String[] { phoneNum }, null);
		if (c != null && c.moveToFirst()) {
			stranger = cursor2data(c);
		}
		if(c != null) {
			c.close();
		}
		return stranger;
	}

	/**
	 * Wraps one record in a list and delegates to the list version. A null post or context returns
	 * true without writing anything.
	 */
	public static boolean batchUpdateStranger(Context context, YYStranger post) {
		if(post == null || context == null) return true;
		List<YYStranger> list = new ArrayList<YYStranger>();
		list.add(post);
		return batchUpdateStranger(context, list);
	}

	/**
	 * Returns true for a null context or null or empty input. Otherwise it returns true only if
	 * bulkInsert reports that every row was written; for example, 5 posts with 4 successes logs
	 * both counts and returns false.
	 */
	public static boolean batchUpdateStranger(Context context, List<YYStranger> posts) {
		if(context == null || posts == null || posts.isEmpty()) return true;
		final int cnt = posts.size();
		ContentValues[] tv = new ContentValues[cnt];
		for(int i=0; i<cnt; ++i) {
			YYStranger post = posts.get(i);
			ContentValues v = new ContentValues();
			v.put("shop_id", post.shopId);
		    v.put("name", post.name);
		    v.put("phone_desc", post.phoneDesc);
		    v.put("phone_type", post.phoneType);
		    v.put("phone", post.phone);
		    v.put("phone_local", post.phoneLocal);
		    v.put("phone_rank", post.phoneRank);
		    v.put("high_risk", post.highRisk ? 1 : 0);
		    v.put("flag_num", post.flagNum);
		    v.put("flag_type", post.flagType);
		    v.put("logo", post.logoUrl);
		    v.put("image", post.imageUrl);
		    v.put("addr", post.addr);
		    v.put("intro", post.intro);
		    v.put("web", post.web);
		    v.put("last_update", post.lastUpdate);
		    // This marker key is put into every row's values alongside the real columns.
		    v.put("__sql_insert_or_replace__", true);
		    tv[i] = v;
		}

		int cntSucc = context.getContentResolver().bulkInsert(StrangerProvider.CONTENT_STRANGER_URI, tv);
		if(cntSucc != cnt) {
			Log.e("StrangerInfoUtils", "batchUpdateStranger partial failed, succ:"+cntSucc+", total:"+cnt);
		}
		return (cntSucc == cnt);
	}
}
