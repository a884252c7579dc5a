/*
 * Incoming broadcast, used for receiving only: unmarshall reads the sender uid, seqId, roomId, an
 * int oriUri and then a byte-array payload decoded by IProtoHelper; size and marshall throw.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PChatRoomBroadcastReq
  implements Marshallable
{
  public static final int URI = 5001;
  public int fromUid;
  public int oriUri;
  public byte[] payload;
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
      this.fromUid = in.getInt();
      this.seqId = in.getInt();
      this.roomId = in.getLong();
      this.oriUri = in.getInt();
      this.payload = IProtoHelper.unMarshallByteArray(in);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
