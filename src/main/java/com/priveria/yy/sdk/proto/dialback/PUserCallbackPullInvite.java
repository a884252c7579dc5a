/*
 * Builds an outgoing request of appId, uid and seqId, each written as a 32-bit int. size reports
 * the 12 bytes that marshall writes, and unmarshall is unsupported.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUserCallbackPullInvite implements Marshallable {
	public static int mURI = 0xBD2C8;
	public int appId;
	public int uid;
	public int seqId;

	@Override
	public int size() {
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

	@Override
	public String toString() {
		// Each int is masked to a long so that values print unsigned.
		return "appId(" + (appId&0x00000000ffffffffL) + ") uid(" + (uid&0x00000000ffffffffL) + ") seqId(" + (seqId&0x00000000ffffffffL) + ")";
	}
}
