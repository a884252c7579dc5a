/*
 * Response to the name lookup request: after three ints it carries a map from each name to its
 * uid. Only decoding is supported, and size and marshall throw.
 */
package com.priveria.yy.sdk.protocol.contacts;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetUidByAppUserNameRes implements Marshallable {
    public static final int URI = 515101;
    public int uid;
    public int appId;
    public int seqId;
    public HashMap<String, Integer> resultUids;

    /**
     * The map exists before unmarshall runs, so IProtoHelper can put decoded entries straight into
     * it.
     */
    public PCS_GetUidByAppUserNameRes() {
        resultUids = new HashMap<String, Integer>();
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            // The key and value classes tell IProtoHelper to read each entry as a String name and
            // an Integer uid.
            IProtoHelper.unMarshall(in, resultUids, String.class, Integer.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
