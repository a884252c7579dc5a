/*
 * Same wire layout as the cancel request: myUid, appId and seqId as ints, then myName through
 * IProtoHelper. unmarshall mirrors marshall field for field.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PHuanjuFindNeighborAck implements Marshallable {
    public static final int URI = 26082;
    public int myUid;
    public int appId;
    public int seqId;
    public String myName;

    public int size() {
        // 12 fixed bytes for the three ints plus IProtoHelper's count for myName.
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
            // A BufferUnderflowException from any read, including the helper's string read, is
            // rethrown wrapped as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
