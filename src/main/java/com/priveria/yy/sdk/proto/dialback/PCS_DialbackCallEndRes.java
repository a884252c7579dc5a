/*
 * Decodes the reply to a call-end request: a sequence id, two byte arrays and a result code, read
 * in that fixed order. size and marshall throw, so this class only decodes.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DialbackCallEndRes implements Marshallable {

	public static int mURI = 1026845;
	public int seqId;
	public byte[] billCallId;
	public byte[] callerPhone;
	public int resCode;

	public PCS_DialbackCallEndRes() {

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
		// Any getter that runs past the buffer's limit throws BufferUnderflowException, which is
		// rewrapped as InvalidProtocolData. Fields assigned before the failure keep their new
		// values.
		try {
			this.seqId = in.getInt();
			this.billCallId = IProtoHelper.unMarshallByteArray(in);
			this.callerPhone = IProtoHelper.unMarshallByteArray(in);
			this.resCode = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	/**
	 * resCode is not part of this text.
	 */
	public String toString() {
		String str = "";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "billCallId(" + new String(billCallId) + ") ";
		str += "callerPhone(" + new String(callerPhone) + ") ";
		return str;
	}

}
