/*
 * Request asking the server to verify a purchase against its order. It holds the header, version
 * and platform shorts, a 4-byte timestamp and the 8-byte server order id. Then come mGPPurchaseId,
 * the token and the package as encoded strings. It is only encoded, so unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_VerifyPurchase extends BaseHeader implements Marshallable {
	private static final int FixLength = 16;

	public short mVersion = 1;
	public short mPlatform = 1;
	public int mTimestamp;
	public long mBigoSvrOrderId;
	public String mGPPurchaseId;
	public String mToken;
	public String mPackage;

	@Override
	public int size() {
		// FixLength 16 is 2 + 2 + 4 + 8 for the fixed fields, and the three strings add their own
		// encoded sizes.
		return super.size() + FixLength
				+ IProtoHelper.calcMarshallSize(mGPPurchaseId)
				+ IProtoHelper.calcMarshallSize(mToken)
				+ IProtoHelper.calcMarshallSize(mPackage);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		super.marshall(out);
		out.putShort(mVersion);
		out.putShort(mPlatform);
		out.putInt(mTimestamp);
		out.putLong(mBigoSvrOrderId);
		IProtoHelper.marshall(out, mGPPurchaseId);
		IProtoHelper.marshall(out, mToken);
		IProtoHelper.marshall(out, mPackage);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
}
