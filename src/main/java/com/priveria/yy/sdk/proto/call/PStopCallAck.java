/*
 * Encodes and decodes the acknowledgement of a call stop as three consecutive ints: source uid,
 * session id and source id.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStopCallAck implements Marshallable {
	/**
	 * Twelve bytes, one four-byte slot per int written by marshall(); mSize holds a copy of this
	 * value.
	 */
	static final int SIZE = 12;
	
	public static final int	mUri = 0x23c8;
	public int mSrcUid;
	public int mSid;
	public int mDSrcId;
	public int mSize = SIZE;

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
			mSid = in.getInt();
			mDSrcId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
