/*
 * Returns a blacklist as three ints, an opRes byte and a vector of uids, with size, marshall and
 * unmarshall sharing that order. The vector is decoded into the instance's own list through
 * IProtoHelper.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_GetAppBlackListRes implements Marshallable {
    public static final int mUri = 0x7F41D; /* myUid + appId + seqId + opRes + result */

    public int myUid;
    public int appId;
    public int seqId;
    public byte opRes;
    /**
     * Never null; unmarshall fills this vector in place rather than replacing it.
     */
    public Vector<Integer> result = new Vector<Integer>();

    @Override
    public int size() {
        // Thirteen fixed bytes (three ints and opRes) plus the helper size of result; an encoded
        // list of 8 bytes gives 13 + 8 = 21.
        return 4 + 4 + 4 + 1 + IProtoHelper.calcMarshallSize(result);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        out.put(opRes);
        IProtoHelper.marshall(out, result, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        myUid = in.getInt();
        appId = in.getInt();
        seqId = in.getInt();
        // opRes is read before the list, matching marshall, which writes it between seqId and
        // result.
        opRes = in.get();
        try {
            IProtoHelper.unMarshall(in, result, Integer.class);
        } catch (BufferUnderflowException e) {
            // A failure while decoding the list is logged and passed on to the caller.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
