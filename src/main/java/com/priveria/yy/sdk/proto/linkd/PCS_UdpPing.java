/*
 * An empty message: size() is 0, marshall() writes nothing and returns the buffer as given, and
 * unmarshall() reads nothing.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UdpPing implements Marshallable{
	public static final int uri = 0xF17;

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
};
