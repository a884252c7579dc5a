/*
 * Receive-only notice that fills ownerMics: it reads seqId and roomId, then a map from short keys
 * to MicUserStatus values; size and marshall throw.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PWeihuiServiceRoomOwnerInfoNotify
  implements Marshallable
{
  public static final int URI = 79241;
  public Map<Short, MicUserStatus> ownerMics = new HashMap<Short, MicUserStatus>();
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
      this.seqId = in.getInt();
      this.roomId = in.getLong();
      IProtoHelper.unMarshall(in, this.ownerMics, Short.class, MicUserStatus.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
