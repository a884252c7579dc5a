/*
 * Encodes a request for a group's media permission as uid, seqId and a 64-bit gid, 16 bytes in
 * all, and decoding is not supported.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GetGroupMediaPermission implements Marshallable {

    public static final int URI = 0xA4283;
    public int uid;
    public int seqId;
    public long gid;

    @Override
    public int size() {
        // 4 * 3 + 4 equals 16, the same as two 4-byte ints plus the 8-byte gid.
        return 4 * 3 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putLong(gid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // Values print signed here, with no unsigned masking.
        String outstr = "uid = " + uid + " seqId = " + seqId +" gid = " + gid;
        return outstr;
    }

}
