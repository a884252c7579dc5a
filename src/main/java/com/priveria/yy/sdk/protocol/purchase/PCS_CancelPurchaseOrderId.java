/*
 * Outgoing request naming a server order id to cancel. It holds the 12-byte header, then version
 * and platform shorts and the 8-byte order id, 24 bytes in all. It is only encoded, so unmarshall
 * throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_CancelPurchaseOrderId extends BaseHeader implements Marshallable {
	private static final int FixLength = 12;

	public short mVersion = 1;
	public short mPlatform = 1;
	public long mBigoSvrOrderId;

	@Override
	public int size() {
		return super.size() + FixLength;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putShort(mVersion);
		out.putShort(mPlatform);
		out.putLong(mBigoSvrOrderId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}
