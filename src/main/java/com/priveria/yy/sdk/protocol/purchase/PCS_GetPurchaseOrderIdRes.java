/*
 * Reply carrying the server order id created for a product. It holds the header, an 8-byte order
 * id, a 2-byte result code, then the product id as a short string. It is only decoded, so marshall
 * throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetPurchaseOrderIdRes extends BaseHeader implements Marshallable {
	public static final int URI = 781256;
	private static final int FixLength = 10;

	public short mResultCode;
	public long mBigoSvrOrderId = 0L;
	public String mProductid;

	@Override
	public int size() {
		return super.size() + FixLength
				+ IProtoHelper.calcMarshallSize(mProductid);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			super.unmarshall(in);
			// On the wire the order id comes before the result code, the reverse of the field
			// order; FixLength 10 is these 8 plus 2 bytes.
			mBigoSvrOrderId = in.getLong();
			mResultCode = in.getShort();
			mProductid = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
