/*
 * Request for the product list, carrying nothing beyond the 12-byte header plus version and
 * platform shorts, 16 bytes in total. It is only encoded, so unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GetProductList extends BaseHeader implements Marshallable {
	private static final int FixLength = 4;

	public short mVersion = 1;
	public short mPlatform = 1;

	@Override
	public int size() {
		return super.size() + FixLength;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putShort(mVersion);
		out.putShort(mPlatform);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}
