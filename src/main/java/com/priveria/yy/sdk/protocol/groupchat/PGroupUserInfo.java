/*
 * Encodes and decodes a flag int followed by a remark string through IProtoHelper. size adds 4 for
 * the flag to the helper's size for the remark.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGroupUserInfo
  implements Marshallable
{
  public int flag;
  public String remark;

  public int size()
  {
    return 4 + IProtoHelper.calcMarshallSize(this.remark);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.flag);
    IProtoHelper.marshall(out, this.remark);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.flag = in.getInt();
      // Unlike PGroupInfos, the result is stored as returned, so if the helper yields null, remark
      // stays null.
      this.remark = IProtoHelper.unMarshallShortString(in);
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    return "flag=" + (0xFFFFFFFFL & this.flag) + ", remark=" + this.remark;
  }
}
