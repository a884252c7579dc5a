/*
 * Encodes and decodes seqId, resCode, an 8-byte gid, sid, flag and reserver, which is FixLength
 * bytes. marshall and unmarshall mirror each other field for field.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UserJoinMediaGroupRes
  implements Marshallable
{
  /**
   * 4 + 4 + 8 + 4 + 4 + 4 = 28. This must change if a field is added or resized, since size
   * returns it directly.
   */
  private static final int FixLength = 28;
  public int flag;
  public long gid;
  public int resCode;
  public int reserver;
  public int seqId;
  public int sid;

  public int size()
  {
    return FixLength;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.seqId);
    out.putInt(this.resCode);
    out.putLong(this.gid);
    out.putInt(this.sid);
    out.putInt(this.flag);
    out.putInt(this.reserver);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.seqId = in.getInt();
      this.resCode = in.getInt();
      this.gid = in.getLong();
      this.sid = in.getInt();
      this.flag = in.getInt();
      this.reserver = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
