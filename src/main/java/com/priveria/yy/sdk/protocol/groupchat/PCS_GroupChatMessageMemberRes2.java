/*
 * Decodes a receive-only reply holding a group id, a uid, a sequence number and an optional result
 * code. 16 bytes are required, and 20 with the code.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GroupChatMessageMemberRes2 implements Marshallable {
		public final static int URI = 0x1583;
		public long gid;
		public int uid;
		public int seqId;
		public int resCode;
		public PCS_GroupChatMessageMemberRes2(){
			// 200 is kept when the reply ends after seqId, because unmarshall reads resCode only
			// if bytes remain.
			resCode=200;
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
				gid = in.getLong();
				uid = in.getInt();
				seqId = in.getInt();
				if(in.remaining() > 0){
					resCode = in.getInt();
				}
			}catch (BufferUnderflowException e) {
	    		throw new InvalidProtocolData(e);
	    	}
		}
	

}
