/*
 * Encodes a sequence id and two byte arrays, written in that order; decoding throws. size must
 * report exactly the bytes marshall writes, so both methods must list the same fields.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallEnd implements Marshallable {

	public static int mURI = 1026589;
	public int seqId;
	public byte[] billCallId;
	public byte[] callerPhone;

	public PCS_DialbackCallEnd() {

	}

	@Override
	public int size() {
		// Four bytes for seqId plus whatever the helper reports for each array.
		return 4 + IProtoHelper.calcMarshallSize(billCallId)
				+ IProtoHelper.calcMarshallSize(callerPhone);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		IProtoHelper.marshall(out, billCallId);
		IProtoHelper.marshall(out, callerPhone);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		String str = "";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		// new String(byte[]) decodes with the platform default charset.
		str += "billCallId(" + new String(billCallId) + ") ";
		str += "callerPhone(" + new String(callerPhone) + ") ";
		return str;
	}

}
