/*
 * Serializes a kick request into a ByteBuffer: an owner uid, a sequence id, a room id, then a list
 * of uids to kick. The class is send-only, so unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_WeihuiRoomKickUserReq
  implements Marshallable
{
  public static final int URI = 260489;
  public List<Integer> kickUids = new ArrayList();
  public int owner;
  public long roomId;
  public int seqId;

  public int size()
  {
    // The 16 bytes are owner (4), seqId (4) and roomId (8); the list adds whatever IProtoHelper
    // computes for it.
    return 16 + IProtoHelper.calcMarshallSize(this.kickUids);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.owner);
    out.putInt(this.seqId);
    out.putLong(this.roomId);
    IProtoHelper.marshall(out, this.kickUids, Integer.class);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
