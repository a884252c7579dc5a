/*
 * Decodes one per-nation points detail entry, the element type of the specDetails lists in the
 * pull reply and the push message. The entry is an int type, then the nation string, then three
 * more ints.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UserSpecDetail implements Marshallable {
	public String mNation;

	public int mType;
	public int mAcctType;
	public int mPtsAdd;
	public int mPtsTotal;

	static final int FIXSIZE = 4 + 4 + 4 + 4;
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// Unlike the sibling entry classes, the int type comes before the nation string on the
			// wire, so reordering these reads would misalign every later field.
			mType = in.getInt();
			mNation = IProtoHelper.unMarshallShortString(in);
			mAcctType = in.getInt();
			mPtsAdd = in.getInt();
			mPtsTotal = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public int size() {
		// Field order does not matter here: the result is 16 fixed bytes for the four ints plus
		// the string's encoded length.
		return IProtoHelper.calcMarshallSize(mNation) + FIXSIZE;
	}

	@Override
	public String toString() {
		String result = "";
		result += " mType=" + mType;
		result += " mNation=" + mNation;
		result += " mAcctType=" + mAcctType;
		result += " mPtsAdd=" + mPtsAdd;
		result += " mPtsTotal=" + mPtsTotal;
		return result;
	}
}
