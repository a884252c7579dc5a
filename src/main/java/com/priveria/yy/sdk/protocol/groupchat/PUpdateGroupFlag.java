/*
 * Request to update a group's flag for a list of uids. Five fixed fields are followed by the uid
 * vector encoded by IProtoHelper. marshall and unmarshall share that order, and size adds the
 * vector's encoded size to the 22 fixed bytes.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PUpdateGroupFlag implements Marshallable {

	public static final int mUri = 0x7f783;
	
	public int appId;
	public int seqId;
	public long gid;
	public int group_flag;
	public short update_op;
	/**
	 * Starts as an empty vector, so size and marshall work even when no uids are added.
	 */
	public Vector<Integer>		uids		= new Vector<Integer>();
	
	public int size() {
		// 4 + 4 + 8 + 4 + 2 = 22 bytes for appId, seqId, gid, group_flag and update_op, in write
		// order.
		return 4 + 4 + 8 + 4 + 2 + IProtoHelper.calcMarshallSize(uids);
	}

	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(appId);
		out.putInt(seqId);
		out.putLong(gid);
		out.putInt(group_flag);
		out.putShort(update_op);
		IProtoHelper.marshall(out, uids, Integer.class);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try{
        	appId = in.getInt();
        	seqId = in.getInt();
        	gid = in.getLong();
        	group_flag = in.getInt();
        	update_op = in.getShort();
        	IProtoHelper.unMarshall(in, uids, Integer.class); 
        }catch(BufferUnderflowException e){
            throw new InvalidProtocolData(e);
        }
		
	}

	public String toString() {
		String str = "appId=" + (appId & 0xFFFFFFFFL);
		str += ", seqId=" + (seqId & 0xFFFFFFFFL);
		str += ", gid=" + gid;
		str += ", group_flag=" + (group_flag & 0xFFFFFFFFL);
		// The short is first sign-extended to int and then masked, so an update_op of -1 prints as
		// 4294967295, not 65535.
		str += ", update_op=" + (update_op & 0xFFFFFFFFL);
		str += ", uids=" + uids.toString();
		return str;
	}

}
