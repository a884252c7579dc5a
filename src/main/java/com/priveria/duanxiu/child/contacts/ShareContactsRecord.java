/*
 * Builds one row for a share-to-contact list, either from a contact or from a chat-list cursor
 * row, or as a section marker. Each non-section row wraps a YYMessage as its item. One-to-one
 * chats also get the friend's brief contact info, looked up in ContactPool first and then in the
 * database; group chats get none. isVaild accepts a row with a non-zero chat id, and a union
 * message only when its last message can be found.
 */
package com.priveria.duanxiu.child.contacts;

import android.content.Context;
import android.database.Cursor;

import com.priveria.duanxiu.child.contacts.processor.ContactPool;
import com.priveria.duanxiu.child.content.db.tableUtils.ChatUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ContactInfoUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.MessageUtils;
import com.priveria.duanxiu.child.content.db.tableUtils.ServerHistoryMsgUtils;
import com.priveria.duanxiu.child.datatypes.YYHistoryItem;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYUnionMessage;

public final class ShareContactsRecord {
    public String chatName;
    public YYHistoryItem item;
    public SimpleContactStruct simpleContactStruct;
    public int unRead;
    public String unReadFormatText;
    public boolean isTop;
    public boolean isNewMsgNotify = true;
    public String phone;
    private boolean isSection = false;

    public ShareContactsRecord(SimpleContactStruct simple, Context context) {
        // Builds a message with empty content, then takes the uid from the contact's phone via
        // ContactPool and the chat id from that uid.
        YYMessage msg = YYMessage.getInstance("");
        msg.uid = ContactPool.getInstance().getUidByOriginPhone(simple.phone);
        msg.chatId = ChatUtils.genChatIdByUid(msg.uid);
        this.item = msg;

        if( ChatUtils.isGroupChat( item.chatId ) ) {
            simpleContactStruct = null;
        } else
            simpleContactStruct = simple;
    }

    public ShareContactsRecord(Cursor cursor, Context context) {
        int index = 0;
        // Column 6 is the content, read first because getInstance takes it; the sequential index
        // skips it further down.
        String content = cursor.getString(6);
        YYMessage msg = YYMessage.getInstance(content);
        msg.id = cursor.getLong(index++);
        msg.chatId = cursor.getLong(index++);
        msg.uid = cursor.getInt(index++);
        msg.seq = cursor.getInt(index++);
        msg.direction = cursor.getInt(index++);
        msg.status = cursor.getInt(index++);
        msg.content = content;
        // Skips column 6, already read as content.
        index++;
        msg.path = cursor.getString(index++);
        msg.thumbPath = cursor.getString(index++);
        msg.time = cursor.getLong(index++);
        item = msg;

        chatName = cursor.getString(index++);
        isTop = cursor.getInt(index++) == 1;
        // Inverted flag: a stored 0 means new-message notification is on.
        isNewMsgNotify = cursor.getInt(index++) == 0;

        // Group chats count unread messages from the message table; one-to-one chats read column
        // 13 and then the phone from column 14.
        if( ChatUtils.isGroupChat( item.chatId ) )
            this.unRead = MessageUtils.unReadMessageNum( context, msg.chatId );
        else
            this.unRead = cursor.getInt(index++);

        if( !ChatUtils.isGroupChat( item.chatId )  )
        {
            phone = cursor.getString(index++);
        }
        else
        {
            // skip the unread and phone columns
            index += 2;
            // For group chats this reads column 15: time is 9, chat name 10, top 11, notify 12,
            // and 13 and 14 are skipped.
            unReadFormatText = cursor.getString(index++);
        }

        if( ChatUtils.isGroupChat( item.chatId )  )
        {
            simpleContactStruct = null;
        } else
        {
            int uid = ChatUtils.getUidFromChatId( item.chatId );
            // The ContactPool cache is tried first; the database is queried only when the cache
            // has no entry.
            SimpleContactStruct simpleContact = ContactPool.getInstance().getBriefFriendInfoByUid( uid );
            if (simpleContact == null){
                simpleContact = ContactInfoUtils.queryFriendByUid(context,uid);
            }
            simpleContactStruct = simpleContact;
        }
    }

    public boolean isVaild(Context context) {
        boolean isVaild = false;
        if (item != null && item.chatId != 0) {
            // A union message counts as valid only when ServerHistoryMsgUtils finds its last
            // message.
            if (item instanceof YYUnionMessage) {
                YYUnionMessage unionMessage = (YYUnionMessage) item;
                YYMessage msg = ServerHistoryMsgUtils.getYYUnionLastMessage(context, unionMessage);
                isVaild = msg != null;
            } else
                isVaild = true;
        }
        return isVaild;
    }
    
    /**
     * Section-marker rows carry no item, so isVaild returns false for them.
     */
    public ShareContactsRecord(boolean isSection) {
        super();
        this.isSection = isSection;
    }

	public boolean isSection() {
		return isSection;
	}

}
