/*
 * Receive-only notice of a room's user count: it reads roomId, seqId and userCount, 16 bytes in
 * that order.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PChatRoomUserCountNotify
  implements Marshallable
{
  public static final int URI = 78473;
  public long roomId;
  public int seqId;
  public int userCount;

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
      this.roomId = in.getLong();
      this.seqId = in.getInt();
      this.userCount = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
