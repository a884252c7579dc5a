/*
 * Carries a blacklist operation over a list of peer uids. The layout is three ints, the peerUids
 * vector and a one-byte opType, and size, marshall and unmarshall all use that layout.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_AppBlackListReq implements Marshallable {
    public static final int mUri = 0x7DF1D; /* myUid + appId + seqId + peerUids + opType */

    public int myUid;
    public int appId;
    public int seqId;
    /**
     * Created eagerly so size and marshall never receive null; unmarshall fills this existing
     * vector through IProtoHelper rather than assigning a new one.
     */
    public Vector<Integer> peerUids = new Vector<Integer>();
    public byte opType;

    @Override
    public int size() {
        // Twelve bytes of ints, the helper size of the uid list, and one byte for opType.
        return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(peerUids) + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, peerUids, Integer.class);
        out.put(opType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            IProtoHelper.unMarshall(in, peerUids, Integer.class);
            opType = in.get();
        } catch (BufferUnderflowException e) {
            // The stack trace is printed before the underflow is rethrown as InvalidProtocolData.
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
