/*
 * Static helpers that move chat room invitations, room visit history and cached RoomInfo rows
 * between objects and ChatRoomProvider through the ContentResolver. Query methods fill lists with
 * the shared list readers, and those readers need a cursor already on its first row, which callers
 * here ensure with moveToFirst. Most write methods catch exceptions, print them and return false,
 * and some also require an exact affected-row count. Inserts copy the new row id from the returned
 * URI back into the passed object, and the later updates and deletes by id rely on it.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.priveria.duanxiu.child.chatroom.ChatRoomHistory;
import com.priveria.duanxiu.child.chatroom.ChatRoomInvitation;
import com.priveria.duanxiu.child.content.db.tables.ChatRoomInvitationTable;
import com.priveria.duanxiu.content.ChatRoomProvider;
import com.priveria.yy.sdk.module.chatroom.RoomInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatRoomUtils {
	/**
	 * Operations are flushed through applyBatch each time this many have been collected.
	 */
	private static final int INSERT_COUNT_IN_ONE_BATCH = 10;
	/**
	 * Below this many ids, queryChatRooms uses an IN clause with placeholders; at or above it, it
	 * scans the whole table and filters in memory.
	 */
	private static final int MAX_ID_COUNT_IN_ONE_QUERY = 100;

	/**
	 * Each origin is updated in place from the first refresh entry with the same roomId. Origins
	 * with no match stay unchanged, and refresh entries with no origin are ignored. The cost is
	 * origins times refreshes comparisons.
	 */
	public static void updateRoomInfos(List<RoomInfo> originList, 
			List<RoomInfo> refreshList) {
		for (RoomInfo origin : originList) {
			for (RoomInfo refresh : refreshList) {
				if (origin.roomId == refresh.roomId) {
					origin.copyFrom(refresh);
					break;
				}
			}
		}
	}

	/**
	 * Reads only the current row, looking up the column indexes by name on every call.
	 */
	public static ChatRoomHistory readHistoryItem(Cursor c) {
		ChatRoomHistory history = new ChatRoomHistory();
		history.id = c.getLong(c.getColumnIndex("_id"));
		history.roomId = c.getLong(c.getColumnIndex("room_id"));
		history.time = c.getLong(c.getColumnIndex("time"));
		return history;
	}

	/**
	 * Precondition: the cursor must already be on a valid row, because the do-while reads before
	 * moving. It collects rows from the current one to the end.
	 */
	public static List<ChatRoomHistory> readHistoryList(Cursor c) {
		List<ChatRoomHistory> list = new ArrayList<ChatRoomHistory>();
		
		int idIndex = c.getColumnIndex("_id");
		int roomIdIndex = c.getColumnIndex("room_id");
		int timeIndex = c.getColumnIndex("time");
		
		do {
			ChatRoomHistory history = new ChatRoomHistory();
			history.id = c.getLong(idIndex);
			history.roomId = c.getLong(roomIdIndex);
			history.time = c.getLong(timeIndex);
			list.add(history);
		} while (c.moveToNext());
		
		return list;
	}

	/**
	 * Time is read as an int here, while history time is read as a long.
	 */
	public static ChatRoomInvitation readInvitationItem(Cursor c) {
		ChatRoomInvitation invitation = new ChatRoomInvitation();
		invitation.id = c.getLong(c.getColumnIndex("_id"));
		invitation.inviteUid = c.getInt(c.getColumnIndex("invite_uid"));
		invitation.roomId = c.getLong(c.getColumnIndex("room_id"));
		invitation.time = c.getInt(c.getColumnIndex("time"));
		invitation.status = c.getInt(c.getColumnIndex("status"));
		return invitation;
	}

	/**
	 * Has the same precondition as readHistoryList: the cursor must already be on a valid row
	 * before the first read.
	 */
	public static List<ChatRoomInvitation> readInvitationList(Cursor c) {
		List<ChatRoomInvitation> list = new ArrayList<ChatRoomInvitation>();
		
		int idIndex = c.getColumnIndex("_id");
		int inviteUidIndex = c.getColumnIndex("invite_uid");
		int roomIdIndex = c.getColumnIndex("room_id");
		int timeIndex = c.getColumnIndex("time");
		int statusIndex = c.getColumnIndex("status");
		
		do {
			ChatRoomInvitation invitation = new ChatRoomInvitation();
			invitation.id = c.getLong(idIndex);
			invitation.inviteUid = c.getInt(inviteUidIndex);
			invitation.roomId = c.getLong(roomIdIndex);
			invitation.time = c.getInt(timeIndex);
			invitation.status = c.getInt(statusIndex);
			list.add(invitation);
		} while (c.moveToNext());
		
		return list;
	}

	/**
	 * Returns invitations newest first. The list is empty when the cursor is null or has no rows.
	 */
	public static List<ChatRoomInvitation> queryInvitations(Context ctx) {
		List<ChatRoomInvitation> invitationList = new ArrayList<ChatRoomInvitation>();
		
		Cursor c = ctx.getContentResolver().query(ChatRoomProvider.INVITATION_CONTENT_URI,
				null,
				null,
				null,
				"time DESC");
		if (c != null) {
			if (c.moveToFirst()) {
				invitationList = readInvitationList(c);
			}
			c.close();
		}
		
		return invitationList;
	}

	/**
	 * Uses a count(*) projection, so the single result is in column 0. An SQLiteException leaves
	 * the result at 0.
	 */
	public static int queryUnReadInvitationCount(Context ctx) {
		int count = 0;

		try {
			Cursor c = ctx.getContentResolver().query(ChatRoomProvider.INVITATION_CONTENT_URI, 
					new String[] {"count(*) as COUNT"}, 
					"status = ?", 
					new String[] { String.valueOf(ChatRoomInvitationTable.STATUS_UNREAD) }, 
					null);
			if (c != null) {
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
				c.close();
			}
		} catch (SQLiteException e) {
			// count stays 0
		}
		
		return count;
	}

	/**
	 * Matches on room_id rather than id. The update branch returns true whatever row count it gets
	 * and leaves invitation.id as it was; only the insert branch assigns the new id.
	 */
	public static boolean createOrUpdateInvitation(Context ctx, ChatRoomInvitation invitation) {
		boolean success = true;
		ContentValues values = new ContentValues();
		values.put("invite_uid", invitation.inviteUid);
		values.put("room_id", invitation.roomId);
		values.put("time", invitation.time);
		values.put("status", invitation.status);

		// find whether room invitation exist
		if (isRoomInvitationExist(ctx, invitation)) {
			ctx.getContentResolver().update(ChatRoomProvider.INVITATION_CONTENT_URI,
					values,
					"room_id = ?",
					new String[] { invitation.roomId + "" });
		} else {
			// invitation not exist, create directly
			try {
				Uri uri = ctx.getContentResolver().insert(ChatRoomProvider.INVITATION_CONTENT_URI, values);
				invitation.id = ContentUris.parseId(uri);
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
			}
		}
		
		return success;
	}

	/**
	 * Targets the row by invitation.id and succeeds only if exactly one row changed.
	 */
	public static boolean updateInvitation(Context ctx, ChatRoomInvitation invitation) {
		boolean success = true;
		ContentValues values = new ContentValues();
		values.put("invite_uid", invitation.inviteUid);
		values.put("room_id", invitation.roomId);
		values.put("time", invitation.time);
		values.put("status", invitation.status);
		try {
			Uri uri = ContentUris.withAppendedId(ChatRoomProvider.INVITATION_CONTENT_ID_URI_BASE, 
					invitation.id);
			int updateCount = ctx.getContentResolver().update(uri, values, null, null);
			
			if (updateCount != 1) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * Moves every row whose status is the literal "1" to newState. Having no such rows counts as
	 * failure.
	 */
	public static boolean updateInvitationUnreadState(Context ctx, int newState) {
		boolean success = true;
		ContentValues values = new ContentValues();
		values.put("status", newState);
		try {
			int updateCount = ctx.getContentResolver().update(ChatRoomProvider.INVITATION_CONTENT_URI, 
					values, 
					"status = ?", 
					new String[] { "1" });
			
			if (updateCount <= 0) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * Succeeds only if exactly one row with this id was deleted.
	 */
	public static boolean deleteInvitation(Context ctx, ChatRoomInvitation invitation) {
		boolean success = true;
		try {
			Uri uri = ContentUris.withAppendedId(ChatRoomProvider.INVITATION_CONTENT_ID_URI_BASE,
					invitation.id);
			int deleteCount = ctx.getContentResolver().delete(uri, null, null);
			
			if (deleteCount != 1) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * True when at least one row has this room_id; a null cursor gives false.
	 */
	public static boolean isRoomInvitationExist(Context ctx, ChatRoomInvitation invitation) {
		boolean isExist = false;
		
		Cursor c = ctx.getContentResolver().query(ChatRoomProvider.INVITATION_CONTENT_URI, 
				null, 
				"room_id = ?", 
				new String[] { String.valueOf(invitation.roomId)	},
				null);
		if (c != null) {
			isExist = c.moveToFirst();
			c.close();
		}
		
		return isExist;
	}

	/**
	 * Sorted by _id descending, so the most recently inserted rows come first.
	 */
	public static List<ChatRoomHistory> queryUniqueRoomHistory(Context ctx) {
		List<ChatRoomHistory> list = new ArrayList<ChatRoomHistory>();
		
		Cursor c = ctx.getContentResolver().query(ChatRoomProvider.HISTORY_CONTENT_UNIQUE_URI, 
				null, 
				null, 
				null, 
				"_id DESC");
		if (c != null) {
			if (c.moveToFirst()) {
				list = readHistoryList(c);
			}
			c.close();
		}
		
		return list;
	}

	/**
	 * No sort order is passed, so row order is whatever the provider returns.
	 */
	public static List<ChatRoomHistory> queryRoomHistory(Context ctx) {
		List<ChatRoomHistory> historyList = new ArrayList<ChatRoomHistory>();
		
		Cursor c = ctx.getContentResolver().query(ChatRoomProvider.HISTORY_CONTENT_URI,
				null,
				null,
				null,
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				historyList = readHistoryList(c);
			}
			c.close();
		}
		
		return historyList;
	}

	/**
	 * Stamps the entry with the current wall-clock time in milliseconds.
	 */
	public static boolean insertRoomHistory(Context ctx, long roomId) {
		ChatRoomHistory history = new ChatRoomHistory();
		history.roomId = roomId;
		history.time = System.currentTimeMillis();
		
		return insertRoomHistory(ctx, history);
	}

	public static boolean insertRoomHistory(Context ctx, ChatRoomHistory history) {
		boolean success = true;
		ContentValues values = new ContentValues();
		
		values.put("room_id", history.roomId);
		values.put("time", history.time);
		
		try {
			Uri uri = ctx.getContentResolver().insert(ChatRoomProvider.HISTORY_CONTENT_URI, values);
			// The generated id is written back so the entry can later be deleted by id.
			history.id = ContentUris.parseId(uri);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	public static boolean deleteRoomHistory(Context ctx, ChatRoomHistory history) {
		return deleteRoomHistory(ctx, history.id);
	}

	/**
	 * Succeeds only if exactly one row was deleted.
	 */
	public static boolean deleteRoomHistory(Context ctx, long id) {
		boolean success = true;
		try {
			Uri uri = ContentUris.withAppendedId(ChatRoomProvider.HISTORY_CONTENT_ID_URI_BASE, 
					id);
			int deleteCount = ctx.getContentResolver().delete(uri, null, null);
			
			if (deleteCount != 1) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * Returns true even when nothing was deleted; only an exception gives false.
	 */
	public static boolean clearRoomHistory(Context ctx) {
		boolean success = true;
		
		try {
			ctx.getContentResolver().delete(ChatRoomProvider.HISTORY_CONTENT_URI, null, null);
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}

	/**
	 * Null or empty input returns at once. Example: with 23 rooms, batches run at i = 9, 19 and
	 * 22, holding 10, 10 and 3 operations.
	 */
	public static void batchInsertRooms(Context ctx, List<RoomInfo> roomInfos) {
		if (roomInfos == null || roomInfos.isEmpty()) {
			return;
		}
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		for (int i = 0; i < roomInfos.size(); i++) {
			RoomInfo roomInfo = roomInfos.get(i);
			ContentProviderOperation op = ContentProviderOperation
					.newInsert(ChatRoomProvider.ROOM_CONTENT_URI)
					.withValue("room_id", roomInfo.roomId)
					.withValue("owner_uid", roomInfo.ownerUid)
					.withValue("sid", roomInfo.sid)
					.withValue("name", roomInfo.roomName)
					.withValue("user_count", roomInfo.userCount)
					.withValue("timestamp", roomInfo.timeStamp)
					.withValue("locked", roomInfo.isLocked)
					.withYieldAllowed(true)
					.build();
			
			ops.add(op);
			
			//10条数据一个批量操作
			if ((i+1) % INSERT_COUNT_IN_ONE_BATCH == 0 || (i+1) == roomInfos.size()) {
				try {
					// The authority string must match the one ChatRoomProvider is registered
					// under.
					ctx.getContentResolver().applyBatch("com.priveria.duanxiu.provider.chatroom", ops);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The list is cleared even after a failed batch, so those rows are dropped and
				// later batches still run.
				ops.clear();
			}
		}
	}

	/**
	 * Null or empty input gives an empty list. Results follow cursor order, not the order of
	 * roomIds, and ids with no row are simply left out.
	 */
	public static List<RoomInfo> queryChatRooms(Context ctx, long[] roomIds) {
		if (roomIds == null || roomIds.length == 0) {
			return new ArrayList<RoomInfo>();
		}
		
		List<RoomInfo> roomInfos = null;
		
		if (roomIds.length < MAX_ID_COUNT_IN_ONE_QUERY) {
			roomInfos = new ArrayList<RoomInfo>();
			
			Cursor c = null;
			
			//找出所有聊天室的id
			String[] roomIdsStr = new String[roomIds.length];
			for (int i = 0; i < roomIds.length; i++) {
				roomIdsStr[i] = String.valueOf(roomIds[i]);
			}
			
			// For n ids the placeholder string is "?" followed by n-1 ",?" pieces, 2n-1 characters
			// in all; with 3 ids that is "?,?,?", which is 5 characters.
			StringBuilder inQuery = new StringBuilder(roomIds.length * 2 - 1);
			inQuery.append("?");
			for (int i = 1; i < roomIds.length; i++) {
				inQuery.append(",?");
			}
			
			String inQueryStr = inQuery.toString();
			
			c = ctx.getContentResolver().query(ChatRoomProvider.ROOM_CONTENT_URI, 
					null, 
					"room_id in (" + inQueryStr + ")", 
					roomIdsStr,
					null);
			if (c != null) {
				
				int roomIdIndex = c.getColumnIndex("room_id");
				int ownerUidIndex = c.getColumnIndex("owner_uid");
				int svidIndex = c.getColumnIndex("sid");
				int nameIndex = c.getColumnIndex("name");
				int userCountIndex = c.getColumnIndex("user_count");
				int timeStampIndex = c.getColumnIndex("timestamp");
				int lockedIndex = c.getColumnIndex("locked");
				
				// A fresh cursor starts before the first row, so moveToNext also reads the first
				// row.
				while (c.moveToNext()) {
					RoomInfo roomInfo = new RoomInfo();
					roomInfo.roomId = c.getLong(roomIdIndex);
					roomInfo.ownerUid = c.getInt(ownerUidIndex);
					roomInfo.sid = c.getInt(svidIndex);
					roomInfo.roomName = c.getString(nameIndex);
					roomInfo.userCount = c.getInt(userCountIndex);	
					roomInfo.timeStamp = c.getInt(timeStampIndex);
					roomInfo.isLocked = (byte)c.getInt(lockedIndex);
					roomInfos.add(roomInfo);
				}
				
				c.close();
			}
		} else {
			roomInfos = new ArrayList<RoomInfo>();
			
			// Sorts the caller's array in place, which the binary search below requires; the
			// caller sees the reordered array.
			Arrays.sort(roomIds);
			Cursor c = ctx.getContentResolver().query(ChatRoomProvider.ROOM_CONTENT_URI, 
					null, 
					null, 
					null,
					null);
			if (c != null) {
				int roomIdIndex = c.getColumnIndex("room_id");
				int ownerUidIndex = c.getColumnIndex("owner_uid");
				int svidIndex = c.getColumnIndex("sid");
				int nameIndex = c.getColumnIndex("name");
				int userCountIndex = c.getColumnIndex("user_count");
				int timeStampIndex = c.getColumnIndex("timestamp");
				int lockedIndex = c.getColumnIndex("locked");
				
				while (c.moveToNext()) {
					long roomId = c.getLong(roomIdIndex);
					if (Arrays.binarySearch(roomIds, roomId) >= 0) {
						RoomInfo roomInfo = new RoomInfo();
						roomInfo.roomId = roomId;
						roomInfo.ownerUid = c.getInt(ownerUidIndex);
						roomInfo.sid = c.getInt(svidIndex);
						roomInfo.roomName = c.getString(nameIndex);
						roomInfo.userCount = c.getInt(userCountIndex);	
						roomInfo.timeStamp = c.getInt(timeStampIndex);
						roomInfo.isLocked = (byte)c.getInt(lockedIndex);
						roomInfos.add(roomInfo);
					}
				}
				
				c.close();
			}
		}
		
		return roomInfos;
	}

	/**
	 * Deletes every row with this room_id and succeeds if at least one was removed.
	 */
	public static boolean deleteRoom(Context ctx, RoomInfo chatRoom) {
		boolean success = true;
		try {
			int deleteCount = ctx.getContentResolver().delete(ChatRoomProvider.ROOM_CONTENT_URI, 
					"room_id = ?", 
					new String[] { String.valueOf(chatRoom.roomId) });
			
			if (deleteCount <= 0) {
				success = false;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		
		return success;
	}
}
