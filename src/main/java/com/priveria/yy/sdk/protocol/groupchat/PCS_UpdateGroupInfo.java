/*
 * Send-only request: marshall writes five ints, then the group name through IProtoHelper, then
 * seqId, and size predicts that length. unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateGroupInfo
  implements Marshallable
{
  public static final int URI = 512387;
  public int appId;
  public String groupName;
  public int option;
  public int seqId;
  public int sid;
  public int timestamp;
  public int uid;

  public int size()
  {
    // 20 covers uid, appId, sid, timestamp and option, 4 covers the trailing seqId, and the name
    // adds whatever IProtoHelper reports for its encoding.
    return 20 + 4 + IProtoHelper.calcMarshallSize(this.groupName);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.uid);
    out.putInt(this.appId);
    out.putInt(this.sid);
    out.putInt(this.timestamp);
    out.putInt(this.option);
    IProtoHelper.marshall(out, this.groupName);
    out.putInt(this.seqId);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    throw new UnsupportedOperationException();
  }
}
