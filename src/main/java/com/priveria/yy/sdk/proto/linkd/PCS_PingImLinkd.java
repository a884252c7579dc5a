/*
 * Builds a ping made of a short status word and an int sequence id, six bytes in all. Bit 0 of
 * status records whether the screen is off, and markIsScreenOn sets or clears it. Decoding also
 * accepts a status-only form.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PingImLinkd implements Marshallable {

	public static final int URI = 0X00000317; //791

	// Flag masks
	private static final short MASK_SCREEN_OFF = 0x0001;

	private short status;
	public int seqId;

	public PCS_PingImLinkd() {
		status = 0;
		seqId = 0;
	}

	@Override
	public int size() {
		// Short.SIZE / Byte.SIZE is 16 / 8 = 2, and 32 / 8 = 4 for the int, giving 6.
		return (short) Short.SIZE / Byte.SIZE // short
				+ Integer.SIZE / Byte.SIZE; // int
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putShort(status);
		out.putInt(seqId);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		status = in.getShort();
		// When only the status is present, seqId keeps its previous value.
		if(in.remaining() > 0) {
			seqId = in.getInt();
		}
	}

	public short getStatus() {
		return status;
	}

	public int getSeqId() {
		return seqId;
	}

	public void markIsScreenOn(boolean isScreenOn) {
		if(isScreenOn) {
			// Clearing only bit 0 keeps the other status bits. For example, status 0x0003 becomes
			// 0x0002.
			status &= (~MASK_SCREEN_OFF);
		} else {
			status |= MASK_SCREEN_OFF;
		}
	}

}
