/*
 * Request for orders in a time window. It holds the header, version and platform shorts, then
 * begin and end times as 4-byte ints, 24 bytes in all. It is only encoded, so unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_QueryOrderHistory extends BaseHeader implements Marshallable {
	private static final int FixLength = 12;

	public short mVersion = 1;
	public short mPlatform = 1;
	public int mBeginTimeSec;
	public int mEndTimeSec;

	@Override
	public int size() {
		return super.size() + FixLength;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putShort(mVersion);
		out.putShort(mPlatform);
		out.putInt(mBeginTimeSec);
		out.putInt(mEndTimeSec);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}
