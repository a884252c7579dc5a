/*
 * Asks for an app's blacklist using only three ints, so the record always takes 12 bytes and has
 * no variable-length content.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GetAppBlackListReq implements Marshallable {
    public static final int mUri = 0x7F31D; /* myUid + appId + seqId */

    public int myUid;
    public int appId;
    public int seqId;

    @Override
    public int size() {
        // Three 4-byte ints, 12 bytes in total.
        return 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            // A buffer shorter than 12 bytes ends up here; the trace is printed, then
            // InvalidProtocolData is thrown.
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }
}
