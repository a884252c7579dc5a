/*
 * Holds a chat room's history marker: id, last time, room id.
 */
package com.priveria.duanxiu.child.chatroom;

public class ChatRoomHistory {

    /**会话id*/
    public long id;

    /**历史记录最后会话时间戳*/
    public long time;
	
    /**会话标识*/
    public long roomId;
}
