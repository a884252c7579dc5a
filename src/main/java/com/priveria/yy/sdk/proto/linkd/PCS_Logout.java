/*
 * Writes a uid as a single four-byte int. It declares no uri constant, and its unmarshall reads
 * nothing, so uid keeps its value.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_Logout implements Marshallable {
	public int uid;

	@Override
	public int size() {
		return 4;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
	}
}
