/*
 * One order record inside an order-history reply. unmarshall fills it from the wire, and it is
 * passed between Android components as a Parcelable through CREATOR and the private Parcel
 * constructor. equals and hashCode depend on the order id alone, so two records with the same id
 * but a different status compare equal. The wire reader and the parcel methods each keep a fixed
 * field order that the other side must match.
 */
package com.priveria.yy.sdk.protocol.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class HistoryOrderInfo implements Marshallable, Parcelable {
	public static final short HISTORY_ORDER_STEP_VERIFYING = 2; //订单正在验证中 服务器里的此订单产生了，客户端可以主动query历史订单信息
	public static final short HISTORY_ORDER_STEP_SUCCESS = 3; //验证过并成功了
	public static final short HISTORY_ORDER_STEP_FAILED = 4; //验证有结果且失败了
	public static final short HISTORY_ORDER_STEP_CANCEL = 5; //用户自己取消了
	public long mBigosvr_orderid;
	public String mPrice;
	public String mCurrency_unit;
	public short mCharge_type;
	public int mCharge;					// 得到的金币数
	public short mStatus;				// 状态 2-验证中 3-有了credit 4-验证有结果并失败了  5-用户自己取消的
	public String mProductName;
	public int mPurchasetime; 	// 历史订单时间 单位秒
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		return out;
	}

	/**
	 * Reads the fields in wire order: an 8-byte order id, then price and currency as short
	 * strings, a 2-byte charge type, a 4-byte charge, a 2-byte status, the product name and a
	 * 4-byte time. Any underflow becomes InvalidProtocolData, and the fields read before it stay
	 * set.
	 */
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mBigosvr_orderid = in.getLong();
			mPrice = IProtoHelper.unMarshallShortString(in);
			mCurrency_unit = IProtoHelper.unMarshallShortString(in);
			mCharge_type = in.getShort();
			mCharge = in.getInt();
			mStatus = in.getShort();
			mProductName = IProtoHelper.unMarshallShortString(in);
			mPurchasetime = in.getInt();
		} catch(BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}
	
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HistoryOrderInfo iobj = (HistoryOrderInfo) obj;
        if (this.mBigosvr_orderid != iobj.mBigosvr_orderid)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves; for example, id
        // 0x100000002 gives 1 ^ 2 = 3. This must stay consistent with equals, which compares only
        // the id.
        return (int) (mBigosvr_orderid ^ (mBigosvr_orderid >>> 32));
    }
    
	@Override
	public int size() {
		// 20 bytes of fixed fields (8 id, 2 type, 4 charge, 2 status, 4 time) plus the encoded
		// size of each of the three strings.
		return 8+ IProtoHelper.calcMarshallSize(mPrice) +2+IProtoHelper.calcMarshallSize(mCurrency_unit) +4+2
				+ IProtoHelper.calcMarshallSize(mProductName) + 4;
	}
	
	@Override
	public String toString()
	{
		return "[neighbor,orderId:" + mBigosvr_orderid + ",productName:" + mProductName + ",mStatus:" + mStatus + ",charge:" + mCharge + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mBigosvr_orderid);
		dest.writeString(mPrice);
		dest.writeString(mCurrency_unit);
		dest.writeInt(mCharge_type);
		dest.writeInt(mCharge);
		dest.writeInt(mStatus);
		dest.writeString(mProductName);
		dest.writeInt(mPurchasetime);
	}
	
	public void readFromParcel(Parcel in) {
		mBigosvr_orderid = in.readLong();
		mPrice = in.readString();
		mCurrency_unit = in.readString();
		mCharge_type = (short) in.readInt();
		mCharge = in.readInt();
		mStatus = (short) in.readInt();
		mProductName = in.readString();
		mPurchasetime = in.readInt();
	}
	
	public HistoryOrderInfo() {
		
	}

	private HistoryOrderInfo(Parcel in) {
		readFromParcel(in);
	}
	
	  @SuppressWarnings("rawtype")
		public static final Parcelable.Creator<HistoryOrderInfo> CREATOR = new Parcelable.Creator<HistoryOrderInfo>() {

	        public HistoryOrderInfo createFromParcel(Parcel in) {
	            return new HistoryOrderInfo(in);
	        }

	        public HistoryOrderInfo[] newArray(int size) {
	            return new HistoryOrderInfo[size];
	        }
	    };
}
