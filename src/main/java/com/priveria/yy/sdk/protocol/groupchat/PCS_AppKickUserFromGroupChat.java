/*
 * Encodes a request to remove one or more users from a group chat, and decoding is not supported.
 * The targets are InviteInfo entries serialized through IProtoHelper between the fixed header ints
 * and the trailing seqId.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_AppKickUserFromGroupChat implements Marshallable{

    public static final int URI = 0x7EF83;

    public int appId;
    public int sid;
    public int seqId;
    public int timestamp;
    public int kicker;
    /**
     * Starts as an empty list, so size() and marshall pass a non-null list to the helper unless a
     * caller replaces it.
     */
    public List<InviteInfo> vecTargets = new ArrayList<InviteInfo>();

    @Override
    public int size() {
        // The 4 * 4 covers appId, sid, timestamp and kicker, and the last 4 is seqId, which is
        // written after the list.
        return 4 * 4 + IProtoHelper.calcMarshallSize(vecTargets) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(kicker);
        IProtoHelper.marshall(out, vecTargets, InviteInfo.class);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }
}
