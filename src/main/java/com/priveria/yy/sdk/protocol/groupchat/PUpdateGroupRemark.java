/*
 * Sends a request to set a group remark: appId, seqId and gid, followed by the remark bytes
 * encoded by IProtoHelper. This message is only ever sent, since unmarshall throws
 * UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUpdateGroupRemark implements Marshallable {

	public static final int URI = 0x7f583;
	
	public int appId;
	public int seqId;
	public long gid;
	public byte[] remark;
	
	public int size() {
		// 16 fixed bytes (two ints and a long) plus whatever IProtoHelper reports for the remark
		// array.
		return 4 + 4 + 8 + IProtoHelper.calcMarshallSize(remark);
	}

	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		out.putLong(gid);
		IProtoHelper.marshall(out, remark);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		String str = "appId=" + (appId & 0xFFFFFFFFL);
		str += ", seqId=" + (seqId & 0xFFFFFFFFL);
		str += ", gid=" + gid;
		// new String(remark) decodes with the platform default charset.
		str += ", remark=" + (remark == null ? "null" : new String(remark));
		return str;
	}

}
