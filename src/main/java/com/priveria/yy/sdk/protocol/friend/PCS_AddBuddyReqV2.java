package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AddBuddyReqV2 implements Marshallable {
    public static final int URI = 519709;

    public int appId;
    public int myUid;
    public int peerUid;
    public int seqId;
    public String myName;
    public String peerName;
    public String leftMsg;

    /**
     * Four 4-byte ints, then the helper's size for each of the three strings, in marshall's order.
     */
    @Override
    public int size() {
        int size = 0;
        size += 4;
        size += 4;
        size += 4;
        size += 4;
        size += IProtoHelper.calcMarshallSize(myName);
        size += IProtoHelper.calcMarshallSize(peerName);
        size += IProtoHelper.calcMarshallSize(leftMsg);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(appId);
        in.putInt(myUid);
        in.putInt(peerUid);
        in.putInt(seqId);
        IProtoHelper.marshall(in, myName);
        IProtoHelper.marshall(in, peerName);
        IProtoHelper.marshall(in, leftMsg);
        return in;
    }

    /**
     * The strings come back in the order marshall writes them. A swapped read would mislabel every
     * string after it. A buffer that runs short becomes InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            appId = out.getInt();
            myUid = out.getInt();
            peerUid = out.getInt();
            seqId = out.getInt();
            myName = IProtoHelper.unMarshallShortString(out);
            peerName = IProtoHelper.unMarshallShortString(out);
            leftMsg = IProtoHelper.unMarshallShortString(out);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
