/*
 * Send-only 14-byte request of seqId, an 8-byte gid and a 2-byte flag; unmarshall throws
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UserLeaveMediaGroup
  implements Marshallable
{
  public short flag;
  public long gid;
  public int seqId;

  public int size()
  {
    // 4 + 8 + 2, from seqId, gid and flag.
    return 14;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.seqId);
    out.putLong(this.gid);
    out.putShort(this.flag);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
