/*
 * Reply to the kick request, used for receiving only: unmarshall reads roomId, seqId and a
 * one-byte result in that order, and size and marshall throw.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiRoomKickUserRes
  implements Marshallable
{
  public static final int URI = 260745;
  public byte opRes;
  public long roomId;
  public int seqId;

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
      this.opRes = in.get();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
