/*
 * Outgoing request carrying a list of names to resolve to uids. Only encoding is supported, and
 * unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.contacts;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_GetUidByAppUserName implements Marshallable {
    public static final int URI = 514845;

    public int uid;
    public int appId;
    public int seqId;
    public ArrayList<String> unknownNames;

    /**
     * The list starts empty rather than null, so size and marshall can run before any name is
     * added.
     */
    public PCS_GetUidByAppUserName() {
        unknownNames = new ArrayList<String>();
    }

    public int size() {
        // 12 covers uid, appId and seqId at four bytes each; the list's encoded length comes from
        // IProtoHelper.
        return 12 + IProtoHelper.calcMarshallSize(unknownNames);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, unknownNames, String.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

}
