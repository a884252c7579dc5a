/*
 * Encodes a send-only group chat message from the user: three ints and a short type code, then the
 * text bytes encoded by IProtoHelper. unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GroupChatMessageFromUser implements Marshallable{
	public final static int URI = 0x7E583;

	public int sid;
    public int timestamp;
    public int seqId;
    public short msgType;
    public byte[] strText = null;
    
    public PCS_GroupChatMessageFromUser(){
    	
    }

	@Override
	public int size() {
		// 14 is 4+4+4+2 for the fixed fields. The encoded length of strText comes from the helper,
		// so the total grows with the text.
		return 14+IProtoHelper.calcMarshallSize(strText);
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		 out.putInt(sid);
         out.putInt(timestamp);
         out.putInt(seqId);
         out.putShort(msgType);
         IProtoHelper.marshall(out, strText);
    	return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    	throw new UnsupportedOperationException();
	}

}
