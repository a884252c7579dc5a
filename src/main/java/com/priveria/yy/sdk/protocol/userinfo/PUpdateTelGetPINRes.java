/*
 * Carries the reply to a telephone PIN request: resCode and appid as ints, telNo as a long,
 * reserver, then the smsTemplate string. marshall and unmarshall use the same order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateTelGetPINRes implements Marshallable {

	public static final int URI = 137757;
	public int  resCode;
	public int  appid;
	public long telNo;
	public String  smsTemplate;
	public int reserver;

	@Override
	public int size() {
		// 16 bytes cover resCode, appid and telNo, 4 more cover reserver, and the helper adds the
		// string's encoded length.
		return 16 + 4 + IProtoHelper.calcMarshallSize(smsTemplate);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(resCode);
		out.putInt(appid);
		out.putLong(telNo);
		out.putInt(reserver);
		IProtoHelper.marshall(out, smsTemplate);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		resCode =  in.getInt();
		appid  =  in.getInt();
		telNo  =  in.getLong();
		reserver = in.getInt();
		// smsTemplate is trailing and optional; without it the field keeps its value, which is
		// null on a fresh object.
		if(in.remaining() > 0){
			smsTemplate = IProtoHelper.unMarshallShortString(in);
		}
	}

	@Override
	public String toString() {
		// reserver is printed under the label pin.
		return "PUpdateTelGetPINRes resCode=" + resCode + ", telNo="
				+ telNo + ", pin=" + reserver + ", smsTemplate=" + smsTemplate;
	}
}
