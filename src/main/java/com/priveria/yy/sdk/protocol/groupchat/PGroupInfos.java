/*
 * Encodes a group's sid, timestamp, attribute, name and an integer-keyed map of GroupUserInfo
 * entries, in that order, with the string and map handled by IProtoHelper. unmarshall reads the
 * same order and converts underflow to InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PGroupInfos
  implements Marshallable
{
  public short mGroupAttr;
  public String mGroupName;
  public int mSid;
  public int mTimestamp;
  /**
   * Initialized so that size, marshall and toString work on a new instance. unmarshall fills this
   * map in place rather than assigning a new one.
   */
  public HashMap<Integer, GroupUserInfo> mUids = new HashMap<>();

  public int size()
  {
    // 10 covers the 4-byte mSid, 4-byte mTimestamp and 2-byte mGroupAttr.
    return 10 + IProtoHelper.calcMarshallSize(this.mGroupName) + IProtoHelper.calcMarshallSize(this.mUids);
  }

  public ByteBuffer marshall(ByteBuffer out)
  {
    out.putInt(this.mSid);
    out.putInt(this.mTimestamp);
    out.putShort(this.mGroupAttr);
    IProtoHelper.marshall(out, this.mGroupName);
    IProtoHelper.marshall(out, this.mUids, GroupUserInfo.class);
    return out;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
    this.mSid = in.getInt();
    this.mTimestamp = in.getInt();
    this.mGroupAttr = in.getShort();
    this.mGroupName = IProtoHelper.unMarshallShortString(in);
    // A null name from the helper becomes an empty string, so toString and a later marshall see a
    // non-null value.
    if (this.mGroupName == null)
      this.mGroupName = "";
    IProtoHelper.unMarshall(in, this.mUids, Integer.class, GroupUserInfo.class);
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // Masking with 0xFFFFFFFFL prints mSid and mTimestamp as unsigned, for example -1 as
    // 4294967295.
    String str = "mSid(" + (0xFFFFFFFFL & this.mSid) + ") mTimestamp(" + (0xFFFFFFFFL & this.mTimestamp) + ") mGroupAttr(" + this.mGroupAttr + ") mGroupName(" + this.mGroupName + ")";
    Iterator<Map.Entry<Integer, GroupUserInfo>> iterator = this.mUids.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<Integer, GroupUserInfo> entry = iterator.next();
      str = str + " mUids[" + entry.getKey() + "](" + entry.getValue().toString() + ")";
    }
    return str;
  }
}
