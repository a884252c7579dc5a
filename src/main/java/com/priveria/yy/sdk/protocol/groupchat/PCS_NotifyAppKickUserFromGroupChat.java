/*
 * Decodes a group-chat kick notice identified by URI. It is receive-only: size and marshall throw
 * UnsupportedOperationException. unmarshall reads five ints in a fixed order, then two optional
 * longs, and turns any buffer underflow into InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_NotifyAppKickUserFromGroupChat
  implements Marshallable
{
  public static final int URI = 521347;
  public int admin;
  public int appId;
  public int kickedUid;
  public long pretime;
  public long sendtime;
  public int sid;
  public int timestamp;

  public int size()
  {
    throw new UnsupportedOperationException();
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    throw new UnsupportedOperationException();
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.appId = in.getInt();
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.kickedUid = in.getInt();
      this.admin = in.getInt();
      // the two trailing timestamps are optional
      if (in.remaining() >= 16)
      {
        // Both longs are read only when at least 16 bytes remain. With fewer left, for example 8,
        // both are skipped and keep their prior values, which are zero on a new instance.
        this.pretime = in.getLong();
        this.sendtime = in.getLong();
      }
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
