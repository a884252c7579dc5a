/*
 * Builds an outgoing request carrying a sequence id, a phone number, a uid, an app id and a
 * string. It is encode-only: unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_AppShareGiftFeeReq implements Marshallable {

    public static int mURI = 0x000BE6C8;
    
    public int seqId;
    public long telephone;
    public int uid;
    public int appId;
    public String by;

    @Override
    public int size() {
        // 20 fixed bytes (three ints and one long), plus the helper-computed encoding of by. The
        // sum does not depend on order, even though these lines list the fields differently from
        // marshall.
        int size = 0;
        size += 4; // seq
        size += 8; // telephone
        size += 4; // uid
        size += 4; // appId
        size += IProtoHelper.calcMarshallSize(by);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Wire order is appId, uid, telephone, seqId, then the string; PCS_AppShareGiftFeeRes
        // reads its leading fields in this same order.
        out.putInt(appId);
        out.putInt(uid);
        out.putLong(telephone);
        out.putInt(seqId);
        IProtoHelper.marshall(out, by);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        // Ints are masked with 0xFFFFFFFFL so they print as unsigned values.
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("telephone(" + telephone + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        text.append("by(" + by + ") ");
        return text.toString();
    }
}
