/*
 * Send-only request to set a group's extension string: it writes gid, seqId and the string;
 * unmarshall does nothing.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupExtension
  implements Marshallable
{
  public static final int URI = 525443;
  public String extension;
  public long gid;
  public int seqId;

  public int size()
  {
    // 12 = gid 8 + seqId 4, plus the string's size from calcMarshallSize, matching the write order
    // in marshall.
    return 12 + IProtoHelper.calcMarshallSize(this.extension);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putLong(this.gid);
    out.putInt(this.seqId);
    IProtoHelper.marshall(out, this.extension);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
  }

  public String toString()
  {
    // seqId is printed unsigned, so -1 shows as 4294967295.
    return "PUpdateGroupExtension gid=" + this.gid + ", seqId=" + (this.seqId & 0xFFFFFFFFL) + ", extension = " + this.extension;
  }
}
