/*
 * Send-only request that marshall writes as sid, timestamp and seqId ints, then lastTime as a
 * long; unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateGroupChatMessageLastTime
  implements Marshallable
{
  public static final int URI = 518275;
  public long lastTime;
  public int seqId;
  public int sid;
  public int timestamp;

  public int size()
  {
    // Three 4-byte ints plus one 8-byte long give 12 + 8 = 20.
    return 20;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.sid);
    out.putInt(this.timestamp);
    out.putInt(this.seqId);
    out.putLong(this.lastTime);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    throw new UnsupportedOperationException();
  }
}
