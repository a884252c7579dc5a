/*
 * Decodes a twelve-byte acknowledgement of a call start: source uid, target uid and session id in
 * order. The type is receive-only: size() and marshall() throw UnsupportedOperationException, so
 * it cannot be passed to an encoder.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallAck implements Marshallable {
	public static final int	mUri	= 0x2ec8;

	public int		mSrcUid;
	public int		mTarUid;
	public int		mSid;
	
	public int size() {
		throw new UnsupportedOperationException();
	}

	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid	= in.getInt();
			mTarUid		= in.getInt();
			mSid		= in.getInt();
		}catch (BufferUnderflowException e) {
			throw new InvalidProtocolData(e);
		}
	}

	@Override
	public String toString(){
		String ret = "";
		// The masks print each id as unsigned, e.g. -2 shows as 4294967294.
		ret += "srcUid(" + (0xFFFFFFFFl & mSrcUid) + ") ";
		ret += "tarUid(" + (0xFFFFFFFFl & mTarUid) + ") ";
		ret += "sid(" + (0xFFFFFFFFl & mSid) + ") ";
		return ret;
	}
	
}
