/*
 * Byte status codes for a mic seat: 0x01 to 0x04 cover enabled and locked states, and 0x15 to 0x18
 * cover the owner seat.
 */
package com.priveria.yy.sdk.protocol.chatroom;

public class MicSeatStatus {
	public static final byte ENABLED = 0x01;
	public static final byte DISABLED = 0x02;

	public static final byte LOCK = 0x03;
	public static final byte UNLOCK = 0x04;

    public static final byte OWNER_SEAT_FREE = 0x15;
    public static final byte OWNER_SEAT_OCCUPY = 0x16;
    public static final byte OWNER_SEAT_MUTE = 0x17;
    public static final byte OWNER_PHONE = 0x18;
}
