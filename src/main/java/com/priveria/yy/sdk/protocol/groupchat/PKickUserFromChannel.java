/*
 * Send-only request identified by URI: marshall writes reqId and srcId, then the target id list
 * through IProtoHelper, then sid, appId and timestamp. unmarshall throws
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PKickUserFromChannel
  implements Marshallable
{
  public static final int URI = 6088;
  public int appId;
  public int reqId;
  public int sid;
  public int srcId;
  public int timestamp;
  public List<Integer> vecTargets = new ArrayList<>();

  public int size()
  {
    // 12 + 8 = 20 fixed bytes: reqId and srcId before the list, and sid, appId and timestamp after
    // it. The list's size comes from IProtoHelper.
    return 12 + IProtoHelper.calcMarshallSize(this.vecTargets) + 8;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.reqId);
    out.putInt(this.srcId);
    IProtoHelper.marshall(out, this.vecTargets, Integer.class);
    out.putInt(this.sid);
    out.putInt(this.appId);
    out.putInt(this.timestamp);
    return out;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }

  public String toString()
  {
    String str = "sid(" + (0xFFFFFFFFL & this.sid) + ") timestamp(" + (0xFFFFFFFFL & this.timestamp) + ") reqId(" + this.reqId + ") srcId(" + this.srcId + ") targets(";
    Iterator<Integer> iterator = this.vecTargets.iterator();
    while (iterator.hasNext())
    {
      Integer target = iterator.next();
      // Each target is masked to print unsigned and followed by a space, so targets 5 and -1 print
      // as "5 4294967295 )".
      str = str + (0xFFFFFFFFL & target.intValue()) + " ";
    }
    String result = str + ")";
    return result;
  }
}
