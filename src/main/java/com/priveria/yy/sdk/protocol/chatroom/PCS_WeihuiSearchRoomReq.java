/*
 * Send-only search request that carries uid, seqId and a search key string; unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_WeihuiSearchRoomReq
  implements Marshallable
{
  public static final int URI = 258441;
  public String key;
  public int seqId;
  public int uid;

  public int size()
  {
    // 8 bytes for uid and seqId, plus the key's encoded size as computed by IProtoHelper.
    return 8 + IProtoHelper.calcMarshallSize(this.key);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.uid);
    out.putInt(this.seqId);
    IProtoHelper.marshall(out, this.key);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
