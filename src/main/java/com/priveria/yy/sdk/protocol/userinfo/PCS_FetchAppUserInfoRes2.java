/*
 * Fixed 14-byte reply carrying appId, seqId, a two-byte result code and uVersion, encoded and
 * decoded in that order. resCode is a short like the FWD_RES_ constants, and neither method checks
 * its value.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_FetchAppUserInfoRes2 implements Marshallable {


    public static final int URI = 513828;
    /**
     * Values declared for resCode, sharing its short type.
     */
    public static final short FWD_RES_USER_REGISTERED = 0;
    public static final short FWD_RES_USER_OFFLINE = 1;
    public static final short FWD_RES_USER_NO_REGISTER = 2;
    public static final short FWD_RES_QUERY_TIMEOUT = 3;
    public static final short FWD_RES_USER_ACCESSIBLE = 4;
    public static final short FWD_RES_USER_SLEEP = 5;
    public int appId;
    public int seqId;
    public short resCode;
    public int uVersion;


    @Override
    public int size() {
        // appId 4 + seqId 4 + resCode 2 + uVersion 4 = 14.
        return 14;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putShort(resCode);
        out.putInt(uVersion);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            // The short sits between two ints, so reading it with getInt would misalign uVersion
            // by two bytes.
            resCode = in.getShort();
            uVersion = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
