/*
 * Receive-only reply read as uid, seqId, an 8-byte roomId, currNum and a one-byte opRes. size and
 * marshall throw UnsupportedOperationException, and any underflow while decoding becomes
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_WeihuiGroupUserSubscribeNumRes
  implements Marshallable
{
  public static final int URI = 672131;
  public int currNum;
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
      // After 16 bytes of uid, seqId and roomId, bytes 16 to 19 form currNum and byte 20 is opRes,
      // so a full reply needs 21 bytes.
      this.currNum = in.getInt();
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
    return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId + " currNum = " + this.currNum + " opRes = " + this.opRes;
  }
}
