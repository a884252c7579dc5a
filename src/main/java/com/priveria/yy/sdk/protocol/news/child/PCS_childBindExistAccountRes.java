/*
 * Fixed 16-byte reply of four ints in this wire order: uid, seqId, the result code and peerUid.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (1165) to PCS_childBindExistAccountReq, with the uid of the bound account.
 */
public class PCS_childBindExistAccountRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int peerUid;

    @Override
    public int size() {
        // Four ints at 4 bytes each; marshall and unmarshall touch exactly these and nothing more.
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(peerUid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A shortfall on any of the four reads becomes InvalidProtocolData.
        try {
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            peerUid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and peerUid are both masked into longs, so large ids print unsigned instead of
        // negative; 0x80000000, for example, shows as 2147483648.
        return "PCS_childBindExistAccountRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " peerUid=" + (peerUid & 0xFFFFFFFFL);
    }
}
