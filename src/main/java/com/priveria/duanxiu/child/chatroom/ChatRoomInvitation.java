/*
 * Holds one chat room invitation: inviter uid, room id, handling status and time.
 */
package com.priveria.duanxiu.child.chatroom;

public class ChatRoomInvitation {

    /**会话id*/
    public long id;

    /**邀请人id*/
    public int inviteUid;

    /**会话标识*/
    public long roomId;

    /**邀请处理状态，0:未处理，1:同意，2:拒绝*/
    public int status;

    /**会话时间戳*/
    public int time;
}
