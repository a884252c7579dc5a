/*
 * Encodes and decodes a fixed 22-byte record: request id, source id, uid, IP, sid and a short
 * flag, in that order on both paths. Underflow on decode is wrapped in InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PReGetMediaServer implements Marshallable {
	public static final int mUri = 0x15c8;

	public int mReqId;
	public int mSrcId;
	public int mUid;
	public int mIp;
	public int mSid;
	public short mFlag;

	/**
	 * Five ints and one short: 20 + 2 = 22.
	 */
	static int SIZE = 4 * 5 + 2;

	@Override
	public int size() {
		return SIZE;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mReqId);
		out.putInt(mSrcId);
		out.putInt(mUid);
		out.putInt(mIp);
		out.putInt(mSid);
		out.putShort(mFlag);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			this.mReqId = in.getInt();
			this.mSrcId = in.getInt();
			this.mUid = in.getInt();
			this.mIp = in.getInt();
			this.mSid = in.getInt();
			this.mFlag = in.getShort();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
