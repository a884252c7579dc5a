/*
 * Encodes a send-only acknowledgement of a group chat message: sid, timestamp and send time, 4 + 4
 * + 8 = 16 bytes as size reports. unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GroupChatMessageAck implements Marshallable {
	
	public final static int URI  =0x7EC83;

	public  int sid;
	public  int timestamp;
	public  long sendTime;
	
	public PCS_GroupChatMessageAck(){
		
	}

	@Override
	public int size() {
		return 16;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(sid);
		out.putInt(timestamp);
		out.putLong(sendTime);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}
	
}
