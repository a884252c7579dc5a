package com.priveria.yy.sdk.protocol.news.common;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The kind of a parent's action on a news item in PCS_PBehaviorStatReq, sent as one byte. The
 * caller's code is carried as given.
 */
public class P_NEWS_BEHAVIOR_TYPE implements Marshallable {
    public byte value;

    public P_NEWS_BEHAVIOR_TYPE() {
    }

    /** Narrows the caller's code to the byte that goes on the wire. */
    public static P_NEWS_BEHAVIOR_TYPE fromByte(int behaviorType) {
        P_NEWS_BEHAVIOR_TYPE type = new P_NEWS_BEHAVIOR_TYPE();
        type.value = (byte) behaviorType;
        return type;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.put(value);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            value = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
