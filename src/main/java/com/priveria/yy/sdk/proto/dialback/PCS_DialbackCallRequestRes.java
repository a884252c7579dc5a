/*
 * Decodes the call request reply: seqId, billCallId, surplus_sec and rescode, read in that order.
 * size and marshall throw. The RES_ codes below give meaning to rescode.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DialbackCallRequestRes implements Marshallable {

	public static int mURI = 1024541;

	static public int RES_SUC;
	static public int RES_FAILED;
	static public int RES_MONEY_NOT_ENOUGH;
	static public int RES_IN_BLACK_LIST;
	static public int RES_DUP_REQUEST;
	static public int RES_PRECALL_STILL_WORKING;
	static public int RES_UNKNOWN;

	static {
		int code = 0;
		RES_SUC = code++;
		RES_FAILED = code++;
		RES_MONEY_NOT_ENOUGH = code++;
		RES_IN_BLACK_LIST = code++;
		RES_DUP_REQUEST = code++;
		RES_PRECALL_STILL_WORKING = code++;
		RES_UNKNOWN = code++;
	}

	public int seqId;
	public int surplus_sec;
	public int rescode;
	public byte[] billCallId;

	public PCS_DialbackCallRequestRes() {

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
		try {
			seqId = in.getInt();
			billCallId = IProtoHelper.unMarshallByteArray(in);
			surplus_sec = in.getInt();
			rescode = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		// seqId and surplus_sec print unsigned, while rescode prints signed. billCallId is
		// appended only when it is not null.
		String str = "seqId(" + (seqId & 0xffffffffL) + ") rescode(" + rescode
				+ ") sec(" + (surplus_sec & 0xffffffffL) + ")";
		if (billCallId != null) {
			str += " billCallId(" + new String(billCallId) + ")";
		}
		return str;
	}
}
