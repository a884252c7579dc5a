/*
 * Receive-only reply read as three consecutive ints: sid, timestamp and seqId. size and marshall
 * throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateGroupChatMessageLastTimeRes
  implements Marshallable
{
  public static final int URI = 518531;
  public int seqId;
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
      // With fewer than 12 bytes left, one of these reads underflows and the catch below reports
      // InvalidProtocolData. Fields already read keep their new values.
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.seqId = in.getInt();
      return;
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
