/*
 * Builds a request for a pin code tied to a phone number. It is send-only: size() and marshall()
 * lay out the fields, and unmarshall() throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PGetPINCode implements Marshallable {

	public static final int URI = 0x3E801;

	/**
	 * Values for uFlag, which goes on the wire as a 2-byte short.
	 */
	public static final short UFLAG_DEFAULT = 0;
	public static final short UFLAG_RESERVED_USER = 1;

	public static final short UFLAG_INVITED_USER = 2;

	public static final short UFLAG_BIGO = 3;

	public static final short BIT_6N_MULTI_CH = 1;

	public long telNo;
	public byte[] verStr;
	public byte[] macAddr;
	public short lang;
	public int reqId;
	public String appId;
	public String appSecret;
	/**
	 * Defaults to 3, the last of the uFlag constants above, unless the caller sets another value.
	 */
	public short uFlag = UFLAG_BIGO;
	public String inviteCode;
	public int flag;
	public int bitFlag;

	/**
	 * Fixed widths are telNo 8, lang 2, reqId 4, uFlag 2, flag 4 and bitFlag 4, which make 24
	 * bytes, plus the marshalled sizes of the two byte arrays and three strings.
	 */
	public int size() {

		int ret = 0;
		ret += 8;
		ret += IProtoHelper.calcMarshallSize(verStr);
		ret += IProtoHelper.calcMarshallSize(macAddr);
		ret += 2;
		ret += 4;
		ret += IProtoHelper.calcMarshallSize(appId);
		ret += IProtoHelper.calcMarshallSize(appSecret);
		ret += 2;
		ret += IProtoHelper.calcMarshallSize(inviteCode);
		ret += 4;
		ret += 4;
		return ret;

	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(telNo);
		IProtoHelper.marshall(out, verStr);
		IProtoHelper.marshall(out, macAddr);
		out.putShort(lang);
		out.putInt(reqId);
		IProtoHelper.marshall(out, appId);
		IProtoHelper.marshall(out, appSecret);
		out.putShort(uFlag);
		IProtoHelper.marshall(out, inviteCode);
		out.putInt(flag);
		out.putInt(bitFlag);
		return out;
	}

	public void unmarshall(ByteBuffer in) {
		throw new UnsupportedOperationException();
	}

	public String toString() {

		StringBuilder b = new StringBuilder();
		b.append("telNo=").append(telNo);
		b.append(", lang=").append(lang);
		// Only numeric fields are printed, and reqId is masked so it shows as unsigned.
		b.append(", reqId=").append(reqId & 0xffffffffL);
		b.append(", flag=").append(flag);
		b.append(", uflag=").append(uFlag);
		b.append(", bitFlag=").append(bitFlag);
		return b.toString();

	}
}
