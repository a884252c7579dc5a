package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.Context;
import android.database.Cursor;

import com.priveria.duanxiu.child.datatypes.YYHistoryItem;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;

public final class ChatRecord {
	public YYHistoryItem item;
	public String chatName;
	public boolean isTop;
	public boolean isNewMsgNotify = true;
	public int unRead;
	public String phone;
	public String unReadFormatText;
	public String sender;

	/**
	 * Reads fixed positions 0 to 18 of its own query, not the ChatHistoryUtils indexes, so that
	 * query's column order must not change. Column 16 is never read.
	 */
	public ChatRecord(Cursor c, Context ctx) {
		String content = c.getString(6);
		YYMessage message = YYMessage.getInstance(content);
		message.id = c.getLong(0);
		message.chatId = c.getLong(1);
		message.uid = c.getInt(2);
		message.seq = c.getInt(3);
		message.direction = c.getInt(4);
		message.status = c.getInt(5);
		message.content = content;
		message.path = c.getString(7);
		message.thumbPath = c.getString(8);
		message.time = c.getLong(9);
		item = message;
		chatName = c.getString(10);
		isTop = c.getInt(11) == 1;
		// The flag is inverted: a stored 0 means notification is on.
		isNewMsgNotify = c.getInt(12) == 0;
		unRead = c.getInt(13);
		// Only one of phone and unReadFormatText is filled; the other stays null.
		if (!ChatUtils.isGroupChat(item.chatId)) {
			phone = c.getString(14);
		} else {
			unReadFormatText = c.getString(15);
		}
		sender = c.getString(17);
		// Column 18 is the fallback when column 17 is null.
		if (sender == null) {
			sender = c.getString(18);
		}
	}
	
	/**
	 * Non-union messages always count as valid. A union message is valid only while its last
	 * message can be found.
	 */
	public boolean isVaild(Context ctx) {
		if (!(item instanceof YYUnionMessage)) {
			return true;
		}
		
		YYMessage unionLastMessage = ServerHistoryMsgUtils.getYYUnionLastMessage(ctx, (YYUnionMessage)item);
		return unionLastMessage != null;
	}
}
