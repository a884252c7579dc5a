/*
 * Encodes and decodes a block of login details: uid, cookie, timestamp, app id, client address, a
 * linkd list, last device, a reserved int and a password string. It is embedded at the end of the
 * pin-code and phone-check replies, whose unmarshall hands it the rest of the buffer. All fields
 * are required, and size(), marshall() and unmarshall() use one order.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class PLoginInfo implements Marshallable{

	public int uid;
	public byte[] cookie;
	public int timestamp;
	public int appId;
	public int clientIp;
	public ArrayList<CImLinkdInfo> linkds;

	public String last_dev;

	public String password;
	public int reserver;

	public PLoginInfo() {
		// Created here because unmarshall passes this list to IProtoHelper to fill in place rather
		// than assigning a new one.
		linkds = new ArrayList<CImLinkdInfo>();
	}

	@Override
	public String toString() {
		// uid is masked so it prints as unsigned, and Arrays.toString shows the cookie bytes
		// rather than the array reference.
		return "[uid:"+(uid & 0xffffffffL)+",appId:"+appId+",last_dev:"+last_dev+"cookie:"+Arrays.toString(cookie)+",passwd:"+password+"]";
	}

	@Override
	public int size() {

		int ret = 0;
		// Five 4-byte ints (uid, timestamp, appId, clientIp, reserver) make 20 bytes, plus the
		// marshalled sizes of cookie, linkds, last_dev and password.
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(cookie);
		ret += 4;
		ret += 4;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(linkds);
		ret += IProtoHelper.calcMarshallSize(last_dev);
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(password);
		
		return ret;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		
		out.putInt(uid);
		IProtoHelper.marshall(out, cookie);
		out.putInt(timestamp);
		out.putInt(appId);
		out.putInt(clientIp);
		IProtoHelper.marshall(out, linkds,CImLinkdInfo.class);
		IProtoHelper.marshall(out, last_dev);
		// reserver sits between last_dev and password; size counts it in the same slot, and
		// unmarshall reads it there too.
		out.putInt(reserver);
		IProtoHelper.marshall(out, password);
		return out;
	
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			cookie = IProtoHelper.unMarshallByteArray(in);
			timestamp = in.getInt();
			appId = in.getInt();
			clientIp = in.getInt();
			IProtoHelper.unMarshall(in, linkds, CImLinkdInfo.class);
			last_dev = IProtoHelper.unMarshallShortString(in);
			reserver = in.getInt();
			password = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
		
	}

	
}
