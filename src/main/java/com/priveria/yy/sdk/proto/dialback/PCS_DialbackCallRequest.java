/*
 * Encodes a call request holding caller and callee ids, their phone byte arrays, an app id and a
 * short flag; decoding throws. marshall writes seqId, callerUid, callerPhone, calleeUid,
 * calleePhone, appId and showPhone in that order.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallRequest implements Marshallable {

	public static int mURI = 1024285;
	public int seqId;

	public int callerUid;
	public byte[] callerPhone;

	public int calleeUid;
	public byte[] calleePhone;
	public int appId;
	public short showPhone;

	/**
	 * 18 bytes: four ints (seqId, callerUid, calleeUid, appId) plus the 2-byte showPhone. size
	 * adds the helper sizes of the two phone arrays.
	 */
	private static int FIX_LENGTH = 4 + 4 + 4 + 4 + 2;

	public PCS_DialbackCallRequest() {

	}

	@Override
	public int size() {
		return FIX_LENGTH + IProtoHelper.calcMarshallSize(callerPhone)
				+ IProtoHelper.calcMarshallSize(calleePhone);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putInt(callerUid);
		IProtoHelper.marshall(out, callerPhone);
		out.putInt(calleeUid);
		IProtoHelper.marshall(out, calleePhone);
		out.putInt(appId);
		out.putShort(showPhone);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		String str = "";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "callerUid(" + (callerUid & 0xffffffffL) + ") ";
		// Both phone arrays are decoded with the platform default charset.
		str += "callerPhone(" + new String(callerPhone) + ") ";
		str += "calleeUid(" + (calleeUid & 0xffffffffL) + ") ";
		str += "calleePhone(" + new String(calleePhone) + ") ";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		str += "showPhone(" + showPhone + ") ";
		return str;
	}

}
