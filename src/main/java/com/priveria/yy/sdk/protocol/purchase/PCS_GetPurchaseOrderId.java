/*
 * Request asking the server to create an order for a product. It holds the header, three shorts
 * (version, platform, quantity), a 4-byte timestamp, then four length-encoded strings. It is only
 * encoded, so unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GetPurchaseOrderId extends BaseHeader implements Marshallable {
	private static final int FixLength = 10;

	public short mVersion = 1;
	public short mPlatform = 1;
	public short mQuantity; // 套餐数量
	public int mTimestamp;
	public String mProductid;
	public String mPrice;
	public String mCurrencyUnit;
	public String mProductTitle;

	@Override
	public int size() {
		// FixLength 10 covers the three shorts and the int. The strings add their encoded sizes
		// and must be the same set that marshall writes.
		return super.size() + FixLength + IProtoHelper.calcMarshallSize(mPrice)
				+ IProtoHelper.calcMarshallSize(mProductid)
				+ IProtoHelper.calcMarshallSize(mCurrencyUnit)
				+ IProtoHelper.calcMarshallSize(mProductTitle);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putShort(mVersion);
		out.putShort(mPlatform);
		out.putShort(mQuantity);
		out.putInt(mTimestamp);
		// The wire order of the strings is price, product id, currency, title, which is not their
		// declaration order.
		IProtoHelper.marshall(out, mPrice);
		IProtoHelper.marshall(out, mProductid);
		IProtoHelper.marshall(out, mCurrencyUnit);
		IProtoHelper.marshall(out, mProductTitle);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}
