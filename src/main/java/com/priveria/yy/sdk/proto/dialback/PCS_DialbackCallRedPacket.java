/*
 * Encodes a red packet request; decoding throws. marshall writes appId, packetId, seqId, uid,
 * phone, channel and the token. That order differs from the field declarations, and size adds up
 * the same fields.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallRedPacket implements Marshallable {

	public static int mURI = 776136;
	public int appId;
	public String packetId;
	public int seqId;
	public int uid;
	public long phone;
	public byte[] channel;
	public String thirdPartyUserToken;

	public PCS_DialbackCallRedPacket() {

	}

	@Override
	public int size() {
		// The fixed part is 20 bytes: three ints (appId, seqId, uid) and the long phone. The
		// helper sizes the three variable fields.
		return 4 + 4 + 4 + 8 + IProtoHelper.calcMarshallSize(channel)
				+ IProtoHelper.calcMarshallSize(thirdPartyUserToken)
				+ IProtoHelper.calcMarshallSize(packetId);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		IProtoHelper.marshall(out, packetId);
		out.putInt(seqId);
		out.putInt(uid);
		out.putLong(phone);
		IProtoHelper.marshall(out, channel);
		IProtoHelper.marshall(out, thirdPartyUserToken);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("seqId(" + (seqId & 0xffffffffL) + ") ");
		sb.append("packetId(" + packetId + ") ");
		sb.append("uid(" + (uid & 0xffffffffL) + ") ");
		sb.append("appId(" + (appId & 0xffffffffL) + ") ");
		// Only channel is checked for null here; the other fields are printed as they are. The
		// labels showPhone and thirdPartyUserId stand for the phone and thirdPartyUserToken
		// fields.
		if (channel != null) {
			sb.append("channel(" + new String(channel) + ") ");
		}
		sb.append("showPhone(" + phone + ") ");
		sb.append("thirdPartyUserId(" + thirdPartyUserToken + ") ");
		return sb.toString();
	}

}
