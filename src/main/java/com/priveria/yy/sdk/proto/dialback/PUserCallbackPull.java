/*
 * Builds an outgoing pull request of three 32-bit ints, appId, uid and seqId, written in that
 * order. Decoding throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUserCallbackPull implements Marshallable {
	public static int mURI = 0xBCAC8;
	public int appId;
	public int uid;
	public int seqId;

	@Override
	public int size() {
		// Three ints at 4 bytes each give 4 + 8 = 12 bytes, which matches what marshall writes.
		return 4 + 8;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

}
