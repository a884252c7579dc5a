/*
 * Encodes and decodes a request carrying a phone number, a short pin code, and app and device
 * strings. marshall() writes the fields in the order size() counts them, and unmarshall() reads
 * them back in that order.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckPINCode implements Marshallable {

	public static final int URI = 0x3EE01;

	public long telNo;
	public int seqId;
	public String appId;
	public String appSecret;
	public short pinCode;
	public String deviceId;
	public int appTestFlag;
	public int bitFlag;
	public String nvPinCode;

	/**
	 * Fixed widths are 8 for telNo, 4 for seqId, 2 for pinCode and 4 each for appTestFlag and
	 * bitFlag, which makes 22 bytes; each string adds what IProtoHelper.calcMarshallSize reports.
	 */
	public int size() {
		int ret = 0; 
		ret += 8;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(appId);
		ret += IProtoHelper.calcMarshallSize(appSecret);
		ret += 2;
		ret += IProtoHelper.calcMarshallSize(deviceId);
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(nvPinCode);
		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		out.putInt(seqId);
		IProtoHelper.marshall(out, appId);
		IProtoHelper.marshall(out, appSecret);
		out.putShort(pinCode);
		IProtoHelper.marshall(out, deviceId);
		out.putInt(appTestFlag);
		out.putInt(bitFlag);
		IProtoHelper.marshall(out, nvPinCode);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			telNo = in.getLong();
			seqId = in.getInt();
			appId = IProtoHelper.unMarshallShortString(in);
			appSecret = IProtoHelper.unMarshallShortString(in);
			pinCode = in.getShort();
			deviceId = IProtoHelper.unMarshallShortString(in);
			// The last three fields are read as one group when any byte remains. A message that
			// ends right after deviceId leaves them at 0 and null. One that holds only part of the
			// group underflows and becomes InvalidProtocolData.
			if (in.remaining() > 0) { 
				appTestFlag = in.getInt();
				bitFlag = in.getInt();
				nvPinCode = IProtoHelper.unMarshallShortString(in);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("telNo=").append(telNo);
		b.append(", seqId=").append(seqId);
		b.append(", appId=").append(appId);
		b.append(", appSecret=").append(appSecret);
		b.append(", pinCode=").append(pinCode);
		b.append(", deviceId=").append(deviceId);
		b.append(", appTestFlag=").append(appTestFlag);
		b.append(", bitFlag=").append(bitFlag);
		b.append(", nvPinCode=").append(nvPinCode);
		return b.toString();
	}
}
