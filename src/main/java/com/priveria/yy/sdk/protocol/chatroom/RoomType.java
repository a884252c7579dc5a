/*
 * Byte codes for room kinds: NORMAL 0, CUSTOMER_SERVICE 1, GROUP_CHAT_ROOM 2, UNDEFINED -1.
 */
package com.priveria.yy.sdk.protocol.chatroom;

public class RoomType
{
  public static final byte CUSTOMER_SERVICE = 1;
  public static final byte GROUP_CHAT_ROOM = 2;
  public static final byte NORMAL = 0;
  public static final byte UNDEFINED = -1;
}
