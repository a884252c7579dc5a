/*
 * Builds a request to change room attributes: a map from short keys to string values is written
 * after uid, seqId and roomId. The class is send-only, and toString lists every map entry for
 * logging.
 */
package com.priveria.yy.sdk.protocol.chatroom;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PCS_WeihuiUpdateRoomAttrReq
  implements Marshallable
{
  public static final int URI = 256905;
  public HashMap<Short, String> roomAttr = new HashMap();
  public long roomId;
  public int seqId;
  public int uid;

  public int size()
  {
    // 16 = uid 4 + seqId 4 + roomId 8; the map's size comes from IProtoHelper.
    return 16 + IProtoHelper.calcMarshallSize(this.roomAttr);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.uid);
    out.putInt(this.seqId);
    out.putLong(this.roomId);
    // String.class is passed as the value type of the map entries.
    IProtoHelper.marshall(out, this.roomAttr, String.class);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }

  public String toString()
  {
    return "PCS_WeihuiUpdateRoomAttrReq uid=" + this.uid + ", seqId=" + this.seqId + ", roomId=" + this.roomId + ", map:" + printRoomAttrMap();
  }

  private String printRoomAttrMap()
  {
    StringBuilder sb = new StringBuilder();
    // Entries come out in HashMap iteration order, not insertion order. Each entry ends with a
    // comma, so {1:"a"} gives "key=1 value=a,", and an empty map gives "".
    Iterator iterator = this.roomAttr.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      sb.append("key=" + entry.getKey()).append(" value=").append((String)entry.getValue()).append(",");
    }
    return sb.toString();
  }
}
