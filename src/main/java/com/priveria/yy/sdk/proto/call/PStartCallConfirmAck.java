/*
 * Acknowledges a call confirmation with the same twelve-byte layout as PStartCallConfirm: source
 * uid, session id and the other side's source id. size() returns the constant rather than counting
 * fields, so SIZE, marshall() and unmarshall() must stay in step.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallConfirmAck  implements Marshallable{
	static final int SIZE = 12;

	public static final int	mUri	= 0x22c8;
	public int mSrcUid;
	public int mSid;
	public int mDSrcId = 0;//对方的videoSrcId
	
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
