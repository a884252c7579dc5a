/*
 * Decodes a reply made of an app id, a user id, a sequence id, a set of strings and an optional
 * trailing short, read in that order. size and marshall throw, so this class only decodes.
 * toString renders the decoded result for logging.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;

public class PCS_DialbackCallBlackListPullRes implements Marshallable {

	public static int mURI = 1027869;
	public int appId;
	public int uid;
	public int seqId;
	/**
	 * A HashSet keeps each string once and iterates in hash order, not in the order the strings
	 * arrived.
	 */
	public HashSet<String> infos = new HashSet<String>();
	public short fingerprintRes;

	public PCS_DialbackCallBlackListPullRes(){
		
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
		try {
			appId = in.getInt();
			uid = in.getInt();
			seqId = in.getInt();
			IProtoHelper.unMarshall(in, infos, String.class);
			// The trailing short is optional. When no bytes remain, fingerprintRes keeps its prior
			// value, which is 0 on a fresh object.
			if(in.remaining() > 0){
				fingerprintRes = in.getShort();
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}

	public String toString() {
		String str = "";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		str += "uid(" + (uid & 0xffffffffL) + ") ";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		str += "fingerprintRes(" + (int)fingerprintRes + ")";
		for(String info : infos){
			str +=" "+info;
		}
		return str;
	}

}
