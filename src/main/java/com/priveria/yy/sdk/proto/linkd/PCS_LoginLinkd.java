/*
 * Sends a message with an empty body, so only its uri carries meaning. size is 0 and marshall
 * writes nothing, returning the buffer untouched. unmarshall throws, so this type cannot be
 * decoded.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_LoginLinkd implements Marshallable {
	public static final int uri = 0X0007D317;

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
		throw new java.lang.UnsupportedOperationException();
	}
}
