/*
 * Encodes and decodes a request carrying myUid, appId and seqId, the variable-length myName, then
 * myLongtitude and myLatitude as ints and count as a short. Because myName sits in the middle, the
 * fields after it can only be located by reading the string first, so marshall and unmarshall must
 * keep the same order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PHuanjuFindNeighborReq implements Marshallable {
    public static final int URI = 25826;
    public int myUid;
    public int appId;
    public int seqId;
    public String myName;
    public int myLongtitude;
    public int myLatitude;
    public short count;

    public int size() {
        // 22 = 12 for the leading ints + 8 for the two coordinate ints + 2 for count. myName is
        // counted separately.
        return IProtoHelper.calcMarshallSize(this.myName) + 22;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        out.putInt(this.myLongtitude);
        out.putInt(this.myLatitude);
        out.putShort(this.count);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            this.myLongtitude = in.getInt();
            this.myLatitude = in.getInt();
            this.count = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
