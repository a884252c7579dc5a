/*
 * Reply mapping phone numbers (Long) to app uids (Integer), after the same three header ints as
 * the request; encoding and decoding share that order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetAppUidByPhoneNumRes implements Marshallable {

    public static final int URI = 520733;
    public int uid;
    public int appId;
    public int seqId;
    /**
     * Keyed by phone number, with the matching uid as the value.
     */
    public HashMap<Long, Integer> resultUids = new HashMap<Long, Integer>();

    @Override
    public int size() {
        return 12 + IProtoHelper.calcMarshallSize(resultUids);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(seqId);
        // Encoding passes only the value class, while decoding names both Long keys and Integer
        // values.
        IProtoHelper.marshall(out, resultUids, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            // Entries are added to resultUids as read; an underflow in the header or the map is
            // rethrown as InvalidProtocolData.
            IProtoHelper.unMarshall(in, resultUids, Long.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
