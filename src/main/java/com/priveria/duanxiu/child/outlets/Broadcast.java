/*
 * Holds only string constants that senders and receivers share. The dotted values are intent
 * action names, and the short lowercase values are keys for extras carried with those intents.
 * Matching is by exact string, so changing a value breaks the pairing unless both sides read the
 * same constant.
 */
package com.priveria.duanxiu.child.outlets;

public class Broadcast {
	public static final String LINKD_CONN_CHANGE = "com.priveria.duanxiu.action.LINKD_CONN_CHANGE";
	public static final String CONTACT_LIST_NEED_REFRESH = "com.priveria.duanxiu.action.CONTACT_LIST_NEED_REFRESH";

	public static final String INCOMING_CALL = "com.priveria.duanxiu.action.INCOMING_CALL";
	public static final String INCOMING_INVITE_ROOM = "com.priveria.duanxiu.action.INCOMING_INVITE_ROOM";
	public static final String NOTIFY_KICK_USER_FROM_GROUP_CHAT = "com.priveria.duanxiu.action.NOTIFY_KICK_USER_FROM_GROUP_CHAT";
	public static final String NOTIFY_ADD_USER_FROM_GROUP_CHAT = "com.priveria.duanxiu.action.NOTIFY_ADD_USER_FROM_GROUP_CHAT";
	public static final String NOTIFY_CHANGED_USER_FROM_GROUP_CHAT = "com.priveria.duanxiu.action.NOTIFY_CHANGED_USER_FROM_GROUP_CHAT";
	public static final String DIALBACK_CALL_CHARGE_NEED_REFRESH = "com.priveria.duanxiu.action.DIALBACK_CALL_CHARGE_NEED_REFRESH";
	public static final String NOTIFY_FETCH_MY_INVITE_CODE = "com.priveria.duanxiu.action.NOTIFY_FETCH_MY_INVITE_CODE";

	public static final String KICKOFF = "com.priveria.duanxiu.action.KICKOFF";
	public static final String KICKOFF_FROM_ROOM = "com.priveria.duanxiu.action.KICKOFF_FROM_ROOM";
	/**
	 * KEY_ values are bare extra names rather than actions, so they mean something only inside an
	 * intent and never as a filter action.
	 */
	public static final String KEY_KICKOFF_FROM_ROOM_NAME = "kickoff_from_room_name";
	public static final String KEY_NEED_LOGIN_MANUAL = "need_login_manual";

	public static final String KEY_RUNNINT_STATUS = "running_status";
	/**
	 * Its value has a different namespace prefix from the actions above, so filters must use this
	 * constant rather than rebuilding the string from a shared prefix.
	 */
	public static final String LINKD_PROXY_ENABLED = "com.priveria.yy.yymeet.action.LINKD_PROXY_ENABLED";

	/**
	 * This action value is a short unqualified string, unlike the other actions; the
	 * BROADCAST_KEY_ entries after it are extra keys.
	 */
	public static final String BROADCAST_ACTION_LOGIN_RESULT = "action_login_result";
	public static final String BROADCAST_KEY_CHAT_ROOM_ID = "chatroom_id";
	public static final String BROADCAST_KEY_CHAT_ROOM_INVITER_UID = "chatroom_inviter_uid";
	public static final String BROADCAST_KEY_CHAT_ROOM_INVITE_TIMESTAMP = "chatroom_invite_timestamp";
}
