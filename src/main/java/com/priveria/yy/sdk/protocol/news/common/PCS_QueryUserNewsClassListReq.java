/*
 * Fixed-size request of uid, seqId and version, three ints in the same order both ways.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks the server (1420) for the user's news classes newer than version.
 */
public class PCS_QueryUserNewsClassListReq implements Marshallable {
    public int uid;
    public int seqId;
    public int version;

    @Override
    public int size() {
        // Three 4-byte ints.
        return 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(version);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Too few bytes yields InvalidProtocolData; earlier fields keep their new values.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            version = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid is masked to print unsigned; version prints signed.
        return "PCS_QueryUserNewsClassListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " version=" + version;
    }
}
