/*
 * Send-only request for a group's extension data, written as gid then seqId in 12 bytes;
 * unmarshall does nothing.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PGetGroupExtension
  implements Marshallable
{
  public static final int URI = 525955;
  public long gid;
  public int seqId;

  public int size()
  {
    return 12;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putLong(this.gid);
    out.putInt(this.seqId);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
  }

  public String toString()
  {
    // Masking with 0xFFFFFFFFL prints seqId as unsigned, so -1 shows as 4294967295.
    return "PGetGroupExtension gid=" + this.gid + ", seqId=" + (this.seqId & 0xFFFFFFFFL);
  }
}
