/*
 * Reads and writes friend-request and recommendation rows through FriendRequestProvider's content
 * URI, and keeps a single summary message for the request chat in step with that table. Query
 * helpers turn cursor rows into FriendRequestData objects or counts. Write helpers insert, update
 * or delete rows keyed by uid. deleteFriendReqInfo and generateFriendReqEntry also touch
 * ChatUtils, MessageUtils and HistoryProvider so the request chat entry matches what is left in
 * the table. Nearly every provider call is wrapped so that a failure turns into a null, zero, -1,
 * false or empty result instead of an exception.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.os.RemoteException;

import com.priveria.duanxiu.child.contacts.FriendRequestData;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.content.FriendRequestProvider;
import com.priveria.duanxiu.content.HistoryProvider;
import com.priveria.yy.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FriendRequestUtils {

    /**
     * Builds one FriendRequestData from the cursor's current row, so the caller must position the
     * cursor first. Columns are looked up by name on every call, so the cursor needs the full
     * projection. hasShown and need_show become true only when the stored value is exactly 1.
     */
    public static FriendRequestData cursor2data(Cursor cursor) {
    	FriendRequestData requestData = new FriendRequestData();
    	requestData.mUid = cursor.getInt(cursor.getColumnIndex("uid"));
    	requestData.mName = cursor.getString(cursor.getColumnIndex("name"));
    	requestData.mLeaveMsg = cursor.getString(cursor.getColumnIndex("leavemsg"));
    	requestData.mHasHandled = cursor.getInt(cursor.getColumnIndex("hasHandled"));
    	requestData.mIsReaded = cursor.getInt(cursor.getColumnIndex("isReaded"));
    	requestData.mType = cursor.getInt(cursor.getColumnIndex("type"));
    	requestData.mHasShown = cursor.getInt(cursor.getColumnIndex("hasShown")) == 1;
    	requestData.mNumOfCommonFriends = cursor.getInt(cursor.getColumnIndex("weight"));
    	requestData.recvTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
    	requestData.needShow = cursor.getInt(cursor.getColumnIndex("need_show")) == 1;
    	requestData.extra = cursor.getString(cursor.getColumnIndex("extra"));
    	return requestData;
    }
    
	/**
	 * get records order by timestamp DESC, _id DESC;
	 * handled and read records are moved to the end
	 */
	public static List<FriendRequestData> getAllFriendRequests(Context context) {
		// Returns null for a null context and also when the query throws, so callers must tell
		// null apart from an empty list.
		if (context == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// A null projection returns every column, which cursor2data needs.
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,
					null,
					null,     // Selection Arguments
					"timestamp DESC, _id DESC ");
		}catch (Exception e) {
			cursor = null;
		}
		List<FriendRequestData> all = null;
		if (cursor != null) {
			all = new ArrayList<FriendRequestData>();
			// Only rows that are both accepted and read go into this tail list. Rows with any
			// other status, or accepted but unread, keep their timestamp order at the front.
			ArrayList<FriendRequestData> readedAccepted = new ArrayList<FriendRequestData>();
			while (cursor.moveToNext()) {
				FriendRequestData requestData = cursor2data(cursor);
				if (requestData.mHasHandled == FriendRequestData.STATUS_REQ_ACCEPTED && requestData.mIsReaded == 1) {
					readedAccepted.add(requestData);
				}else{
					all.add(requestData);
				}
			}
			cursor.close();
			// Appending after the loop keeps the newest-first order inside each group. For
			// example, with rows [accepted+read X, unhandled Y], the result is [Y, X].
			all.addAll(readedAccepted);
		}
		return all;
	}

	/**
	 * @return map of uid, record
	 */
	public static HashMap<Integer, FriendRequestData> getAllRecommendsByUids(Context context, Collection<Integer> uids) {
		// An empty or null uid collection gives null, not an empty map.
		if (context == null || uids == null || uids.isEmpty()) {
			return null;
		}
		// The uids are written straight into the SQL as integers. For example, {5, 9} gives "uid
		// IN (5,9) ". A null element would throw at intValue().
		StringBuilder whereClauseBuilder = new StringBuilder("uid IN (");
		int len = uids.size();
		int i = 0;
		for (Integer uid : uids) {
			whereClauseBuilder.append(uid.intValue());
			++i;
			if (i < len) {
				whereClauseBuilder.append(",");
			}
		}
		whereClauseBuilder.append(") ");
		Cursor cursor = null;
		try {
			// Rows come back newest _id first. Because map.put overwrites, a uid with several rows
			// keeps the one read last, which is the one with the smallest _id.
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,
					whereClauseBuilder.toString(),
					null,     // Selection Arguments
					"_id DESC");
		}catch (Exception e) {
			cursor = null;
		}
		HashMap<Integer, FriendRequestData> map = null;
		if (cursor != null) {
			map = new HashMap<Integer, FriendRequestData>();
			// Column indexes are looked up once before the loop instead of per row as in
			// cursor2data. The mapping to fields is the same.
			if (cursor.moveToFirst()) {
				int uidIdx = cursor.getColumnIndex("uid");
				int nameIdx = cursor.getColumnIndex("name");
				int leaveMsgIdx = cursor.getColumnIndex("leavemsg");
				int hanledIdx = cursor.getColumnIndex("hasHandled");
				int readedIdx = cursor.getColumnIndex("isReaded");
				int typeIdx = cursor.getColumnIndex("type");
				int hasShownIdx = cursor.getColumnIndex("hasShown");
				int weightIdx = cursor.getColumnIndex("weight");
				int tsIdx = cursor.getColumnIndex("timestamp");
				int needShowIdx = cursor.getColumnIndex("need_show");
				int extraIdx = cursor.getColumnIndex("extra");
				do {
					FriendRequestData data = new FriendRequestData();
					data.mUid = cursor.getInt(uidIdx);
					data.mName = cursor.getString(nameIdx);
					data.mLeaveMsg = cursor.getString(leaveMsgIdx);
					data.mHasHandled = cursor.getInt(hanledIdx);
					data.mIsReaded = cursor.getInt(readedIdx);
					data.mType = cursor.getInt(typeIdx);
					data.mHasShown = cursor.getInt(hasShownIdx) == 1;
					data.mNumOfCommonFriends = cursor.getInt(weightIdx);
					data.recvTimestamp = cursor.getLong(tsIdx);
					data.needShow = cursor.getInt(needShowIdx) == 1;
					data.extra = cursor.getString(extraIdx);
					map.put(data.mUid, data);
				}while (cursor.moveToNext());
			}
			cursor.close();
		}
		return map;
	}
	
	/**
	 * Returns the first row whose uid matches invitor, or null when there is no such row, the
	 * context is null or the query fails. No sort order is given, so if several rows share the
	 * uid, which one is returned is left to the provider.
	 */
	public static FriendRequestData friendRequestDataByInvitor(Context context, int invitor) {
		if (context == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,     // projection
					"uid = ? ",     // selection
					new String[] {String.valueOf(invitor)},
					null);
		}catch (Exception e) {
			cursor = null;
		}
		FriendRequestData requestData = null;
		// The cursor is closed whether or not a row was found.
		if ((cursor != null) && (cursor.moveToFirst())) {
			requestData = cursor2data(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return requestData;
	}
	
	/**
	 * Counts recommendation rows of the common-buddy type whose timestamp lies in [beginTs,
	 * endTs], with both ends inclusive. Only _id is projected, because only the row count is used.
	 */
	public static int queryRecommendCountInRange(Context context, long beginTs, long endTs) {
		if (context == null) {
			return 0;
		}
		String selection = "type = ?  AND " +
		"timestamp >= ? AND " +
		"timestamp <= ? ";
		String selectionArgs[] = {String.valueOf(FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON), 
				String.valueOf(beginTs),
				String.valueOf(endTs)};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					new String[] {"_id"},  // projection
					selection,     // selection
					selectionArgs,
					null);
		}catch (Exception e) {
			cursor = null;
		}
		int ret = 0;
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}

	
	/**
	 * Counts common-buddy recommendation rows still in the unhandled status. It returns 0 on a
	 * null context or a failed query.
	 */
	public static int queryRecommendCountUnhandled(Context context) {
		if (context == null) {
			return 0;
		}
		String selection = "type = ?  AND " +
		"hasHandled == ? ";
		String selectionArgs[] = {String.valueOf(FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON), 
				String.valueOf(FriendRequestData.STATUS_REQ_UNHANDLED)};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					new String[] {"_id"},  // projection
					selection,     // selection
					selectionArgs,
					null);
		}catch (Exception e) {
			cursor = null;
		}
		int ret = 0;
		if (cursor != null) {
			ret = cursor.getCount();
			cursor.close();
		}
		return ret;
	}
	
	/**
	 * Returns the largest _id among phone-contact and both-contact recommendations whose need_show
	 * is 0. It returns -1 when there is none, the context is null or the query fails.
	 */
	public static int queryLatestUnshowRecomId(Context context) {
		if (context == null) {
			return -1;
		}
		String selection = "(" +
				"type = ? OR " +
						"type = ? ) AND " +
						"need_show == ? ";
		String selectionArgs[] = {String.valueOf(FriendRequestData.TYPE_RECOM_PHONE_CONTACT), 
				String.valueOf(FriendRequestData.TYPE_RECOM_BOTH_CONTACT), 
				String.valueOf(0)};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					new String[] {"_id"},  // projection
					selection,     // selection
					selectionArgs,
					"_id DESC");
		}catch (Exception e) {
			cursor = null;
		}
		// With "_id DESC", the first row holds the highest _id, so one moveToFirst is enough.
		int result = -1;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		return result;
	}
	
	
	/**
	 * Uses the same filter as queryLatestUnshowRecomId but returns whole rows, newest _id first.
	 * The list is created before the null check, so the result is never null.
	 */
	public static List<FriendRequestData> queryAllUnshowContactRecommends(Context context) {
		List<FriendRequestData> requestDataList = new ArrayList<FriendRequestData>();
		if (context == null) {
			return requestDataList;
		}
		String selection = "(" +
				"type = ? OR " +
						"type = ? ) AND " +
						"need_show == ? ";
		String selectionArgs[] = {String.valueOf(FriendRequestData.TYPE_RECOM_PHONE_CONTACT), 
				String.valueOf(FriendRequestData.TYPE_RECOM_BOTH_CONTACT), 
				String.valueOf(0)};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,  // projection
					selection,     // selection
					selectionArgs,
					"_id DESC");
		}catch (Exception e) {
			cursor = null;
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int uidIdx = cursor.getColumnIndex("uid");
				int nameIdx = cursor.getColumnIndex("name");
				int leaveMsgIdx = cursor.getColumnIndex("leavemsg");
				int hanledIdx = cursor.getColumnIndex("hasHandled");
				int readedIdx = cursor.getColumnIndex("isReaded");
				int typeIdx = cursor.getColumnIndex("type");
				int hasShownIdx = cursor.getColumnIndex("hasShown");
				int weightIdx = cursor.getColumnIndex("weight");
				int tsIdx = cursor.getColumnIndex("timestamp");
				int needShowIdx = cursor.getColumnIndex("need_show");
				int extraIdx = cursor.getColumnIndex("extra");
				do {
					FriendRequestData data = new FriendRequestData();
					data.mUid = cursor.getInt(uidIdx);
					data.mName = cursor.getString(nameIdx);
					data.mLeaveMsg = cursor.getString(leaveMsgIdx);
					data.mHasHandled = cursor.getInt(hanledIdx);
					data.mIsReaded = cursor.getInt(readedIdx);
					data.mType = cursor.getInt(typeIdx);
					data.mHasShown = cursor.getInt(hasShownIdx) == 1;
					data.mNumOfCommonFriends = cursor.getInt(weightIdx);
					data.recvTimestamp = cursor.getLong(tsIdx);
					data.needShow = cursor.getInt(needShowIdx) == 1;
					data.extra = cursor.getString(extraIdx);
					requestDataList.add(data);
				}while (cursor.moveToNext());
			}
			cursor.close();
		}
		return requestDataList;
	}
	
	
	/**
	 * Counts unread rows whose type column is the literal 0, by loading the full rows and taking
	 * getCount().
	 */
	public static int queryNumOfUnReadFriendRequest(Context context) {
		if (context == null) {
			return 0;
		}
		// Literal values are used here rather than the FriendRequestData constants used by the
		// other queries.
		String selection = "isReaded = 0 AND type = 0";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,
					selection,     // selection
					null, // Selection Arguments
					null);
		}catch (Exception e) {
			cursor =  null;
		}
		int num = 0;
		if (cursor != null) {
			num = cursor.getCount();
			cursor.close();
		}
		return num;
	}
	
	/**
	 * Counts unread rows that have need_show set, whatever their type. Its result becomes the
	 * unread total of the request chat entry.
	 */
	public static int queryNumOfUnreadFriendData(Context context) {
		if (context == null) {
			return 0;
		}
		String selection = "isReaded = 0 AND " +
				"need_show = 1 ";
		Cursor cursor = null;
		try {
			// The COUNT aggregate returns exactly one row, so the count is read from column 0
			// instead of from getCount().
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					new String[] {"COUNT(_id)"},
					selection,     // selection
					null, // Selection Arguments
					null);
		}catch (Exception e) {
			cursor = null;
		}
		
		int num = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		}
		return num;
	}
	
	/**
	 * Counts unread, need_show rows whose type is one of the literal values 3, 1, 7 or 6.
	 * generateFriendReqEntry shows this number in the entry text for recommendations.
	 */
	public static int queryNumOfUnreadFriendRecommend(Context context) {
		if (context == null) {
			return 0;
		}
		String selection = "isReaded = 0 AND " +
				"need_show = 1 AND " +
				"(type = 3 OR type = 1 OR type = 7 OR type = 6)";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					null,
					selection,     // selection
					null, // Selection Arguments
					null);
		}catch (Exception e) {
			cursor = null;
		}
		int num = 0;
		if (cursor != null) {
			num = cursor.getCount();
			cursor.close();
		}
		return num;
	}
	
    /**
     * Marks every unread row as read, whatever its type. getContentResolver() is inside the try,
     * so a null context or a provider failure is ignored.
     */
    public static void clearAllUnreadRequest(Context context) {
    	ContentValues values = new ContentValues();
    	values.put("isReaded", 1);
    	try {
			context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
					values,
					"isReaded = ?",
					new String[] {String.valueOf(0)});
		}catch (Exception e) {
		}
    }
    
    /**
     * Marks only unread common-buddy recommendations as read. Other types keep their unread flag.
     */
    public static void clearUnreadCountOfMayKnown(Context ctx) {
    	String selection = "type = ? AND isReaded = ?";
    	ContentValues values = new ContentValues();
    	values.put("isReaded", 1);
    	try {
			ctx.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
					values,
					selection,
					new String[] {String.valueOf(FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON),
							"0"});
		}catch (Exception e) {
		}
    	
    }
    
    /**
     * 标记所有被接受的好友的'Shown'属性
     */
    public static void markNewFriendsAsShown(Context context) {
    	// Sets hasShown to 1 on every accepted row, whatever its type or read state.
    	String selection = "hasHandled = ?";
    	ContentValues values = new ContentValues();
    	values.put("hasShown", 1);
    	try {
			context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
					values,
					selection,
					new String[] {String.valueOf(FriendRequestData.STATUS_REQ_ACCEPTED)});
		}catch (Exception e) {
		}
    }
    
    /**
     * Marks accepted rows that are still unread as read. hasShown is left unchanged.
     */
    public static void clearUnreadMarkOfNewFriends(Context ctx) {
    	String selection = "hasHandled = ? AND " +
    			"isReaded = ?";
		ContentValues values = new ContentValues();
		values.put("isReaded", 1);
    	try {
			ctx.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
					values,
					selection,
					new String[] {String.valueOf(FriendRequestData.STATUS_REQ_ACCEPTED),
							"0"});
		}catch (Exception e) {
		}
	
    }

    /**
     * Inserts one row without a null check on requestData. hasShown and weight are not written,
     * unlike addOrUpdateFriendReqInfo.
     */
    public static void addFriendReqInfo(Context mContext, FriendRequestData requestData) {
    	if (mContext == null) {
    		return;
    	}
    	
    	ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		// needShow is passed as a boolean and not as 0 or 1. Queries later compare need_show with
		// 1.
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(FriendRequestProvider.CONTENT_URI);
		builder.withValue("uid", requestData.mUid);
		builder.withValue("name", requestData.mName);
		builder.withValue("leavemsg", requestData.mLeaveMsg);
		builder.withValue("hasHandled", requestData.mHasHandled);
		builder.withValue("isReaded", requestData.mIsReaded);
		builder.withValue("type", requestData.mType);
		builder.withValue("timestamp", requestData.recvTimestamp);
		builder.withValue("need_show", requestData.needShow);
		builder.withValue("extra", requestData.extra);
		operationList.add(builder.build());

		try {
			// The batch goes to the provider authority by name. RemoteException,
			// OperationApplicationException and SQLException are only printed, so the caller
			// cannot tell that the insert failed.
			mContext.getContentResolver().applyBatch(
					"com.priveria.duanxiu.provider.friendrequest", operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
   
    /**
     * Changes the status of every row with this uid. It returns true only when the update reports
     * at least one changed row, so a missing uid, a thrown exception or a null context all give
     * false.
     */
    public static boolean updateFriendReqInfo(Context mContext, int invitor, int res, boolean setUnread) {
    	boolean result = false;
    	if (mContext != null) {
    		ContentValues values = new ContentValues();
    		values.put("hasHandled", res);
    		// When setUnread is false, isReaded is left as stored. It is never set to 1 here.
    		if (setUnread) {
    			values.put("isReaded", 0);
    		}
    		int ret = 0;
    		try {
				ret = mContext.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
						values,
						"uid=?",
						new String[] {String.valueOf(invitor)});
			}catch (Exception e) {
			}
			result = ret > 0;
    	}
    	return result;
    	
    }
    
    /**
     * Overwrites the stored fields of all rows with data's uid. hasShown and weight are not in the
     * values, so their stored values stay as they are.
     */
    public static boolean updateFriendReqInfo(Context context, FriendRequestData data) {
    	boolean result = false;
    	if (context != null) {
    		ContentValues values = new ContentValues();
    		values.put("uid", data.mUid);
    		values.put("name", data.mName);
    		values.put("leavemsg", data.mLeaveMsg);
    		values.put("hasHandled", data.mHasHandled);
    		values.put("isReaded", data.mIsReaded);
    		values.put("type", data.mType);
    		// keep the original timestamp once the request is handled as 3 or 1
    		if ((data.mHasHandled != FriendRequestData.STATUS_REQ_WAIT_RESPONSE)
    				&& (data.mHasHandled != FriendRequestData.STATUS_REQ_ACCEPTED)) {
    			values.put("timestamp", data.recvTimestamp);
    		}
    		// need_show and extra are written even when the timestamp is kept.
    		values.put("need_show", data.needShow);
    		values.put("extra", data.extra);
    		int ret = 0;
    		try {
				ret = context.getContentResolver().update(FriendRequestProvider.CONTENT_URI,
						values,
						"uid=?",
						new String[] {String.valueOf(data.mUid)});
			}catch (Exception e) {
			}
			result = ret > 0;
    	}
    	return result;
    }
    
    /**
     * Before deleting, this checks the newest need_show rows to decide what to do with the request
     * chat entry: remove it, blank its text, or leave it. The check must run before the delete,
     * because afterwards the invitor's row can no longer be seen.
     */
    public static void deleteFriendReqInfo(Context mContext,int invitor) {
    	if (mContext != null) {
    		// check if zero record
    		boolean isZeroRecord = false;
    		boolean isDeletingLatest = false;
    		// we only care about if this deletion will delete our previous top one
    		FriendRequestData latestData = null;
    		Cursor cursor = null;
    		try {
    			// "LIMIT 2" is added to the sort string. Two rows are enough to tell whether
    			// another need_show row exists besides the newest one.
    			cursor = mContext.getContentResolver().query(FriendRequestProvider.CONTENT_URI, 
    					null, 
    					"need_show = 1 ",
    					null,
    					"timestamp DESC LIMIT 2");
			}catch (Exception e) {
				cursor = null;
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					latestData = cursor2data(cursor);
				}
				// True when no need_show row will remain: none existed, or the only one belongs to
				// invitor. If the query threw, this stays false.
				isZeroRecord =  !cursor.moveToNext() && (latestData == null || latestData.mUid == invitor);
				cursor.close();
			}
			// isDeletingLatest is true only when the newest need_show row belongs to invitor.
			if (latestData != null) {
				if (latestData.mUid == invitor) {
					isDeletingLatest = true;
				}
			}
    		
    		// The delete is outside any try, so a provider exception here reaches the caller.
    		int ret = mContext.getContentResolver().delete(FriendRequestProvider.CONTENT_URI,
    				"uid=?",
    				new String[] {String.valueOf(invitor)});
    		if (ret == 0) {
    			Log.e("FriendRequestUtils", "no record");
    		}
    		else{
    			// Example: if the only need_show row is invitor's, isZeroRecord is true, so the
    			// chat is removed and its history rows under the literal chat_id 20000 are
    			// deleted.
    			if (isZeroRecord) {
    				// clear entry
    				ChatUtils.removeChat(mContext, MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND);
        			mContext.getContentResolver().delete(HistoryProvider.MESSAGE_CONTENT_URI, 
        					"chat_id = 20000", 
        					null);
        		}else {
        			// Example: with rows [invitor, other], another row remains, so the entry stays
        			// but its content is set to "". generateFriendReqEntry is not called here.
        			if (isDeletingLatest) {
        				// clear content in entry
        				ContentValues values = new ContentValues();
        				values.put("content", "");
        				mContext.getContentResolver().update(HistoryProvider.MESSAGE_CONTENT_URI, 
        						values, 
        						"chat_id = 20000", 
        						null);
        			}
        		}
    		}

    	}
    }
    
    
    /**
     * A null selection deletes every row, and the number removed is logged. It does not touch the
     * request chat entry.
     */
    public static void deleteAllFriendReq(Context context) {
    	if (context != null) {
			int count = context.getContentResolver().delete(FriendRequestProvider.CONTENT_URI, null, null);
			Log.i("FriendRequestUtils", "delete "+count+" friend requests");
		}
    }
    
    /**
     * add a new record or replace an existing one
     */
    public static void addOrUpdateFriendReqInfo(Context mContext, FriendRequestData requestData) {
    	// Writes the same columns as addFriendReqInfo plus hasShown and weight, through a
    	// single-insert batch.
    	if (mContext == null) {
    		return;
    	}
    	
    	ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(FriendRequestProvider.CONTENT_URI);
		builder.withValue("uid", requestData.mUid);
		builder.withValue("name", requestData.mName);
		builder.withValue("leavemsg", requestData.mLeaveMsg);
		builder.withValue("hasHandled", requestData.mHasHandled);
		builder.withValue("isReaded", requestData.mIsReaded);
		builder.withValue("type", requestData.mType);
		builder.withValue("timestamp", requestData.recvTimestamp);
		builder.withValue("need_show", requestData.needShow);
		builder.withValue("hasShown", requestData.mHasShown);
		builder.withValue("weight", requestData.mNumOfCommonFriends);
		builder.withValue("extra", requestData.extra);
		
		// This extra boolean key is put into the insert values. What it does depends on how
		// FriendRequestProvider handles inserts.
		builder.withValue("__sql_insert_or_replace__", true);
		operationList.add(builder.build());

		try {
			// The failures caught here are printed and then swallowed, as in addFriendReqInfo.
			mContext.getContentResolver().applyBatch(
					"com.priveria.duanxiu.provider.friendrequest", operationList);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Writes all items in one bulkInsert call. A null or empty collection returns without calling
     * the provider.
     */
    public static void addOrUpdateFriendReqInfoColletion(Context context, Collection<FriendRequestData> dataList) {
    	if (context == null || dataList == null || dataList.isEmpty()) {
    		return;
    	}
		// The array is sized from dataList.size(), and the loop fills each slot in iteration
		// order. Every element must be non-null.
		ContentValues[] valuesArr = new ContentValues[dataList.size()];
		int i = 0;
		for (FriendRequestData requestData: dataList) {
			ContentValues values = new ContentValues();
			values.put("uid", requestData.mUid);
			values.put("name", requestData.mName);
			values.put("leavemsg", requestData.mLeaveMsg);
			values.put("hasHandled", requestData.mHasHandled);
			values.put("isReaded", requestData.mIsReaded);
			values.put("type", requestData.mType);
			values.put("timestamp", requestData.recvTimestamp);
			values.put("need_show", requestData.needShow);
			values.put("hasShown", requestData.mHasShown);
			values.put("weight", requestData.mNumOfCommonFriends);
			values.put("extra", requestData.extra);
			values.put("__sql_insert_or_replace__", true);
			valuesArr[i] = values;
			++i;
		}
		try {
			// Any exception from bulkInsert is swallowed, so the caller gets no count and no
			// error.
			context.getContentResolver().bulkInsert(FriendRequestProvider.CONTENT_URI,
					valuesArr);
		}catch (Exception e) {
		}
    }
    
    
    /**
     * Collects the uids of rows with the literal hasHandled 1 and type 3. The set is never null: a
     * failed query or a null ctx inside the try gives an empty set.
     */
    public static HashSet<Integer> getAllExistingAcceptedFriendsID(Context ctx) {
    	Cursor cursor = null;
    	try {
			cursor = ctx.getContentResolver().query(FriendRequestProvider.CONTENT_URI,
					new String[] {"uid"},
					"hasHandled=1 and type=3",
					null,
					null);
		}catch (Exception e) {
			cursor = null;
		}
    	// A HashSet drops repeated uids, so several rows for one uid count once.
    	HashSet<Integer> ids = new HashSet<Integer>();
    	if (cursor != null && cursor.moveToFirst()) {
    		int uidIdx = cursor.getColumnIndex("uid");
    		do {
    			ids.add(cursor.getInt(uidIdx));
    		}while (cursor.moveToNext());
    	}
    	if (cursor != null) {
    		cursor.close();
    	}
    	return ids;
    }
    
    /**
     * Returns the need_show row with the largest timestamp, or null when there is none or the
     * query fails. generateFriendReqEntry and deleteFriendReqInfo both treat this row as the top
     * of the request list.
     */
    public static FriendRequestData queryLatestFriendData(Context context) {
    	Cursor cursor = null;
    	try {
			// "LIMIT 1" is added to the sort string so the provider returns one row.
			cursor = context.getContentResolver().query(FriendRequestProvider.CONTENT_URI, 
					null, 
					"need_show = 1",
					null,
					"timestamp DESC LIMIT 1");
		}catch (Exception e) {
			cursor = null;
		}
	
		FriendRequestData data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = cursor2data(cursor);
			}
			cursor.close();
		}
		return data;
    }
    
    /**
     * Creates the request chat entry only when that chat has no message yet. An existing entry is
     * left as it is, even if its text is out of date.
     */
    public static void generateFriendReqEntry(Context ctx) {
    	YYMessage entryMsg = MessageUtils.firstMessageByChatId(ctx, MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND);
    	// If no need_show row exists, nothing is created.
    	if (entryMsg == null) {
    		// no entry, add one, if has friend request
    		FriendRequestData latestReq = FriendRequestUtils.queryLatestFriendData(ctx);
    		if (latestReq == null) {
    			return;
    		}
    		String toShow = "";
    		// The entry text depends on the newest row's type. Types not listed in these cases
    		// leave toShow as "".
    		switch (latestReq.mType) {
    		case FriendRequestData.TYPE_FRIEND_REQ:
    		{
    			// For an unhandled request, the text is the plural message with the count when
    			// there is more than one unread request, and otherwise the single message with the
    			// sender's name. For example, a count of 3 gives the plural message with 3, and a
    			// count of 1 or 0 gives the name. Statuses other than unhandled and accepted leave
    			// toShow as "".
    			if (latestReq.mHasHandled == FriendRequestData.STATUS_REQ_UNHANDLED) {
    				int latestNoReadFriRequestCount = FriendRequestUtils.queryNumOfUnReadFriendRequest(ctx);
    				if (latestNoReadFriRequestCount > 1) {
    					toShow = ctx.getString(R.string.msg_multi_buddy_request, latestNoReadFriRequestCount);
    				}else {
    					toShow = ctx.getString(R.string.msg_add_buddy_request, latestReq.mName);
    				}
    			}
    			else if (latestReq.mHasHandled == FriendRequestData.STATUS_REQ_ACCEPTED) {
    				toShow = ctx.getString(R.string.msg_add_buddy_auto, latestReq.mName);
    			}
    			break;
    		}
    		case FriendRequestData.TYPE_RECOM_BOTH_CONTACT:
    		case FriendRequestData.TYPE_RECOM_PHONE_CONTACT:
    		case FriendRequestData.TYPE_RECOM_HAVE_BUDDY_IN_COMMON:
    		case FriendRequestData.TYPE_RECOM_INVITOR:
    		{
    			int latest = FriendRequestUtils.queryNumOfUnreadFriendRecommend(ctx);
    			// When the unread recommendation count is 0, the entry is still created, but with
    			// empty text.
    			if (latest >= 1) {
    				toShow = ctx.getString(R.string.msg_multi_buddy_recommend, latest);
    			}
    			break;
    		}
			default:
				break;
    		}
    		
    		// The entry message is built with the request chat's id as both uid and chatId. It is
    		// marked inbound and stamped with the current time.
    		entryMsg = YYMessage.getInstanceAndValidate("");
        	entryMsg.uid = MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND;
        	entryMsg.chatId = MessageUtils.CHAT_U_ID_FOR_REQUEST_FRIEND;
        	// The int cast keeps only the low 32 bits of the millisecond clock, so seq can be
        	// negative.
        	entryMsg.seq = (int)System.currentTimeMillis();
        	entryMsg.direction = YYMessage.DIR_INBOUND;
        	entryMsg.content = toShow;
        	entryMsg.time = System.currentTimeMillis();
        	// The unread total counts all unread need_show rows, not only the type chosen above. A
        	// total of 0 makes the entry read.
        	entryMsg.totalMsgs = FriendRequestUtils.queryNumOfUnreadFriendData(ctx);
        	entryMsg.status = entryMsg.totalMsgs > 0 ? YYMessage.STATUS_UNREADED : YYMessage.STATUS_READED;
        	// The chat row is made sure to exist before the message is written to it.
        	ChatUtils.getOrCreate(ctx, entryMsg.chatId,entryMsg.uid);
    		MessageUtils.addOrUpdateMessageByUid(ctx, entryMsg);
    	}
    }
}
