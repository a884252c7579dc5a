/*
 * Decodes a feedback reply as two 4-byte ints, seqId then responseCode; size() and marshall() are
 * unsupported and throw.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PostFeedBackRes implements Marshallable {
    public static final int uri = 528669;
    public int seqId;
    public int responseCode;

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        // If fewer than 8 bytes are left, getInt throws BufferUnderflowException, and this method
        // lets it propagate unwrapped.
        seqId = in.getInt();
        responseCode = in.getInt();
    }

    @Override
    public String toString() {
        return "PCS_PostFeedBackRes responseCode=" + responseCode;
    }

};
