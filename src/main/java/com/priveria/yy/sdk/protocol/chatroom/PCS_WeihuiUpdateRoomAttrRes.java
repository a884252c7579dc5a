/*
 * Reply to the attribute update, used for receiving only: unmarshall reads uid, seqId, roomId and
 * a one-byte result code, and toString formats them for logs.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiUpdateRoomAttrRes
  implements Marshallable
{
  public static final int URI = 257161;
  public byte resCode;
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
      this.uid = in.getInt();
      this.seqId = in.getInt();
      this.roomId = in.getLong();
      // resCode is a signed byte, so any value above 127 reads as negative.
      this.resCode = in.get();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    return "PCS_WeihuiUpdateRoomAttrRes [uid=" + this.uid + ", seqId=" + this.seqId + ", roomId=" + this.roomId + ", resCode=" + this.resCode + "]";
  }
}
