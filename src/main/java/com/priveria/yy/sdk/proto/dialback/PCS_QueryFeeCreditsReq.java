/*
 * Encodes a fee credits query of appId, seqId, uid and the tel string, written in that order;
 * decoding throws.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_QueryFeeCreditsReq implements Marshallable {

	public static int mURI = 777416;
	public int appId;
	public int seqId;
	public int uid;
	public String tel;

	public PCS_QueryFeeCreditsReq() {

	}

	@Override
	public int size() {
		// Three 4-byte ints plus the helper size of tel. This sum must change if marshall gains a
		// field.
		return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(tel);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		out.putInt(uid);
		IProtoHelper.marshall(out, tel);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		String str = "";
		// The labels follow a different order than the wire, and tel is printed under the label
		// telephone.
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "telephone(" + tel + ") ";
		str += "uid(" + (uid & 0xffffffffL) + ") ";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		return str;
	}

}
