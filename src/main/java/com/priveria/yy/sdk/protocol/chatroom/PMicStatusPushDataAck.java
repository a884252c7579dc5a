/*
 * Send-only acknowledgement of 16 bytes: roomId then transId, the same pair that
 * PMicStatusPushData reads; unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PMicStatusPushDataAck
  implements Marshallable
{
  public static final int URI = 2049667;
  public long roomId;
  public long transId;

  public int size()
  {
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putLong(this.roomId);
    out.putLong(this.transId);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
