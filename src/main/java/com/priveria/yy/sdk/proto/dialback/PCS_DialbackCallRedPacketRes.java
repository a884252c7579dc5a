/*
 * Decodes the red packet reply: appId, packetId, seqId, rescode, fee and errmsg, read in that
 * order. The two strings are taken by unMarshallShortString. size and marshall throw, so this
 * class only decodes.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DialbackCallRedPacketRes implements Marshallable {

	public static int mURI = 776392;
	/**
	 * These are the result codes compared against rescode. SUCCESS is 0, SERVER_ERROR is -1, and
	 * the others run from 1 to 6.
	 */
	public static final int RED_PACKET_OBSOLATE = 2;
	public static final int RED_PACKET_SEND_OUT = 1;
	public static final int SUCCESS = 0;
	public static final int NOT_EXIST = 3;
	public static final int CHANNEL_ERROR = 4;
	public static final int ALREADY_GET = 5;
	public static final int UNBIND_PHONE = 6;
	public static final int SERVER_ERROR = -1;
	public int appId;
	public String packetId;
	public int seqId;
	public int rescode;
	public int fee;
	public String errmsg;

	public PCS_DialbackCallRedPacketRes() {

	}

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		// A short buffer surfaces as InvalidProtocolData. Fields read before the shortfall keep
		// their new values.
		try {
			appId = in.getInt();
			packetId = IProtoHelper.unMarshallShortString(in);
			seqId = in.getInt();
			rescode = in.getInt();
			fee = in.getInt();
			errmsg = IProtoHelper.unMarshallShortString(in);
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		String str = "";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "packetId(" + packetId + ") ";
		// Masking with 0xffffffffL prints the int as unsigned, so a fee of -1 shows as 4294967295.
		// rescode is printed signed, so SERVER_ERROR shows as -1.
		str += "fee(" + (fee & 0xffffffffL) + ") ";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		str += "rescode(" + rescode + ") ";
		str += "errmsg(" + errmsg + ") ";
		return str;
	}

}
