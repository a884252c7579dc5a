/*
 * Carries a password change request: marshall writes appId and seqId as ints, then two byte
 * arrays, oldPasswdMd5 followed by passwdMd5, and unmarshall reads them back in that order. size
 * is 8 bytes for the ints plus each array's encoded length from the helper. Underflow while
 * reading is rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdatePassword
  implements Marshallable
{
  public static final int URI = 51997;
  public int appId;
  public int seqId;
  public byte[] oldPasswdMd5;
  public byte[] passwdMd5;

  public int size()
  {
    return 8 + IProtoHelper.calcMarshallSize(this.oldPasswdMd5) + IProtoHelper.calcMarshallSize(this.passwdMd5);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.appId);
    out.putInt(this.seqId);
    // The two arrays are told apart only by position, so swapping these calls would swap old and
    // new on the reader's side.
    IProtoHelper.marshall(out, this.oldPasswdMd5);
    IProtoHelper.marshall(out, this.passwdMd5);

    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.appId = in.getInt();
      this.seqId = in.getInt();
      this.oldPasswdMd5 = IProtoHelper.unMarshallByteArray(in);
      this.passwdMd5 = IProtoHelper.unMarshallByteArray(in);
    }
    catch (BufferUnderflowException ex)
    {
      throw new InvalidProtocolData(ex);
    }
  }
}
