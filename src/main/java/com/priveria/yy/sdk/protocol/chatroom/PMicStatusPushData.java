/*
 * Receive-only push of mic seat changes for a room. After roomId come two maps keyed by short, add
 * and then change, each holding MicUserStatus values, followed by a transId and a short flag.
 * PMicStatusPushDataAck carries the same roomId and transId pair.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PMicStatusPushData
  implements Marshallable
{
  public static final int URI = 2049411;
  /**
   * Both maps are created empty so that unmarshall passes non-null maps to IProtoHelper.
   */
  public Map<Short, MicUserStatus> add = new HashMap();
  public Map<Short, MicUserStatus> change = new HashMap();
  public short flag;
  public long roomId;
  public long transId;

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
      // The two maps are read back to back, so add must be fully consumed before change begins.
      // transId and flag come only after both maps.
      IProtoHelper.unMarshall(in, this.add, Short.class, MicUserStatus.class);
      IProtoHelper.unMarshall(in, this.change, Short.class, MicUserStatus.class);
      this.transId = in.getLong();
      this.flag = in.getShort();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
