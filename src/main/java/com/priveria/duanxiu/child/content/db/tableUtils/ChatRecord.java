/*
 * Turns one timeline cursor row, read with MessageUtils column positions, into a message plus the
 * per-chat display state for it. It can also check whether a union message still has a last
 * message.
 */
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

	public ChatRecord(Cursor c, Context ctx) {
		String content = c.getString(MessageUtils.COL_IDX_CONTENT);
		// The message subtype is chosen from the raw content first, then the row's id, chat,
		// sender and time fields are copied over it.
		YYMessage message = YYMessage.getInstance(content);
		message.id = c.getLong(MessageUtils.COL_IDX_ID);
		message.chatId = c.getLong(MessageUtils.COL_IDX_CHAT_ID);
		message.uid = c.getInt(MessageUtils.COL_IDX_UID);
		message.seq = c.getInt(MessageUtils.COL_IDX_SEQ);
		message.direction = c.getInt(MessageUtils.COL_IDX_DIRECTION);
		message.status = c.getInt(MessageUtils.COL_IDX_STATUS);
		message.content = content;
		message.path = c.getString(MessageUtils.COL_IDX_PATH);
		message.thumbPath = c.getString(MessageUtils.COL_IDX_THUMBPATH);
		message.time = c.getLong(MessageUtils.COL_IDX_TIME);
		item = message;
		chatName = c.getString(MessageUtils.COL_IDX_TIMELINE_CHAT_NAME);
		isTop = c.getInt(MessageUtils.COL_IDX_TIMELINE_MSG_TOP) == 1;
		// The stored flag is inverted: 0 means notifications are on.
		isNewMsgNotify = c.getInt(MessageUtils.COL_IDX_TIMELINE_NEW_MSG_NOTIFY) == 0;
		unRead = c.getInt(MessageUtils.COL_IDX_TIMELINE_UNREAD);
		// Direct chats keep the phone and group chats keep the formatted unread text; the other
		// field stays null.
		if (!ChatUtils.isGroupChat(item.chatId)) {
			phone = c.getString(MessageUtils.COL_IDX_TIMELINE_PHONE);
		} else {
			unReadFormatText = c.getString(MessageUtils.COL_IDX_TIMELINE_UNREAD_FORMAT_TEXT);
		}
		sender = c.getString(MessageUtils.COL_IDX_TIMELINE_REMARK);
		if (sender == null) {
			sender = c.getString(MessageUtils.COL_IDX_TIMELINE_NAME);
		}
	}
	
	/**
	 * Non-union messages always count as valid, while a union message counts as valid only if its
	 * last message is found.
	 */
	public boolean isVaild(Context ctx) {
		if (!(item instanceof YYUnionMessage)) {
			return true;
		}
		
		YYMessage unionLastMessage = ServerHistoryMsgUtils.getYYUnionLastMessage(ctx, (YYUnionMessage)item);
		return unionLastMessage != null;
	}
}
