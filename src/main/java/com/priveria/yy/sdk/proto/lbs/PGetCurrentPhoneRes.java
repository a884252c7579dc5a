/*
 * Encodes and decodes the reply to a current-phone request. It starts with a result code, a
 * byte-array device id, a sequence id, a phone string and a status. It then carries the same
 * fields in the same order as PLoginInfo, from uid through reserver, without the trailing
 * password. Every field is required on decode, with no optional tail.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PGetCurrentPhoneRes implements Marshallable {

	public static final int URI = 0xbc701;

	public int resCode;
	public byte[] deviceId;
	public int seqId;
	public String telphone;
	public int status; 
	public int uid;
	public byte[] cookie;
	public int timestamp;
	public int appId;
	public int clientIp;
	public ArrayList<CImLinkdInfo> linkds;

	public String last_dev;
	public int reserver;

	/**
	 * linkds must exist before unmarshall, which fills it in place.
	 */
	public PGetCurrentPhoneRes() {
		linkds = new ArrayList<CImLinkdInfo>();
	}

	public int size() {

		// Adds eight 4-byte fields (resCode, seqId, status, uid, timestamp, appId, clientIp,
		// reserver), which make 32 bytes, plus the marshalled sizes of deviceId, telphone, cookie,
		// linkds and last_dev. The terms are grouped differently from marshall, but the total is
		// the same.
		int ret = 0;

		ret += IProtoHelper.calcMarshallSize(deviceId);
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(telphone);
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(cookie);
		ret += 4;
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(linkds);
		ret += IProtoHelper.calcMarshallSize(last_dev);
		ret += 4;

		return ret;
	}

	public ByteBuffer marshall(ByteBuffer out) {

		out.putInt(resCode);
		IProtoHelper.marshall(out, deviceId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, telphone);
		out.putInt(status);
		out.putInt(uid);
		IProtoHelper.marshall(out, cookie);
		out.putInt(timestamp);
		out.putInt(appId);
		out.putInt(clientIp);
		IProtoHelper.marshall(out, linkds, CImLinkdInfo.class);

		IProtoHelper.marshall(out, last_dev);
		out.putInt(reserver);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = in.getInt();
			// deviceId is decoded as raw bytes here, while the request sends it as a string.
			deviceId = IProtoHelper.unMarshallByteArray(in);
			seqId = in.getInt();
			telphone = IProtoHelper.unMarshallShortString(in);
			status = in.getInt();
			uid = in.getInt();
			cookie = IProtoHelper.unMarshallByteArray(in);
			timestamp = in.getInt();
			appId = in.getInt();
			clientIp = in.getInt();
			IProtoHelper.unMarshall(in, linkds, CImLinkdInfo.class);
			last_dev = IProtoHelper.unMarshallShortString(in);
			// reserver is required, so a message without it fails with InvalidProtocolData.
			reserver = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

}
