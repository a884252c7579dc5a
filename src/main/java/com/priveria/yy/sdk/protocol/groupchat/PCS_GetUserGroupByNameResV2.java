/*
 * Decodes a receive-only reply listing a user's groups: uid, app id, a short-form user name, a
 * vector of PGroupInfos and an optional trailing sequence number. The constructor sets seqId to 0,
 * so a reply without the trailer leaves it at 0.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_GetUserGroupByNameResV2 implements Marshallable {

	public final static int URI  =0x7E483;
	
	public int uid;
	public int appId;
	public String userName;
	public Vector<PGroupInfos> groups;
	public int seqId;
	
	public PCS_GetUserGroupByNameResV2(){
		groups = new Vector<PGroupInfos>();
		this.seqId = 0;
	}
	
	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			uid = in.getInt();
			appId = in.getInt();
			userName = IProtoHelper.unMarshallShortString(in);
			// Masking with 0xFFFFFFFFL widens uid as an unsigned value, so an id of -1 logs as
			// 4294967295.
			Log.e("PCS_GetUserGroupByNameResV2", "uid:" + (0xFFFFFFFFL & (long)uid) + ", appId:" + appId + ", userName:" + userName);
			IProtoHelper.unMarshall(in, groups, PGroupInfos.class);
			// The trailer is read whenever any bytes remain. If only 1 to 3 bytes are left, getInt
			// underflows and the error surfaces as InvalidProtocolData.
			if(in.remaining() > 0){
				seqId = in.getInt();
			}
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}
	

}
