/*
 * Encodes and decodes an 8-byte acknowledgement holding a source uid and a timestamp, in that
 * order. size() returns the constant 8, and underflow on decode is wrapped in InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PExChangeInfoAck implements Marshallable {
	public static final int mUri = 0x20c8;

	public int mSrcUid;
	public int mTimestamp;

	static final int SIZE = 2 * 4;

	@Override
	public int size() {
		return SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mTimestamp);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			this.mSrcUid = in.getInt();
			this.mTimestamp = in.getInt();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
