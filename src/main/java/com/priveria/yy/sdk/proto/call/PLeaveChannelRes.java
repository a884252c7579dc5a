/*
 * Handles an incoming leave result only. unmarshall reads a short result code and four ints (18
 * bytes), while size and marshall throw UnsupportedOperationException. mUri here is
 * package-private.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PLeaveChannelRes implements Marshallable {

    public short mResCode;
    public int mSrcId;
    public int mUid;
    public int mSid;
    public int mReqid;

    static final int mUri = 0x6c8;

    @Override
    public String toString() {
        String info = "";
        info += "mResCode:" + mResCode;
        info += " mReqId:" + mReqid;
        info += " mSrcId:" + mSrcId;

        // uid and sid print as unsigned 32-bit values, while srcId and reqid print signed.
        info += " mUid:" + ((long) mUid & 0xffffffffL);
        info += " mSid:" + ((long) mSid & 0xffffffffL);

        return info;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {

        try {
            mResCode = bb.getShort();
            // Wire order is code, request id, source id, uid, sid, which is not the declaration
            // order.
            mReqid = bb.getInt();
            mSrcId = bb.getInt();
            mUid = bb.getInt();

            mSid = bb.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
