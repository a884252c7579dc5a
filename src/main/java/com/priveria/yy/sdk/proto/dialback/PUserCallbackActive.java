/*
 * Encodes a fixed 16-byte message of four ints (appId, uid, seqId, version), written in that
 * order; decoding throws.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PUserCallbackActive implements Marshallable{
	public static int mURI = 770760;
	
	public int appId;
	public int uid;
	public int seqId;
	public int version;
	
	public PUserCallbackActive(){
		
	}
	
	@Override
	public int size(){
		// Four 4-byte ints. This constant must change if marshall gains a field.
		return 16;
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out){
		out.putInt(appId);
		out.putInt(uid);
		out.putInt(seqId);
		out.putInt(version);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
	
	public String toString() {
		String str = "";
		str += "appId(" + (appId & 0xffffffffL) + ") ";
		str += "uid(" + (uid & 0xffffffffL) + ") ";
		str += "seqId(" + (seqId & 0xffffffffL) + ") ";
		// version prints signed, unlike the three masked ids before it.
		str += "version("+version+")";
		return str;
	}
}
