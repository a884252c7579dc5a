/*
 * Encodes a send-only request for a user's groups: uid, app id, user name, a short attribute, one
 * group id, a sequence number and a set of group ids. The fixed fields total 4+4+2+8+4 = 22 bytes,
 * and size adds IProtoHelper's computed lengths for the name and the set.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class PCS_GetUserGroupByNameV2 implements Marshallable{
	public  final static int URI =0x7E383;
	public  int uid;
	public int appId;
	public String userName;
	public short groupAttr;
	/**
	 * gid and seqId start at 0, so a request that never sets them still writes zeros in those
	 * slots.
	 */
	public  long gid = 0;
	public int seqId = 0;
	public HashSet<Long> gids = new HashSet<Long>();
	public PCS_GetUserGroupByNameV2(){
		
	}
	
	@Override
	public int size() {
		return 4 + 4 + IProtoHelper.calcMarshallSize(userName) + 2 + 8+4+IProtoHelper.calcMarshallSize(gids);
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(uid);
		out.putInt(appId);
		IProtoHelper.marshall(out, userName);
		out.putShort(groupAttr);
		out.putLong(gid);
		out.putInt(seqId);
		// A HashSet has no defined iteration order, so the encoded order of gids can differ
		// between runs.
		IProtoHelper.marshall(out, gids, Long.class);
		return out;
	}
	
	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
	

	
}
