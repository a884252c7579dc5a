/*
 * Decodes a uid followed by a one-byte result, five bytes in all, read in that order. marshall
 * writes nothing and returns null.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_LogoutRes implements Marshallable {
	public byte opRes;
	public int uid;

	@Override
	public int size() {
		return 5;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return null;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// A short buffer throws BufferUnderflowException here, because nothing wraps the reads.
		uid = in.getInt();
		opRes = in.get();
	}
}
