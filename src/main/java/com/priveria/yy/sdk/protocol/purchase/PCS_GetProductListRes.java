/*
 * Reply to the product-list request. It holds the header, a 2-byte result, and, only when the
 * result equals RET_CODE_SUS, a list of product id strings that unmarshall stores in
 * mProductIdList. It is decoded only, so marshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 781256
public class PCS_GetProductListRes extends BaseHeader implements Marshallable {
	public static final int URI = 781256;
	private static final int FixLength = 2;

	public short mResult;
	// 商品ID列表
	public HashMap<String, String> mProductIdList = new HashMap<String, String>();

	@Override
	public int size() {
		return super.size() + FixLength;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			super.unmarshall(in);
			mResult = in.getShort();
			
			List<String> listResult = new ArrayList<String>();
			// For any other result nothing more is read and the map stays as it was, which is
			// empty for a fresh object. Each id becomes both key and value, so a repeated id
			// leaves one entry.
			if (mResult == BaseHeader.RET_CODE_SUS) {
	            IProtoHelper.unMarshall(in, listResult, String.class);
	            
	            for (String inItem : listResult) {
	                if (!mProductIdList.containsKey(inItem)) {
	                	mProductIdList.put(inItem, inItem);
	                }
	            }
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
