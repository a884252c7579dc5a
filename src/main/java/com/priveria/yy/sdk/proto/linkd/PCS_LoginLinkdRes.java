/*
 * Carries one int result under its uri. It is written and read as four bytes and shown by
 * toString.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_LoginLinkdRes implements Marshallable {
	public static final int uri = 0X0007D417;
	private static final int SIZE = 4;
	public int res;

	@Override
	public int size() {
		return SIZE;	
	}
	
	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(res);	
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) {
		// There is no try block here, so a short buffer throws BufferUnderflowException directly
		// instead of InvalidProtocolData.
		res = in.getInt();
	}
	
	@Override
	public String toString(){
		return 	"PCS_LoginLinkdRes res=" + res;
	}

}
