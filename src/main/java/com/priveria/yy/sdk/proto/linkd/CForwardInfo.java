/*
 * Holds a forward header made of a packed flag word, sender and target uids, two names, an app id
 * and a sequence id, and converts it to and from a ByteBuffer. size, marshall and unmarshall all
 * follow one field order: three ints, then the two names through IProtoHelper, then two ints. Each
 * accessor pair reads or writes one bit field of flag and leaves the other bits unchanged.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CForwardInfo implements Marshallable{
	public int flag;
	public int senderUid;
	public int tarUid;
	public String senderName;
	public String toName;
	public int appId;
	public int seqId;
	@Override
	public int size() {
		// Five ints make the 20 fixed bytes, and each name adds the size
		// IProtoHelper.calcMarshallSize reports for it.
		return 20 + IProtoHelper.calcMarshallSize(senderName) +
					IProtoHelper.calcMarshallSize(toName);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(flag);
		out.putInt(senderUid);
		out.putInt(tarUid);
		IProtoHelper.marshall(out, senderName);
		IProtoHelper.marshall(out,toName);
		out.putInt(appId);
		out.putInt(seqId);
		
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
		flag		= in.getInt();
		senderUid	= in.getInt();
		tarUid		= in.getInt();
		byte[] sender= IProtoHelper.unMarshallByteArray(in);
		// new String(byte[]) decodes with the platform default charset.
		senderName	= new String(sender);
		byte[] to	= IProtoHelper.unMarshallByteArray(in);
		toName	    = new String(to);
		appId		= in.getInt();
		seqId		= in.getInt();	
		} catch (BufferUnderflowException e) {
			// A buffer that ends early is rethrown as the checked InvalidProtocolData, so callers
			// handle one exception type.
			throw new InvalidProtocolData(e);
		}
	}
	
	public String toString() {
		String str = "CForwardInfo flag="	+ flag +
								 ", senderUid="	+ senderUid + 
								 ", senderName="+ senderName +
								 ", toName="    + toName +
								 ", appId="		+ appId +
								 ", seqId="     + seqId;
		return str;
	}
   
	public void SetUpType(int emUp)
	{
		// Clears bits 0-3, then ORs in only the low four bits of the argument, so SetUpType(0x13)
		// stores 3.
		flag &= 0xFFFFFFF0;
		flag |= (emUp & 0x0F);
	}
	public int GetUpType()
	{
		return (flag & 0x0F);
	}
	public void SetForwardType(int emDown)
	{
		flag &= 0xFFFFFF0F;
		flag |= ((emDown << 4) & 0xF0);
	}
	public int GetForwardType()
	{
		return ((flag >> 4) & 0x0F);
	}
	
	public void SetNum(int uNum)
	{
		// Bits 8-15 hold a count of 0-255. SetNum(300) keeps 0x12C00 & 0xFF00 = 0x2C00, so GetNum
		// returns 44.
		flag &= 0xFFFF00FF;
		flag |= ((uNum << 8) & 0xFF00);
	}
	public int GetNum()
	{
		return ((flag >> 8) & 0xFF);
	}
	
	public void SetSenderType(int emFrom)
	{
		flag &= 0xFFF0FFFF;
		flag |= ((emFrom << 16) & 0xF0000);
	}
	public int GetSenderType()
	{
		return ((flag >> 16) & 0x0F);
	}

}
