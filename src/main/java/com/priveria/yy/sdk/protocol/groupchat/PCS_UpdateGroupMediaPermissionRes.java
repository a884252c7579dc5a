/*
 * Receive-only reply: unmarshall reads uid, seqId, an 8-byte gid and resCode, 20 bytes in all, and
 * converts underflow to InvalidProtocolData. size and marshall throw
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateGroupMediaPermissionRes
  implements Marshallable
{
  public static final int URI = 672131;
  public long gid;
  public int resCode;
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
      this.gid = in.getLong();
      this.resCode = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // Prints each field as a signed Java value, so a uid above Integer.MAX_VALUE shows as
    // negative.
    return "uid = " + this.uid + " seqId = " + this.seqId + " gid = " + this.gid + " resCode = " + this.resCode;
  }
}
