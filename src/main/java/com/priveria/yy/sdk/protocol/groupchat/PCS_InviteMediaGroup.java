/*
 * Encodes and decodes an invitation to a media group. seqId, gid, sid, appId and the inviter are
 * fixed fields, followed by vectors of invitee uids and names through IProtoHelper. The wire order
 * follows marshall, not the order of the field declarations, and unmarshall mirrors it exactly.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_InviteMediaGroup implements Marshallable {
	
	public  Vector<Integer> toUid = new Vector<Integer>();
	public int inviter;
	public long gid;
	public Vector<String> toName = new Vector<String>();
	public int sid;
	public int appId;
	public int seqId;
	
	/**
	 * 4+8+4+4+4 = 24 for seqId, gid, sid, appId and inviter. size adds the encoded lengths of the
	 * two vectors.
	 */
	private static final int FixLength = 4+8+4+4+4;
	
	public PCS_InviteMediaGroup(){
	}

	@Override
	public int size() {
		return FixLength + IProtoHelper.calcMarshallSize(toUid)+IProtoHelper.calcMarshallSize(toName);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		 out.putInt(seqId);
		 out.putLong(gid);
	     out.putInt(sid);
	     out.putInt(appId);
	     out.putInt(inviter);
	     IProtoHelper.marshall(out, toUid, Integer.class);
	     // The uid and name vectors are encoded separately. Nothing here checks that they have the
	     // same length or pairs them by index.
	     IProtoHelper.marshall(out, toName, String.class);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
			seqId = in.getInt();
			gid = in.getLong();
			sid = in.getInt();
			appId = in.getInt();
			inviter = in.getInt();
			IProtoHelper.unMarshall(in, toUid, Integer.class);
			IProtoHelper.unMarshall(in, toName, String.class);
		}catch (BufferUnderflowException e) {
    		throw new InvalidProtocolData(e);
    	}
	}

}
