/*
 * Search reply, used for receiving only: unmarshall reads uid, seqId and a one-byte result, then
 * decodes a list of RoomInfo entries into roomInfos through IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.module.chatroom.RoomInfo;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_WeihuiSearchRoomRes
  implements Marshallable
{
  public static final int URI = 258697;
  public byte opRes;
  /**
   * Created empty so that unmarshall passes a non-null list to IProtoHelper.
   */
  public ArrayList<RoomInfo> roomInfos = new ArrayList();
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
      this.opRes = in.get();
      IProtoHelper.unMarshall(in, this.roomInfos, RoomInfo.class);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
