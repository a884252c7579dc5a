/*
 * Send-only 16-byte request identified by URI, written as uid, seqId and an 8-byte roomId;
 * unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiGroupUserCancelSubscribeNum
  implements Marshallable
{
  public static final int URI = 265097;
  public long roomId;
  public int seqId;
  public int uid;

  public int size()
  {
    // 4 + 4 + 8, in the order marshall writes them.
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.uid);
    out.putInt(this.seqId);
    out.putLong(this.roomId);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }

  public String toString()
  {
    return "uid = " + this.uid + " seqId = " + this.seqId + " roomId = " + this.roomId;
  }
}
