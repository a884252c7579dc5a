/*
 * Receive-only reply: unmarshall reads uid, seqId, an 8-byte roomId and a one-byte opRes, 17 bytes
 * in all. size and marshall throw UnsupportedOperationException, and underflow becomes
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiGroupUserCancelSubscribeNumRes
  implements Marshallable
{
  public static final int URI = 265353;
  public byte opRes;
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
      // opRes is a signed byte, so a wire value of 0xFF is stored as -1 and toString prints it
      // that way.
      this.opRes = in.get();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " opRes=" + this.opRes;
  }
}
