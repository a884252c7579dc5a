/*
 * Verification reply. It holds the header, an 8-byte order id, a 2-byte result code, a 2-byte
 * charge type and a 4-byte charge, then the product id as a short string. It is only decoded, so
 * marshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

// 781256
public class PCS_VerifyPurchaseRes extends BaseHeader implements Marshallable {
	public static final int URI = 781256;
	private static final int FixLength = 16;

	public short mResultCode;
	public short mChargeType;
	public int mCharge;
	public long mBigoSvrOrderId;
	public String mProductid;
	public final static int RET_CODE_ORDER_ID_ERROR = 404;

	/**
	 * Returns true only when the result code is 404 (RET_CODE_ORDER_ID_ERROR). The short is
	 * widened to int for the compare, so any other code, including RET_CODE_SUS and RET_CODE_ERR,
	 * gives false.
	 */
	public boolean IsFiFaPurchase()
	{
		if ( RET_CODE_ORDER_ID_ERROR == mResultCode )
		{
			return true;
		}
		
		return false;
	}
	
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
			mBigoSvrOrderId = in.getLong();
			mResultCode = in.getShort();
			mChargeType = in.getShort();
			mCharge = in.getInt();
			mProductid = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
