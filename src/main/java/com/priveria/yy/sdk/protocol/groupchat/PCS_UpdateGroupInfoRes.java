/*
 * Receive-only reply: unmarshall reads five ints and a one-byte opRes, then seqId only if bytes
 * remain. size and marshall throw UnsupportedOperationException, and underflow becomes
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateGroupInfoRes
  implements Marshallable
{
  public static final int URI = 512643;
  public int appId;
  public byte opRes;
  public int option;
  public int seqId;
  public int sid;
  public int timestamp;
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
      this.appId = in.getInt();
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.option = in.getInt();
      this.opRes = in.get();
      // Any leftover byte triggers getInt, so 1 to 3 leftover bytes underflow and become
      // InvalidProtocolData. With none left, seqId keeps its prior value, zero on a new instance.
      if (in.remaining() > 0)
        this.seqId = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
