/*
 * Encodes a request for group information about a list of group ids, and decoding is not
 * supported. Three leading ints and a trailing seqId frame the helper-encoded id list.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_GetGroupInfo implements Marshallable {

    public static final int URI = 0x7D383;
    public int uid;
    public int appId;
    public int option;
    public List<Long> gids = new ArrayList<Long>();
    public int seqId;

    @Override
    public int size() {
        // The 4 * 3 covers uid, appId and option, and the final 4 is seqId, which is written after
        // the list.
        return 4 * 3 + IProtoHelper.calcMarshallSize(gids) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(option);
        // The wire order puts gids before seqId, unlike the field declaration order.
        IProtoHelper.marshall(out, gids, Long.class);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }
}
