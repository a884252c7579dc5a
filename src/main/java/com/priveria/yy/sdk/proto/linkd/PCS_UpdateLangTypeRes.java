/*
 * Decodes a single 4-byte int result, res; size() and marshall() are unsupported and throw.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateLangTypeRes implements Marshallable {
    public static final int mUri = 0x7D617;

    public int res;



    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If fewer than 4 bytes are left, the underflow is reported as an InvalidProtocolData that
        // wraps it.
        try {
            res = in.getInt();
        } catch ( BufferUnderflowException ex ) {
            throw new InvalidProtocolData(ex);
        }
    }


    public String toString() {
        // The mask prints res as unsigned, so -2 appears as 4294967294.
        String s = "res(" + ( res & 0x00000000FFFFFFFFL ) + ") ";
        return "" + s;
    }
}
