/*
 * Byte values that say which group members may invite others to a video call.
 */
package com.priveria.yy.sdk.protocol.groupchat;

public class TextGroupInviteMediaPerm {
	/**
	 * 所有人邀请视频
	 */
	static public final byte InviteMedia_All = 0x00;
	/**
	 * 只有所有者和管理员能邀请视频
	 */
	static public final byte InviteMedia_OwnerAdmin = 0x01;
}
