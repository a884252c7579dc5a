/*
 * Request that batches EventInfo records under an app id, user id and sequence id. marshall()
 * writes the three ints and then the event list through IProtoHelper, passing EventInfo.class as
 * the element type; unmarshall() reads the same layout back in the same order.
 */
package com.priveria.yy.sdk.protocol.alert;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_ClientAlertReportReq implements Marshallable{
	public static final int URI = 0x8241D;//533533
	public int appId;
	public int uid;
	public int seqId;
	public List<EventInfo> mEventInfo = new ArrayList<EventInfo>();

	@Override
	public int size() {
		// The fixed part is appId, uid and seqId at 4 bytes each; the list's size comes from the
		// helper.
		int size = 4*3;
		size += IProtoHelper.calcMarshallSize(mEventInfo);
		return size;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		IProtoHelper.marshall(out,mEventInfo, EventInfo.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			seqId = in.getInt();
			IProtoHelper.unMarshall(in, mEventInfo, EventInfo.class);
		} catch (BufferUnderflowException e) {
			// An underflow means a truncated body and is rethrown as InvalidProtocolData.
			throw new InvalidProtocolData(e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PCS_ClientAlertReportReq : ");
		builder.append("appId = ").append(appId).append(", ");
		// uid is widened to an unsigned long for printing, so a uid of -1 shows as 4294967295.
		builder.append("uid = ").append(uid & 0xFFFFFFFFL).append(", ").append("seqid = ").append(seqId).append(", ");
		builder.append("mEventInfo.size = ").append(mEventInfo.size());
		return builder.toString();
	}
}
