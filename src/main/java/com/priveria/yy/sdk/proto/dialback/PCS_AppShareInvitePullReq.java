/*
 * Outgoing request of four numeric fields, appId, uid, telephone and seqId, with a fixed 20-byte
 * encoding; unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_AppShareInvitePullReq implements Marshallable {

    public static int mURI = 0x000BDEC8;
    
    public int seqId;
    public long telephone;
    public int uid;
    public int appId;

    @Override
    public int size() {
        // Three 4-byte ints plus one 8-byte long: 4 + 8 + 4 + 4 = 20, matching the bytes marshall
        // writes.
        int size = 0;
        size += 4; // seq
        size += 8; // telephone
        size += 4; // uid
        size += 4; // appId
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Written as appId, uid, telephone, seqId, the same prefix that PCS_AppShareInvitePullRes
        // reads back.
        out.putInt(appId);
        out.putInt(uid);
        out.putLong(telephone);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        // Masking with 0xFFFFFFFFL prints the ints as unsigned.
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("telephone(" + telephone + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        return text.toString();
    }

}
