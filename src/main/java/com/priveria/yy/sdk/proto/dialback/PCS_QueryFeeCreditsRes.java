/*
 * Decodes the fee credits reply: the ids, a telephone string, four fee values and a result, then
 * optional trailing data. Two event ints and a list of SpecAddConfig records are read only when
 * bytes remain. Shorter replies therefore still decode, with the defaults left in place. size and
 * marshall throw.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_QueryFeeCreditsRes implements Marshallable {

	public static int mURI = 777672;
	public static final int DEFAULT_FREE_CREDITS = 20;
	public static final int MONTHLY_FEE_CREDITS = 1;
	public static final int DAILY_FEE_CREDITS = 2;
	public static final int INVITE_FEE_CREDITS = 3;
	public static final int SHARE_FEE_CREDITS = 4;
	public static final int SHARE_EVENT = 6;
	public static final int INVITE_EVENT = 5;
	/**
	 * Each SPEC_INDIA_ code is the matching plain code plus 10, so 1 becomes 11 and 4 becomes 14.
	 */
	public static final int SPEC_INDIA_MONTHLY_FEE_CREDITS = 11;
	public static final int SPEC_INDIA_DAILY_FEE_CREDITS = 12;
	public static final int SPEC_INDIA_INVITE_FEE_CREDITS = 13;
	public static final int SPEC_INDIA_SHARE_FEE_CREDITS = 14;
	public int appId;
	public int seqId;
	public int uid;
	public String telephone;
	public int monthlyFee;
	public int daylyFee;
	public int inviteFee;
	public int shareFee;
	public int result;

	/**
	 * These defaults are kept when the reply ends before these fields.
	 */
	public int shareEvent = 0;
	public int inviteEvent = 0;
	public Vector<SpecAddConfig> specAddConfigs = new Vector<SpecAddConfig>();

	public PCS_QueryFeeCreditsRes() {

	}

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
			seqId = in.getInt();
			uid = in.getInt();
			telephone = IProtoHelper.unMarshallShortString(in);
			monthlyFee = in.getInt();
			daylyFee = in.getInt();
			inviteFee = in.getInt();
			shareFee = in.getInt();
			result = in.getInt();
			// Both event ints are read together, and only if at least 8 bytes remain. With exactly
			// 4 bytes left, both are skipped and those 4 bytes go to the SpecAddConfig list below.
			if (in.remaining() >= 8){
				shareEvent = in.getInt();
				inviteEvent = in.getInt();
			}
			if (in.remaining() > 0){
				// Any bytes still left are decoded by the helper as SpecAddConfig records into
				// specAddConfigs, which starts empty on a new object.
				IProtoHelper.unMarshall(in, specAddConfigs, SpecAddConfig.class);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		String str = "";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "telephone(" + telephone + ") ";
		str += "uid(" + (uid & 0xffffffffL) + ") ";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		str += "monthlyFee(" + monthlyFee + ") ";
		str += "daylyFee(" + daylyFee + ") ";
		str += "inviteFee(" + inviteFee + ") ";
		str += "shareFee(" + shareFee + ") ";
		str += "result(" + result + ") ";
		str += "shareEvent(" + shareEvent + ") ";
		// specAddConfigs is not included in the text.
		str += "inviteEvent(" + inviteEvent + ") ";
		return str;
	}
}
