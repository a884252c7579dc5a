/*
 * Holds a receive-only reply that carries a user's call balance. unmarshall reads eight 32-bit
 * ints and a map of account details through IProtoHelper, then a series of optional tail sections
 * whose presence depends on how many bytes remain. Fields from absent sections keep their
 * defaults: 0 for the ints and empty vectors for the lists. The named constants are values a
 * caller can compare fields against; the decoder checks none of them. Buffer underflow anywhere is
 * rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PUserCallbackPullRes implements Marshallable {
	public static int mURI = 0xBCBC8;
	public static final int SPECDETAIL_ACCTTYPE_MONTHCLEAN = 0; //说明: 每月清零
	public static final int SPECDETAIL_ACCTTYPE_LASTING = 1; // 说明: 全天累加
	public static final int SPECDETAIL_ACCTTYPE_PURCHASED = 2; // 说明: 全天累加,不清零

	/**
	 * These record kind codes are not contiguous, and nothing in this class reads them.
	 */
	public static final int FEE_RECORD_ADD_INVITE = 2; //有效邀请，每次一个
	public static final int FEE_RECORD_ADD_RED_PACKET = 4; //红包雨
	public static final int FEE_RECORD_ADD_ACTIVATION_CODE = 8; //邀请码
	public static final int FEE_RECORD_SHARE_GIFT = 7; //分享礼包
	public static final int FEE_RECORD_PURCHASE_FROM_GPLAY = 11; //谷歌内购
	public static final int FEE_RECORD_INDIA_INVITE = 102;
	public static final int FEE_RECORD_INDIA_SHARE_GIFT = 107;

	/**
	 * A caller can compare res against this code to test for success.
	 */
	public static final int GET_SUCCESS = 0;

	public int                               appId;
	public int                               uid;
	public int                               res;
	public Map<Integer, Integer> accountDetails = new HashMap<Integer, Integer>();
	public int                               total;
	public int                               used;
	public int                               remain;
	public int                               forever;
	public int                               seqId;
	public Vector<UserSpecAccount>           specAccounts = new Vector<UserSpecAccount>();
	public Vector<UserSpecDetail>            specDetails  = new Vector<UserSpecDetail>();
	public int type;
	public int freeUsed;
	public int freeSurplus;
	public int lastingUsed;
	public int lastingSurplus;
	public int purchasedUsed;
	public int purchasedSurplus;

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			res = in.getInt();
			total = in.getInt();
			used = in.getInt();
			remain = in.getInt();
			forever = in.getInt();
			seqId = in.getInt();
			// The map follows the eight fixed ints, so its position never varies, while every
			// section after it is optional.
			IProtoHelper.unMarshall(in, accountDetails, Integer.class, Integer.class);
			// type is read only when at least four bytes remain; otherwise it stays 0.
			if(in.remaining() >= 4) {
				type = in.getInt();
			}
			// The six usage counters are read as one 24-byte block. With fewer bytes left, say 8,
			// the whole block is skipped, all six counters stay 0, and those bytes are left for
			// the list reads below.
			if(in.remaining() >= 24) {
				freeUsed = in.getInt();
				freeSurplus = in.getInt();
				lastingUsed = in.getInt();
				lastingSurplus = in.getInt();
				purchasedUsed = in.getInt();
				purchasedSurplus = in.getInt();
			}
			// Each list is read only while bytes remain, with account entries first and then
			// detail entries.
			if (in.remaining() > 0) {
				IProtoHelper.unMarshall(in, specAccounts, UserSpecAccount.class);
			}

			if(in.remaining() > 0) {
				IProtoHelper.unMarshall(in, specDetails, UserSpecDetail.class);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
                // accountDetails entries are printed as (key:value) pairs in HashMap order.
                for (Map.Entry<Integer, Integer> e : accountDetails.entrySet()) {
                    builder.append("("+String.valueOf(e.getKey())+":"+String.valueOf(e.getValue())+")");
                }
		return "appId(" + (appId & 0x00000000ffffffffL)+ ") uid(" + (uid & 0x00000000ffffffffL) + ") total(" + (total & 0x00000000ffffffffL) + ") used(" + (used & 0x00000000ffffffffL)+ ") remain(" +
			   (remain & 0x00000000ffffffffL) + ") forever(" + (forever & 0x00000000ffffffffL) + ") seqId(" + (seqId & 0x00000000ffffffffL) + ")" + "accountDetails{" + builder + "}" +
			   " type(" + type + ")" + " free(" + freeUsed + "+" + freeSurplus + ")" + " lasting(" + lastingUsed + "+" + lastingSurplus + ")" + " purchased(" + purchasedUsed + "+" + purchasedSurplus;
	}
}
