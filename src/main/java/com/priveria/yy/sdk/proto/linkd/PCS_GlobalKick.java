/*
 * Decodes a notice carrying a uid and a short kick cause, six bytes in all. Sending is not
 * supported, because marshall throws UnsupportedOperationException. The KICK_CAUSE values name the
 * cause codes.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GlobalKick implements Marshallable {
	public static int URI = 0X00008817;

	public static short KICK_CAUSE_OTHER_LOGIN = 1;
	public static short KICK_CAUSE_BLACKLIST = 2;
	public static short KICK_CAUSE_COOKIE_EXPIRE = 3;

	public int uid;
	public short kickCause;

	@Override
	public int size() {
		// A four-byte uid plus a two-byte cause.
		return 6;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			uid = in.getInt();
			kickCause = in.getShort();
		} catch (BufferUnderflowException ex) {
			ex.printStackTrace();
			throw new InvalidProtocolData(ex);
		}
	}

}
