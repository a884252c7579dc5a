/*
 * Carries the result of a password change as a fixed 12-byte record: resCode, appId and seqId as
 * ints, written and read in that order, with underflow rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdatePasswordRes
  implements Marshallable
{
  public static final int URI = 52253;
  public int resCode;
  public int appId;
  public int seqId;

  public int size()
  {
    // Three 4-byte ints.
    return 12;
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.resCode);
    out.putInt(this.appId);
    out.putInt(this.seqId);

    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.resCode = in.getInt();
      this.appId = in.getInt();
      this.seqId = in.getInt();
    }
    catch (BufferUnderflowException ex)
    {
      throw new InvalidProtocolData(ex);
    }
  }
}
