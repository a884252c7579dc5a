/*
 * Builds an outgoing acknowledgement with the same 12-byte layout as the invite pull request:
 * appId, uid and seqId as 32-bit ints in that order. Decoding is unsupported.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUserCallbackPullInviteAck implements Marshallable {
	public static int mURI = 0xBD4C8;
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

}
