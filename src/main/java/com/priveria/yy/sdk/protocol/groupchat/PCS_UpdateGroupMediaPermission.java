/*
 * Send-only request written as uid, seqId, an 8-byte gid and inviteOpt. unmarshall throws
 * UnsupportedOperationException and declares no checked exception.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateGroupMediaPermission
  implements Marshallable
{
  public static final int URI = 671875;
  public long gid;
  public int inviteOpt;
  public int seqId;
  public int uid;

  public int size()
  {
    // 4 + 4 + 8 + 4 = 20 bytes, in the order marshall writes them.
    return 20;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.uid);
    out.putInt(this.seqId);
    out.putLong(this.gid);
    out.putInt(this.inviteOpt);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }

  public String toString()
  {
    return "uid = " + this.uid + " seqId = " + this.seqId + " gid = " + this.gid + " inviteOpt = " + this.inviteOpt;
  }
}
