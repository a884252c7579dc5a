/*
 * Decodes one per-nation account entry, the element type of the specAccounts lists in the
 * activation and pull replies. The entry is a short nation string followed by eight 32-bit ints: a
 * result, points added, and used/surplus pairs for the free, lasting and purchased balances. size
 * adds the helper's encoded length of mNation to 32 fixed bytes.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UserSpecAccount implements Marshallable {
	public String mNation;
	
	public int mRes;
	public int mPtsAdd;
	public int mFreeUsed;
	public int mFreeSurplus;
	public int mLastingUsed;
	public int mLastingSurplus;
	public int mPurchasedUsed;
	public int mPurchasedSurplus;
	
	/**
	 * Eight ints at 4 bytes each give 32 bytes.
	 */
	static final int FIXSIZE = 32; // 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// The nation string comes first, so all eight ints sit at offsets that depend on its
			// encoded length.
			mNation = IProtoHelper.unMarshallShortString(in);
			mRes = in.getInt();
			mPtsAdd = in.getInt();
			mFreeUsed = in.getInt();
			mFreeSurplus = in.getInt();
			mLastingUsed = in.getInt();
			mLastingSurplus = in.getInt();
			mPurchasedUsed = in.getInt();
			mPurchasedSurplus = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int size() {
		return FIXSIZE + IProtoHelper.calcMarshallSize(mNation);
	}
	@Override
	public String toString() {
		String result = "(";
		result += "Nation:" + mNation;
		result += ", res:" + mRes;
		result += ", add:" + mPtsAdd;
		result += ", f_used:" + mFreeUsed;
		result += ", f_sp:" + mFreeSurplus;
		result += ", l_used:" + mLastingUsed;
		result += ", l_sp:" + mLastingSurplus;
		result += ", p_used:" + mPurchasedUsed;
		result += ", p_sp:" + mPurchasedSurplus;
		result += ")";
		return result;
	}
}
