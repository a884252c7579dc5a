/*
 * Empty-body acknowledgement: size is 0, and marshall and unmarshall neither write nor read any
 * bytes, so the uri constant is its only data.
 */
package com.priveria.yy.sdk.protocol.offline;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_OfflineMsgNormalACK implements Marshallable {
	public static final int uri = 1972;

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
	}
}
