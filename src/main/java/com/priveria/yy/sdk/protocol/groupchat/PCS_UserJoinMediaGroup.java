/*
 * Encodes and decodes a 16-byte message of seqId, an 8-byte gid and reserver. marshall and
 * unmarshall use the same field order, so changing one means changing the other.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserJoinMediaGroup
  implements Marshallable
{
  public long gid;
  public int reserver;
  public int seqId;

  public int size()
  {
    // 4 + 8 + 4 = 16, one term per field written by marshall.
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.seqId);
    out.putLong(this.gid);
    out.putInt(this.reserver);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.seqId = in.getInt();
      this.gid = in.getLong();
      this.reserver = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
