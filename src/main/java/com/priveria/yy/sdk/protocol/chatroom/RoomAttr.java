/*
 * Short codes for room attributes: Name 1, Lock 2, Passwd 3, Topic 4.
 */
package com.priveria.yy.sdk.protocol.chatroom;

public class RoomAttr
{
  public static final short Lock = 2;
  public static final short Name = 1;
  public static final short Passwd = 3;
  public static final short Topic = 4;
}
