/*
 * Handles an outgoing leave request only. marshall writes four ints (request id, source id, uid,
 * sid) into 16 bytes, and unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PLeaveChannel implements Marshallable {

    public int mSrcId;
    public int mUid;
    public int mSid;
    public int mReqid;

    public static final int mUri = 0x5c8;
    static int SIZE = 4 * 4;

    @Override
    public String toString() {
        String info = "";
        info += "mReqId:" + mReqid;
        info += " mSrcId:" + mSrcId;
        info += " mUid:" + mUid;
        info += " mSid:" + mSid;

        return info;
    }

    @Override
    public int size() {

        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {

        // The request id goes first on the wire, although it is declared last.
        bb.putInt(mReqid);
        bb.putInt(mSrcId);
        bb.putInt(mUid);
        bb.putInt(mSid);

        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }
}
