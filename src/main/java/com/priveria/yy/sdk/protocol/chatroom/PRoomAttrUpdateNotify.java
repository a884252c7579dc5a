/*
 * Receive-only notice of changed room attributes: it reads seqId, roomId, then a map from short
 * keys to string values, the same map shape the update request sends.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PRoomAttrUpdateNotify
  implements Marshallable
{
  public static final int URI = 77705;
  /**
   * Created empty so that unmarshall passes a non-null map to the helper.
   */
  public Map<Short, String> roomAttr = new HashMap();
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
      IProtoHelper.unMarshall(in, this.roomAttr, Short.class, String.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
