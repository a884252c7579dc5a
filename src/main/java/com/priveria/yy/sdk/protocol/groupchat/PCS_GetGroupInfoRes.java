/*
 * Decodes the group-information reply, which is three ints, a map from group id to name, and an
 * optional seqId. size and marshall throw, so instances are only filled from the wire.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetGroupInfoRes implements Marshallable {

    public static final int URI = 0x7D483;
    public int uid;
    public int appId;
    public int option;
    public HashMap<Long, String> groupNames = new HashMap<Long, String>();
    public int seqId;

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
        try {
            uid = in.getInt();
            appId = in.getInt();
            option = in.getInt();
            // Long.class and String.class are passed to the helper alongside the map for its key
            // and value entries.
            IProtoHelper.unMarshall(in, groupNames, Long.class, String.class);
            // seqId is read only when bytes remain, so a reply that ends after the map leaves
            // seqId unchanged, which is 0 on a fresh instance. If only 1 to 3 bytes remain, getInt
            // underflows and the whole decode fails as InvalidProtocolData.
            if (in.remaining() > 0) {
                seqId = in.getInt();
            }
        }
        catch (BufferUnderflowException exception) {
            throw new InvalidProtocolData(exception);
        }
    }
}
