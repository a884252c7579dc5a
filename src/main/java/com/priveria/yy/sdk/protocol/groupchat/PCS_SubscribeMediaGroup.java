/*
 * Encodes and decodes a 12-byte media-group subscribe message: an 8-byte gid followed by a 4-byte
 * reserve int, with no URI constant in the class.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_SubscribeMediaGroup
  implements Marshallable
{
  public long gid;
  public int reserve;

  public int size()
  {
    // Must match marshall: 8 bytes for gid plus 4 for reserve.
    return 12;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putLong(this.gid);
    out.putInt(this.reserve);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.gid = in.getLong();
      this.reserve = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
