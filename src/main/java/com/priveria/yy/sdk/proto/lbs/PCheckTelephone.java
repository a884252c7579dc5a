/*
 * Encodes and decodes a request carrying a phone number as an 8-byte long, a sequence id and three
 * strings. All fields are required: size() counts 8 + 4 bytes plus each string's marshalled size,
 * marshall() writes them in that order, and unmarshall() reads them back the same way, turning a
 * short buffer into InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckTelephone implements Marshallable {

	public static final int URI = 0x3F001;

	public long telNo;
	public int seqId;
	public String appId;
	public String appSecret;
	public String deviceId;

	public int size() {
		int ret = 0;
		ret += 8;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(appId);
		ret += IProtoHelper.calcMarshallSize(appSecret);
		ret += IProtoHelper.calcMarshallSize(deviceId);
		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		out.putInt(seqId);
		IProtoHelper.marshall(out, appId);
		IProtoHelper.marshall(out, appSecret);
		IProtoHelper.marshall(out, deviceId);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			telNo = in.getLong();
			seqId = in.getInt();
			appId = IProtoHelper.unMarshallShortString(in);
			appSecret = IProtoHelper.unMarshallShortString(in);
			deviceId = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

}
