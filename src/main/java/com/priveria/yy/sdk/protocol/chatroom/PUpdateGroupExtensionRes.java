/*
 * Reply to the extension update: unmarshall reads gid, seqId and an int resCode, 16 bytes matching
 * size().
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtensionRes
  implements Marshallable
{
  public static final int URI = 525699;
  public long gid;
  public int resCode;
  public int seqId;

  public int size()
  {
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    return null;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    this.gid = in.getLong();
    this.seqId = in.getInt();
    this.resCode = in.getInt();
  }

  public String toString()
  {
    return "PUpdateGroupExtensionRes gid=" + this.gid + ", seqId=" + (this.seqId & 0xFFFFFFFFL) + ", resCode = " + this.resCode;
  }
}
