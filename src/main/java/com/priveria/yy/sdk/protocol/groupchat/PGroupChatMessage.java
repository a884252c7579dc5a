/*
 * Encodes and decodes a sender int, a msgType short, the text bytes through IProtoHelper, then an
 * 8-byte sendTime. Decoding reads the same order and turns underflow into InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGroupChatMessage
  implements Marshallable
{
  public short msgType;
  public long sendTime;
  public int sender;
  public byte[] strText;

  public int size()
  {
    // 14 is 4 for sender, 2 for msgType and 8 for sendTime; the text's encoded length comes from
    // IProtoHelper.
    return 14 + IProtoHelper.calcMarshallSize(this.strText);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.sender);
    out.putShort(this.msgType);
    IProtoHelper.marshall(out, this.strText);
    out.putLong(this.sendTime);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.sender = in.getInt();
      this.msgType = in.getShort();
      this.strText = IProtoHelper.unMarshallByteArray(in);
      this.sendTime = in.getLong();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
