/*
 * Receive-only notice that names a kicked uid for a room: it reads seqId, roomId, then uid (16
 * bytes); size and marshall throw.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PChatRoomUserKickedNotify
  implements Marshallable
{
  public static final int URI = 77961;
  public long roomId;
  public int seqId;
  public int uid;

  public int size()
  {
    throw new UnsupportedOperationException();
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    throw new UnsupportedOperationException();
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.seqId = in.getInt();
      this.roomId = in.getLong();
      this.uid = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
