/*
 * Encodes and decodes a fixed-size call-stop message: source uid, session id, two short error
 * fields and a source id, in the same order both ways.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStopCall implements Marshallable {
	/**
	 * 4 + 4 + 2 + 2 + 4 for the fields in marshall() order; it must change whenever a field is
	 * added or resized.
	 */
	static final int SIZE = 16;
	
	public static final int mUri = 0x18C8;
	
	public int mSrcUid;
	public int mSid;
	public short mErrorReason;
	public short mErrStat;
	public int mDSrcId;
	
	@Override
	public int size() {
		return SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mSid);
		out.putShort(mErrorReason);
		out.putShort(mErrStat);
		out.putInt(mDSrcId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mSid = in.getInt();
			mErrorReason = in.getShort();
			mErrStat = in.getShort();
			mDSrcId = in.getInt();
		} catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

}
