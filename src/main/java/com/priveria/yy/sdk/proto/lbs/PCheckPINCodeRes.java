/*
 * Encodes and decodes the reply to a pin-code check: a result code, device and phone strings, a
 * sequence id and a status, optionally followed by a PLoginInfo block. The block is on the wire
 * only when loginInfo is non-null, and size(), marshall() and unmarshall() all apply that same
 * rule.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCheckPINCodeRes implements Marshallable {

	public static final int URI = 0x3EF01;

	public int resCode;
	public String deviceId;
	public int seqId;
	public String telNo;
	public int status;
	public PLoginInfo loginInfo;

	public PCheckPINCodeRes() {

	}

	public int size() {
		int ret = 0;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(deviceId);
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(telNo);
		ret += 4;
		// A null loginInfo adds nothing here, matching marshall, which then ends the message after
		// status.
		if (loginInfo != null)
			ret += loginInfo.size();
		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		IProtoHelper.marshall(out, deviceId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, telNo);
		out.putInt(status);
		if (loginInfo != null)
			loginInfo.marshall(out);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
			deviceId = IProtoHelper.unMarshallShortString(in);
			seqId = in.getInt();
			telNo = IProtoHelper.unMarshallShortString(in);
			status = in.getInt();
			// Any bytes after status are taken as a whole PLoginInfo; if fewer arrive than it
			// needs, its own unmarshall throws InvalidProtocolData.
			if (in.remaining() > 0) {
				loginInfo = new PLoginInfo();
				loginInfo.unmarshall(in);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

}
