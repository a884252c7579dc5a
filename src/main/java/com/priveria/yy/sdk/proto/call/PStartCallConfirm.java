/*
 * Encodes and decodes a fixed twelve-byte call confirmation: source uid, session id and the other
 * side's source id as consecutive ints. size() returns SIZE rather than counting fields, so adding
 * a field means changing SIZE, marshall() and unmarshall() together.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallConfirm  implements Marshallable {
	static final int SIZE = 12;

	public static final int	mUri	= 0x21c8;
	public int mSize = SIZE;
	public int mSrcUid;
	public int mSid;
	public int mDSrcId;//对方的videoSrcId
	
	@Override
	public int size() {
		return SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		out.putInt(mDSrcId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid  = in.getInt();
			mDSrcId = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
