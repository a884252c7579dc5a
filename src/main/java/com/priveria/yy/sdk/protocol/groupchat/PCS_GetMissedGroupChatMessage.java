/*
 * Encodes a send-only request for missed group chat messages as three ints, two longs and two
 * shorts. unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GetMissedGroupChatMessage implements Marshallable{
    public static final int URI = 0x7ED83;

    public int sid;
    public int timestamp;
    public int seqId;
    public long time1;
    public long time2;
    public short maxCount;
    public short reverse;
    
    @Override
	public int size() {
		// 4+4+4 + 8+8 + 2+2 = 32, matching the puts in marshall. Changing any field's type must
		// change this total.
		return 32;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(seqId);
        out.putLong(time1);
        out.putLong(time2);
        out.putShort(maxCount);
        out.putShort(reverse);
		return out;
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		throw new UnsupportedOperationException();
	}

    public PCS_GetMissedGroupChatMessage() {
    }

}
