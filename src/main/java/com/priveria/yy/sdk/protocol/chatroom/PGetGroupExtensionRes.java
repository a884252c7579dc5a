/*
 * Reply that carries a group's extension string: unmarshall reads gid, seqId and an int result
 * code, then reads the string with unMarshallShortString. toString prints seqId as unsigned.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGetGroupExtensionRes
  implements Marshallable
{
  public static final int URI = 526211;
  public String extension;
  public long gid;
  public int resCode;
  public int seqId;

  public int size()
  {
    // 16 = gid 8 + seqId 4 + resCode 4, plus the extension's size from calcMarshallSize.
    return 16 + IProtoHelper.calcMarshallSize(this.extension);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    return null;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.gid = in.getLong();
      this.seqId = in.getInt();
      this.resCode = in.getInt();
      this.extension = IProtoHelper.unMarshallShortString(in);
      return;
    }
    catch (BufferUnderflowException e)
    {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // seqId is masked to print unsigned, the same way as in the request's toString.
    return "PGetGroupExtensionRes gid=" + this.gid + ", seqId=" + (this.seqId & 0xFFFFFFFFL) + ", resCode = " + this.resCode + "extension =" + this.extension;
  }
}
