/*
 * Outgoing acknowledgement of an official message, encoded as a fixed 14-byte body. unmarshall
 * throws, so the class is send-only.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_OfficialMsgAck implements Marshallable {

    public static final int uri = 527133;
    public int appId;
    public int msgId;
    public int officialUid;
    public short lang;

    @Override
    public int size() {
        // Three ints plus one short; this must equal the bytes marshall writes.
        return 4 + 4 + 4 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Wire order is appId, msgId, officialUid, lang, each written in the buffer's byte order.
        out.putInt(appId);
        out.putInt(msgId);
        out.putInt(officialUid);
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId(").append(0xFFFFFFFFL & appId).append(") ");
        sb.append("msgId(").append(0xFFFFFFFFL & msgId).append(") ");
        sb.append("officialUid(").append(0xFFFFFFFFL & officialUid).append(") ");
        // lang is printed signed, unlike the masked ints above.
        sb.append("lang(").append(lang).append(") ");
        return sb.toString();
    }
}
