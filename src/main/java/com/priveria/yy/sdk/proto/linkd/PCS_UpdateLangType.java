/*
 * Encodes a 4-byte uid followed by a 2-byte lang, 6 bytes in all; decoding is unsupported and
 * throws.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateLangType implements Marshallable{
    public static final int mUri = 0x7D517;

    public int  uid;
    public short lang;
    
    private static final int SIZE = 4+2;
    @Override
    public int size(){
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out)
    {
        out.putInt(uid);
        // lang is written as a short, which matches the 2 bytes counted in SIZE.
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData
    {
        throw new UnsupportedOperationException();
    }

    public String toString()
    {
        // The mask prints uid as unsigned, so -1 appears as 4294967295.
        String s = "uid(" + ( uid & 0x00000000FFFFFFFFL ) + ") ";
        s += "lang(" + lang + ") ";
        return s;
    }
}
