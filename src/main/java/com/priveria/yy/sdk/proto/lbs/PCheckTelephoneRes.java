/*
 * Encodes and decodes the reply to a phone check. A trailing PLoginInfo is written and counted
 * only when loginInfo is non-null, and it is decoded only when bytes remain after status.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckTelephoneRes implements Marshallable {

	public static final int URI = 0x3F101;

	public int resCode;
	public int seqId;
	public String telphone;
	public String deviceId;
	public int status;
	public PLoginInfo loginInfo;

	public int size() {
		int ret = 0;
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(telphone);
		ret += IProtoHelper.calcMarshallSize(deviceId);
		ret += 4;
		// Here seqId comes before the phone string, so the layout is resCode 4, seqId 4, two
		// strings, then status 4. Changing the order in one method without the others breaks
		// decoding.
		if (loginInfo != null)
			ret += loginInfo.size();
		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(seqId);
		IProtoHelper.marshall(out, telphone);
		IProtoHelper.marshall(out, deviceId);
		out.putInt(status);
		if (loginInfo != null)
			loginInfo.marshall(out);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
			seqId = in.getInt();
			telphone = IProtoHelper.unMarshallShortString(in);
			deviceId = IProtoHelper.unMarshallShortString(in);
			status = in.getInt();
			// loginInfo stays null when the message ends right after status.
			if (in.remaining() > 0) {
				loginInfo = new PLoginInfo();
				loginInfo.unmarshall(in);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

}
