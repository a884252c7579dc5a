/*
 * Encodes and decodes a request made of a device string, a sequence id and two app strings, all
 * required and in that order.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PGetCurrentPhone implements Marshallable {

	public static final int URI = 0xbc601;

	public String deviceId;
	public int seqId;
	public String appId;
	public String appSecret;

	public PGetCurrentPhone() {
	}

	public int size() {

		int ret = 0;

		// Only seqId has a fixed width (4); each string adds what IProtoHelper.calcMarshallSize
		// reports for it.
		ret += IProtoHelper.calcMarshallSize(deviceId);
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(appId);
		ret += IProtoHelper.calcMarshallSize(appSecret);

		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		IProtoHelper.marshall(out, deviceId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, appId);
		IProtoHelper.marshall(out, appSecret);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// No field is optional, so a buffer that ends early throws InvalidProtocolData.
			deviceId = IProtoHelper.unMarshallShortString(in);
			seqId = in.getInt();
			appId = IProtoHelper.unMarshallShortString(in);
			appSecret = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

}
