/*
 * Holds a receive-only reply that carries an invite URL as raw bytes. unmarshall reads appId and
 * uid, then a byte array through IProtoHelper, then seqId, and turns buffer underflow into
 * InvalidProtocolData.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUserCallbackInviteRes implements Marshallable {
	public static int mURI = 0xBC5C8;
	public int appId;
	public int uid;
	public int seqId;
	public byte[] inviteUrl;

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
			appId = in.getInt();
			uid = in.getInt();
			inviteUrl = IProtoHelper.unMarshallByteArray(in);
			// seqId follows the variable-length byte array, so it can only be read once the array
			// has been consumed.
			seqId = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	@Override
	public String toString() {
		// new String(byte[]) decodes inviteUrl with the platform default charset.
		return "appId(" + (appId & 0x00000000ffffffffL) + ") uid(" + (uid & 0x00000000ffffffffL) + ") inviteUrl(" + new String(inviteUrl) + ") seqId(" + (seqId & 0x00000000ffffffffL) + ")";
	}

}
