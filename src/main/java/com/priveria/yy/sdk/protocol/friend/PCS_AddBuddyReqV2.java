/*
 * Add-buddy request from one user to another: four ints followed by the sender's name, the peer's
 * name and a left message, all strings handled by IProtoHelper. size, marshall and unmarshall walk
 * the fields in the same order, which the wire format depends on.
 */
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

    @Override
    public int size() {
        int size = 0;
        // The four 4-byte slots are appId, myUid, peerUid and seqId, 16 bytes in all before the
        // strings.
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
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(myUid);
        out.putInt(peerUid);
        out.putInt(seqId);
        IProtoHelper.marshall(out, myName);
        IProtoHelper.marshall(out, peerName);
        IProtoHelper.marshall(out, leftMsg);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer that ends partway through raises InvalidProtocolData, and fields read
            // before that point keep their new values.
            appId = in.getInt();
            myUid = in.getInt();
            peerUid = in.getInt();
            seqId = in.getInt();
            myName = IProtoHelper.unMarshallShortString(in);
            peerName = IProtoHelper.unMarshallShortString(in);
            leftMsg = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
}
