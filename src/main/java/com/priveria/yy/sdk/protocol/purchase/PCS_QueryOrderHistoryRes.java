/*
 * Reply to an order-history query, decoded into a map of HistoryOrderInfo keyed by order id. The
 * layout is the header, a 2-byte result, a 4-byte count, then that many records, each parsed by
 * HistoryOrderInfo.unmarshall. It is only decoded, so marshall throws.
 */
package com.priveria.yy.sdk.protocol.purchase;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

// 781256
public class PCS_QueryOrderHistoryRes extends BaseHeader implements Marshallable {
	public static final int URI = 781256;
	private static final int FixLength = 2;

	public short mResultCode; // 历史订单返回结果
	// 历史订单列表，按订单ID索引
	public HashMap<String, HistoryOrderInfo> mHistoryOrderList = new HashMap<String, HistoryOrderInfo>();
	public final static int RET_CODE_ORDER_ID_ERROR = 404;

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
			int nTotalCount;
			// The count is read whatever the result code is, and a zero or negative count leaves
			// the map empty.
			nTotalCount = in.getInt();

			HistoryOrderInfo lHistoryOrderInfo;
			for (int index = 0; index < nTotalCount; index++) {
				lHistoryOrderInfo = new HistoryOrderInfo();
				lHistoryOrderInfo.unmarshall(in);
				// The key is the id in decimal, so 1234 becomes "1234". On a repeated id the first
				// record is kept and later ones are dropped.
				String tempId = String.valueOf(lHistoryOrderInfo.mBigosvr_orderid);
				if (!mHistoryOrderList.containsKey(tempId)) {
					mHistoryOrderList.put(tempId, lHistoryOrderInfo);
				}
			}
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
