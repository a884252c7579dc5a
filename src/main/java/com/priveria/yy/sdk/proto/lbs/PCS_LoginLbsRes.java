/*
 * Encodes and decodes a login response message as a fixed sequence of fields in a ByteBuffer.
 * size() predicts the byte count that marshall() writes, and unmarshall() reads the fields back in
 * the same order. Every field after linkds is optional on input and is read only while bytes
 * remain, so a shorter message still decodes and its missing fields keep their defaults. A read
 * that runs out of bytes partway through a field surfaces as InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

public class PCS_LoginLbsRes implements Marshallable {

	public static int URI = 0x7d201;

	public LoginResCode resCode;
	public String userId;
	public int uid;
	public byte[] cookie;
	public int timestamp;
	public int appId;
	public int clientIp;
	/**
	 * Created up front because unmarshall passes this collection to IProtoHelper to fill in place
	 * rather than assigning a new one; the same holds for defaultLbs and udpLinkds, created in the
	 * constructor.
	 */
	public Vector<CImLinkdInfo> linkds = new Vector<CImLinkdInfo>();

	public String last_dev;

	public String last_passwd;

	/**
	 * Boxed so it can be null when absent; marshall writes a 0 byte in its place.
	 */
	public Byte status;

	public short defaultLbsVersion;

	public short roletype;
	public HashMap<Integer, Short> defaultLbs;

	public Vector<CImLinkdInfo> udpLinkds;

	public short aux_flag;
	public String aux_data;

	public PCS_LoginLbsRes() {
		defaultLbs = new HashMap<Integer, Short>();
		udpLinkds = new Vector<CImLinkdInfo>();
	}

	@Override
	public int size() {

		// Must match marshall byte for byte: the 1 for status is counted even when status is null,
		// because marshall still writes a 0 byte then.
		int size = 4 + // resCode:4
		IProtoHelper.calcMarshallSize(userId) + // userId:2+len
				4 + // uid:4
				IProtoHelper.calcMarshallSize(cookie) + // cookie:2+len
				4 + // timestamp:4
				4 + // appId:4
				4 + // clientIp:4
				IProtoHelper.calcMarshallSize(linkds) + // linkds.size():2+len
				IProtoHelper.calcMarshallSize(last_dev) + // last_devsize():2+len
				IProtoHelper.calcMarshallSize(last_passwd) + // last_passwd.size():2+len
				1 + 2 + // status:1, defaultLbsVersion:2
				IProtoHelper.calcMarshallSize(defaultLbs) +
				IProtoHelper.calcMarshallSize(udpLinkds) +
				2 + IProtoHelper.calcMarshallSize(aux_data) + // aux_flag:2, aux_data:2+len
				2; // roletype:2

		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// resCode must be set before marshalling, since intValue() is called on it directly.
		out.putInt(resCode.intValue());
		IProtoHelper.marshall(out, userId);
		out.putInt(uid);
		IProtoHelper.marshall(out, cookie);
		out.putInt(timestamp);
		out.putInt(appId);
		out.putInt(clientIp);
		IProtoHelper.marshall(out, linkds, CImLinkdInfo.class);
		IProtoHelper.marshall(out, last_dev);
		IProtoHelper.marshall(out, last_passwd);
		// The optional fields go in unmarshall's order, so roletype (a short) is read back last.
		out.put(status == null ? 0 : status);
		out.putShort(defaultLbsVersion);
		IProtoHelper.marshall(out, defaultLbs, Short.class);
		IProtoHelper.marshall(out, udpLinkds, CImLinkdInfo.class);
		out.putShort(aux_flag);
		IProtoHelper.marshall(out, aux_data);
		out.putShort(roletype);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			resCode = LoginResCode.fromInt(in.getInt());
			userId = IProtoHelper.unMarshallShortString(in);
			uid = in.getInt();
			cookie = IProtoHelper.unMarshallByteArray(in);
			timestamp = in.getInt();
			appId = in.getInt();
			clientIp = in.getInt();
			IProtoHelper.unMarshall(in, linkds, CImLinkdInfo.class);
			// Each guard checks only that at least one byte is left, not that the whole field
			// fits. With one byte left before status, it is read cleanly and everything after
			// keeps its default. With one byte left before defaultLbsVersion, getShort underflows
			// and the method throws InvalidProtocolData.
			if (in.remaining() > 0)
				last_dev = IProtoHelper.unMarshallShortString(in);
			if (in.remaining() > 0)
				last_passwd = IProtoHelper.unMarshallShortString(in);
			if (in.remaining() > 0)
				status = in.get();
			if (in.remaining() > 0)
				defaultLbsVersion = in.getShort();
			if (in.remaining() > 0)
				IProtoHelper.unMarshall(in, defaultLbs, Integer.class, Short.class);
			if (in.remaining() > 0)
				IProtoHelper.unMarshall(in, udpLinkds, CImLinkdInfo.class);
			if (in.remaining() > 0)
				aux_flag = in.getShort();
			if (in.remaining() > 0)
				aux_data = IProtoHelper.unMarshallShortString(in);
			if (in.remaining() > 0)
				roletype = in.getShort();
		} catch (BufferUnderflowException ex) {
			// Wrapping the underflow gives callers one checked exception for any truncated
			// message.
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		// uid is masked to a long so it prints as unsigned; for example, -1 shows as 4294967295.
		return "PCS_LoginLbsRes resCode=" + resCode + ", userId=" + userId + ", uid=" + (uid & 0xffffffffL)
				+ ", cookie=" + cookie + ", timestamp=" + timestamp + ", appId=" + appId + ", clientIp=" + clientIp
				+ ",lastDev:" + last_dev + ",roletype:" + roletype;
	}
}
