/*
 * Short codes for the operateType field of mic requests and replies; PCS_ChatRoomUserMicReq treats
 * 8 (INVITE_MIC) specially by appending an invite uid.
 */
package com.priveria.yy.sdk.protocol.chatroom;

public class MicOperType {
	public static final short GET_MIC = 0x01;
	public static final short RELEASE_MIC = 0x02;

	public static final short LOCK_MIC = 0x03;
	public static final short UNLOCK_MIC = 0x04;

	public static final short DISABLE_MIC = 0x05;
	public static final short ENABLE_MIC = 0x06;

	// 踢麦
	public static final short KICK_MIC = 0x07;
	public static final short INVITE_MIC = 0x08;// 上麦

    /**
     * The CS_ codes form a separate range that starts at 0x15.
     */
    public static final short CS_GET = 0x15;
    public static final short CS_RELEASE = 0x16;
    public static final short CS_MUTE = 0x17;
    public static final short CS_CLEAR_MUTE = 0x18;
    public static final short CS_ON_PHONE = 0x19;
    public static final short CS_CLEAR_PHONE = 0x1A;
}
