/*
 * Decodes one per-nation configuration entry: a short nation string followed by six 32-bit ints,
 * read in declaration order. size reports the helper's encoded string length plus 24 bytes for the
 * six ints.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SpecAddConfig implements Marshallable {
	public String mNation;
	
	public int mAcctType;
	public int mRegist;
	public int mMonth;
	public int mDay;
	public int mInvite;
	public int mShare;
	
	/**
	 * Six ints at 4 bytes each make 24 bytes, the fixed part of the entry after the nation string.
	 */
	static final int FIXSIZE	= 4 + 4 + 4 + 4 + 4 + 4; 

	@Override
	public int size() {
		return IProtoHelper.calcMarshallSize(mNation) + FIXSIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mNation = IProtoHelper.unMarshallShortString(in);
			mAcctType = in.getInt();
			mRegist = in.getInt();
			mMonth = in.getInt();
			mDay = in.getInt();
			mInvite = in.getInt();
			mShare = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
	@Override
	public String toString() {
		String result = "";
		result += " mNation=" + mNation;
		result += " mAcctType=" + mAcctType;
		result += " mRegist=" + mRegist;
		result += " mMonth=" + mMonth;
		result += " mDay=" + mDay;
		result += " mInvite=" + mInvite;
		result += " mShare=" + mShare;
		return result;
	}
}
