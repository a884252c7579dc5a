/*
 * Builds or reads a request to start a group media call. The fixed fields come first, then two
 * vectors of invitee uids and names encoded by IProtoHelper, then a version int. marshall and
 * unmarshall use the same order, and size adds the vectors' encoded sizes to the fixed part.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PStartMediaGroupCall implements Marshallable {
	/**
	 * 26 = seqId 4 + gid 8 + appId 4 + flag 4 + isAll 2 + version 4; version is counted here even
	 * though it is written after the two vectors.
	 */
	static private final int	FixLength	= 26;
	public int seqId;
	public long gid;
	public int appId;
	public int flag;
	public short isAll;
	/**
	 * inviteUid and inviteName start out null and are passed directly to IProtoHelper by size,
	 * marshall and unmarshall, so assign both before calling any of them.
	 */
	public Vector<Integer> inviteUid;
	public Vector<String> inviteName;
	public int version;
	
	public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(inviteUid) + IProtoHelper.calcMarshallSize(inviteName);
    }
	
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(seqId);
		out.putLong(gid);
		out.putInt(appId);
		out.putInt(flag);
		out.putShort(isAll);
		IProtoHelper.marshall(out, inviteUid, Integer.class);
		IProtoHelper.marshall(out, inviteName, String.class);
		out.putInt(version);
		return out;
	}

	
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
			seqId = in.getInt();
			gid = in.getLong();
			appId = in.getInt();
			flag = in.getInt();
			isAll = in.getShort();
			IProtoHelper.unMarshall(in, inviteUid, Integer.class);
			IProtoHelper.unMarshall(in, inviteName, String.class);
			version = in.getInt();
			
        } catch( BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
	}

}
