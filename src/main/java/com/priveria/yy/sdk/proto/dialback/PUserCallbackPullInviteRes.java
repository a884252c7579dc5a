/*
 * Holds a receive-only reply that lists invite states. unmarshall reads appId, uid and res, then a
 * map from long keys to int states through IProtoHelper, then five more ints ending with seqId.
 * None of these fields is optional, so a truncated message raises InvalidProtocolData from the
 * underflow. toString prints the counters and every map entry, with each value shown unsigned.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Set;

public class PUserCallbackPullInviteRes implements Marshallable {
	public static int mURI = 0xBD3C8;
	/**
	 * These are named state values for inviteRes entries; unmarshall stores the received ints
	 * without checking them against these.
	 */
	public static int RES_INVITING = 0; //没有被邀请，有没有被邀请中
	public static int RES_REGISTERED = 1; //被邀请完成注册，有了真实电话号码
	public static int RES_INVITED = 2;    //被邀请的，无此状态
	public static int RES_INVITE_PUSHED = 3; //已推送，无此状态
	
	public int appId;
	public int uid;
	public int res;
	public HashMap<Long, Integer> inviteRes = new HashMap<Long, Integer>();
	public int total;
	public int used;
	public int remain;
	public int forever;
	public int seqId;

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
		try {
			appId = in.getInt();
			uid = in.getInt();
			res = in.getInt();

			// The map sits between res and total on the wire, so the counters that follow can only
			// be read after all of its entries have been consumed.
			IProtoHelper.unMarshall(in, inviteRes, Long.class, Integer.class);

			total = in.getInt();
			used = in.getInt();
			remain = in.getInt();
			forever = in.getInt();
			seqId = in.getInt();
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	@Override
	public String toString() {
		String str = "appId(" + (appId & 0x00000000ffffffffL) + ") size(" + inviteRes.size() + ")";
		str += " total("+(total & 0x00000000ffffffffL) + ") used(" + (used & 0x00000000ffffffffL) + ") remain(" + (remain & 0x00000000ffffffffL) + ")";
        str += " forever(" + (forever & 0x00000000ffffffffL) + ") seqId(" + (seqId & 0x00000000ffffffffL) + ")";
    
		Set<Long> keyset = inviteRes.keySet();
		for (Long key : keyset) {
			// HashMap iteration order is unspecified, so the entries may appear in any order.
			str += " " + key + "(" + (inviteRes.get(key) & 0x00000000ffffffffL) + ")";
		}
		return str;
	}
}
