/*
 * Fixed 9-byte wire record for a user: a 4-byte id, a 4-byte address held as an int, and a 1-byte
 * client type, written and read in that order.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.util.Utils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PYYUserInfo implements Marshallable {
    
    /**
     * 4 (mSrcId) + 4 (mIP) + 1 (mClientType) = 9; must change together with marshall and
     * unmarshall.
     */
    static final int SIZE = 9;
    
    public int mSrcId; // 用户Id
    public int mIP;
    public byte mClientType;

    @Override
    public String toString() {
        // The address is shown through Utils.getIpString rather than as the raw int.
        return String.format("[%s][mSrcId:%d, mIp:%s, mClientType:%d]", PYYUserInfo.class.getSimpleName(),
                mSrcId, Utils.getIpString(mIP), mClientType);
    }

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mSrcId);
        out.putInt(mIP);
        out.put(mClientType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mSrcId = in.getInt();
            mIP = in.getInt();
            mClientType = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
