package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Asks for the blacklist of myUid within appId. seqId also appears in PCS_GetAppBlackListRes.
 */
public class PCS_GetAppBlackListReq implements Marshallable {
    public static final int mUri = 0x7F31D; /* myUid + appId + seqId */

    public int myUid;
    public int appId;
    public int seqId;

    @Override
    public int size() {
        // Fixed 12 bytes: three ints.
        return 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(myUid);
        in.putInt(appId);
        in.putInt(seqId);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            myUid = out.getInt();
            appId = out.getInt();
            seqId = out.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
