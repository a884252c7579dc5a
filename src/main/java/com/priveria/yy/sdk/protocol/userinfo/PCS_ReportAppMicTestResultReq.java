/*
 * Carries a report of integer-keyed integer results: marshall writes appId and seqId as ints
 * followed by the intInfo map, and unmarshall reads them back in that order, rethrowing buffer
 * underflow as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_ReportAppMicTestResultReq implements Marshallable {
	public static final int URI = 1028381;
	public int appId;
	public int seqId;
	public HashMap<Integer,Integer> intInfo = new HashMap<Integer,Integer>();

	public int size() {
		// 8 bytes for appId and seqId, plus the map's encoded length from the helper.
		return 8 + IProtoHelper.calcMarshallSize(intInfo);
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		IProtoHelper.marshall(out, intInfo,Integer.class);
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try
        {
			appId = in.getInt();
			seqId = in.getInt();
			IProtoHelper.unMarshall(in, intInfo, Integer.class,Integer.class);
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
	}
	
	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_ReportAppMicTestResultReq");
        sb.append(" appid = ");
        sb.append(appId);
        // Pairs appear in HashMap key order, which is not insertion order; seqId is not printed.
        for(int key : intInfo.keySet()){
        	sb.append(" key = ");
        	sb.append(key);
        	sb.append(" value = ");
        	sb.append(intInfo.get(key));
        }
        return sb.toString();
	}

}
