/*
 * Encodes and decodes a fixed 23-byte join request: request id, source id, sid, a short flag, an
 * IP int, a client type byte and an app id. The field order in marshall and unmarshall must stay
 * identical. toString is for logging and renders the IP through Utils.getIpString.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.util.Utils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PJoinChannel2 implements Marshallable {

    public static final int mUri = 0x13c8; // 5064

    /**
     * Five ints, one short and one byte: 20 + 2 + 1 = 23. Any field added to marshall must also be
     * added here.
     */
    static final int SIZE = 4 + 4 + 4 + 2 + 4 + 1 + 4;

    public int mReqId;
    public int mSrcId;
    public int mSid;
    public short mFlag;
    public int mIp;
    public byte mClientType;
    public int mAppId;

    @Override
    public String toString() {
        String info = "";
        info += "mReqId:" + mReqId;
        info += " mSrcId:" + mSrcId;
        info += " mSid:" + mSid;
        info += " mFlag:" + mFlag;
        info += " mIp:" + Utils.getIpString(mIp);
        info += " mClientType:" + mClientType;
        info += " mAppId:" + mAppId;
        return info;
    }

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(mReqId);
        bb.putInt(mSrcId);
        bb.putInt(mSid);
        bb.putShort(mFlag);
        bb.putInt(mIp);
        bb.put(mClientType);

        bb.putInt(mAppId);

        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {

        try {
            // All seven fields are required, so input shorter than 23 bytes ends in
            // InvalidProtocolData.
            this.mReqId = bb.getInt();
            this.mSrcId = bb.getInt();
            this.mSid = bb.getInt();
            this.mFlag = bb.getShort();
            this.mIp = bb.getInt();
            this.mClientType = bb.get();
            this.mAppId = bb.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
