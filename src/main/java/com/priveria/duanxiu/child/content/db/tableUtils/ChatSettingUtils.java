package com.priveria.duanxiu.child.content.db.tableUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.priveria.duanxiu.content.ChatProvider;

/**
 * Reads the per-chat settings stored in the chats table.
 */
public final class ChatSettingUtils {

    private ChatSettingUtils() {
    }

    /**
     * True when new-message notifications are on for the chat. new_msg_notify is stored inverted
     * (0 means on, see ChatUtils.cursor2data), and a chat with no row yet keeps the default of a
     * new YYChat, which is on. A failed query also gives true.
     */
    public static boolean loadNewMsgNotifyByChatId(Context context, long chatId) {
        boolean notify = true;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(ChatProvider.CHAT_CONTENT_CID_URI_BASE, chatId),
                    new String[] {"new_msg_notify"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                notify = cursor.getInt(0) == 0;
            }
            cursor.close();
        }
        return notify;
    }
}
