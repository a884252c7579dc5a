/*
 * Outgoing message with an empty body: size is zero, marshall returns the buffer untouched, and
 * decoding it is not supported.
 */
package com.priveria.yy.sdk.proto.sleep;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * IMSLEEP-PING. Client to server
 */
public class PCS_IMSleepPing implements Marshallable{

	public static final int URI = 0x2e17; // 11799

	@Override
	public int size() {
		return 0;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

}
