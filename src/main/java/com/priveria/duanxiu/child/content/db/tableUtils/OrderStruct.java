/*
 * Holds the state of one in-app purchase order: the row id, buyer uid, server order id, store
 * order id and token, product and price details, a status code and the purchase steps reached so
 * far. One constructor fills the fields known when an order is placed, and the other fills those
 * known after the store purchase. All fields are public, and the setters and getters each touch a
 * single field.
 */
package com.priveria.duanxiu.child.content.db.tableUtils;

/**
 *
 * 订单结构类
 *
 */

public class OrderStruct {
	/**
	 * Row id; neither constructor sets it.
	 */
	public long id;
	public int mUid;							// 下单uid
	public int mSeqId;
	public long mBigosvr_orderid;
	public String mProductId;					// 产品的id
	public String mProductName;
	public String mCurrency_unit;
	public short mStatus;
	public short mQuantity;
	public String mPlaystore_orderid;
	public String mToken;
	public float mPrice;
	public int mCharge;
	public short mCharge_type;
	public int mTime;
	/**
	 * Bitmask of PURCHASE_STEP_ values. Each step constant is a distinct bit, so steps combine
	 * with OR, and the highest, 0x400, still fits in a short.
	 */
	public short mCurStep;

	/**
	 * Status codes are distinct single bits from 0x02 to 0x40, each fitting the short mStatus.
	 */
	public final static int STATUS_START = 0x02;					// 下单的起始状态
	public final static int STATUS_TIMEOUT = 0x04;					// 超时
	public final static int STATUS_ERROR = 0x08;					// 错误
	public final static int STATUS_FINISH = 0x10;					// 充值到账
	public final static int STATUS_ERRORID = 0x20;					// 重复下单
	public final static int STATUS_ERROR_PURCHASE_INFO = 0x40;		// 错误的purchase内容

	public final static int PURCHASE_STEP_CREATE_LOCAL_ORDER = 0x01;
	public final static int PURCHASE_STEP_CREATE_SERVER_ORDER = 0x02;
	public final static int PURCHASE_STEP_PURCHASE_IN_PLAY_STORE = 0x04;
	public final static int PURCHASE_STEP_VERIFY_PURCHASE = 0x08;
	public final static int PURCHASE_STEP_CONSUME = 0x10;
	public final static int PURCHASE_STEP_FINISH = 0x100;
	public final static int PURCHASE_STEP_CANCEL = 0x400;

	public OrderStruct() {
	}

	/**
	 * @param nSeqId			seq_id
	 * @param bigOrderId		大 order-id
	 * @param productId			product-id
	 * @param time				下单时间 time_s
	 * @param uid				下单uid
	 */
	public OrderStruct(int nSeqId, long bigOrderId, String productId, int time, int uid) {
		mSeqId = nSeqId;
		mBigosvr_orderid = bigOrderId;
		mProductId = productId;
		mTime = time;
		mUid = uid;
	}

	/**
	 * @param bigOrderId	Bigo订单号
	 * @param playOrderId	PlayStore订单号
	 * @param productId		产品的id
	 * @param token			token
	 */
	public OrderStruct(long bigOrderId, String playOrderId, String productId, String token) {
		mBigosvr_orderid = bigOrderId;
		mPlaystore_orderid = playOrderId;
		mToken = token;
		mProductId = productId;
	}

	public void updateCurStep(int nStep) {
		int nValidValue = nStep & PURCHASE_STEP_CREATE_LOCAL_ORDER;
		if (nValidValue > 0) {
			mCurStep |= nStep;
		}
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setPlayStoreOrderId(String playStoreOrderId) {
		mPlaystore_orderid = playStoreOrderId;
	}

	public long getBSOrderId() {
		return mBigosvr_orderid;
	}

	public String getPSOrderId() {
		return mPlaystore_orderid;
	}

	public String getToken() {
		return mToken;
	}

}
