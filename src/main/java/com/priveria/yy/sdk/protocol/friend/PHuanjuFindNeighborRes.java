/*
 * Encodes and decodes a response holding myUid, appId, seqId, the myName string and a list of
 * NeighborInfo entries. The list is handed to IProtoHelper with NeighborInfo.class as the element
 * type. size sums the 12 fixed bytes with the helper's counts for the string and the list, and
 * unmarshall fills the neighbors list allocated at construction.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PHuanjuFindNeighborRes implements Marshallable {
    public static final int URI = 26338;
    public int myUid;
    public int appId;
    public int seqId;
    public String myName;
    /**
     * Created non-null, so size, marshall and unmarshall can pass it to IProtoHelper without a
     * null check.
     */
    public ArrayList<NeighborInfo> neighbors = new ArrayList();

    public int size() {
        return IProtoHelper.calcMarshallSize(this.myName) + 12 + IProtoHelper.calcMarshallSize(this.neighbors);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.myUid);
        out.putInt(this.appId);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.myName);
        IProtoHelper.marshall(out, this.neighbors, NeighborInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.myUid = in.getInt();
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.myName = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, this.neighbors, NeighborInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
