/*
 * Reply to an order cancel. After the 12-byte header comes a single 2-byte result code, so size()
 * is 14. It is only decoded, so marshall throws. Underflow in the header or in the code surfaces
 * as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_CancelPurchaseOrderIdRes extends BaseHeader implements Marshallable {
	public static final int URI = 781256;
	private static final int FixLength = 2;

	public short mResultCode;

	@Override
	public int size() {
		return super.size() + FixLength;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			super.unmarshall(in);
			mResultCode = in.getShort();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
