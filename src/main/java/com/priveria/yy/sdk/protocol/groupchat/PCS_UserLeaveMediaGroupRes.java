/*
 * Receive-only reply: unmarshall reads seqId, then an 8-byte gid, and marshall throws
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserLeaveMediaGroupRes
  implements Marshallable
{
  private static final int FixLength = 12;
  public long gid;
  public int seqId;

  public int size()
  {
    // Reports 4 + 8 = 12 even though marshall is unsupported, matching what unmarshall consumes.
    return FixLength;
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
      this.gid = in.getLong();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
