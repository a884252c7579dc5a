/*
 * Carries a group's per-user info map keyed by Integer, together with the group id and two
 * timestamps. The wire order is gid, then the map encoded by IProtoHelper, then preTime and
 * sendTime. size() adds three 8-byte longs to the map's size so that it matches marshall, while
 * unmarshall treats the trailing timestamps as optional.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PNotifyGroupUserInfo implements Marshallable {

	public static final int mUri = 0x7F983;
	public HashMap<Integer, PGroupUserInfo> infos = new HashMap<Integer, PGroupUserInfo>();
	public long preTime;
	public long sendTime;
	public long gid;
	
	public int size() {
		return 8 + 8 + 8 + IProtoHelper.calcMarshallSize(infos);
	}
	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putLong(gid);
		IProtoHelper.marshall(out, infos, PGroupUserInfo.class);
		out.putLong(preTime);
		out.putLong(sendTime);
		return out;
		
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
        	gid = in.getLong();
        	IProtoHelper.unMarshall(in, infos, Integer.class, PGroupUserInfo.class);
        	
        	// The timestamps are read only if bytes remain after the map, so an older, shorter
        	// message still decodes. Any leftover of 1 to 15 bytes makes getLong underflow and
        	// fails as InvalidProtocolData.
        	if (in.remaining() > 0)
        	{
        		preTime = in.getLong();
        		sendTime = in.getLong();
        	}
        	
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
	}
		
	
	public String toString() {
		String str = "gid=" + gid;
		str += ",preTime=" + preTime;
		str += ",sendTime=" + sendTime;
		str += ", infos.size=" + infos.size();
		str += ", infos=" + infos.toString();
		return str;
	}
}
