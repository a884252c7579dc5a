/*
 * Carries a request to set a buddy's remark: bid, appId and seqId as ints followed by the remark
 * string. marshall writes them and unmarshall reads them back in that order, with underflow
 * rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PUpdateBuddyRemark implements Marshallable {
	public static final int URI = 524829;
	public int bid;
	public int appId;
	public int seqId;
	public String remark;
	public int size() {
		// 12 bytes for the three ints, plus the remark's encoded length from the helper.
		return 12 + IProtoHelper.calcMarshallSize(remark);
	}
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(bid);
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, remark);
		return out;
	}
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try
        {
			bid = in.getInt();
			appId = in.getInt();
			seqId = in.getInt();
			remark = IProtoHelper.unMarshallShortString(in);
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}
}
