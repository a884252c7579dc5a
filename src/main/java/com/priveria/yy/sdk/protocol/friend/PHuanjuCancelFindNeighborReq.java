/*
 * Encodes and decodes three ints (myUid, appId, seqId) followed by the myName string. The string
 * is written by IProtoHelper.marshall and read back with unMarshallShortString, and it comes after
 * the ints in both directions.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PHuanjuCancelFindNeighborReq implements Marshallable {
    public static final int URI = 26594;
    public int myUid;
    public int appId;
    public int seqId;
    public String myName;

    public int size() {
        // The string's encoded size from IProtoHelper plus 12 for the three ints, matching the
        // fields that marshall writes.
        return IProtoHelper.calcMarshallSize(this.myName) + 12;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
