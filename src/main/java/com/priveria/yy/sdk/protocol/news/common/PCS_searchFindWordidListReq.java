/*
 * A variable-length request: uid and seqId as ints, role as a short, then the input text written
 * by IProtoHelper. unmarshall reads the same 10 fixed bytes and then reads the text with
 * unMarshallShortString.
 */
package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Parent to server (6540): searches the find words by the text typed.
 */
public class PCS_searchFindWordidListReq implements Marshallable {
    public int uid;
    public int seqId;
    public short role;
    public String input;

    @Override
    public int size() {
        // 4 + 4 + 2 = 10 fixed bytes, plus whatever calcMarshallSize reports for input.
        return 10 + IProtoHelper.calcMarshallSize(input);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        // role takes two bytes, and that is why the fixed part is 10 rather than 12.
        out.putShort(role);
        IProtoHelper.marshall(out, input);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            seqId = in.getInt();
            role = in.getShort();
            // The text is read last, so it must also stay last in marshall and in size().
            input = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_searchFindWordidListReq"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " role=" + role
                + " input=" + input;
    }
}
