/*
 * Encodes and decodes a media group push: a group id, three maps describing added, changed and
 * removed users, a transaction id and a trailing short flag. The maps go through IProtoHelper,
 * with PMediaUserInfo values for added and changed users and Short values for removed ones. size
 * adds the maps' encoded lengths to the fixed part. The USER_STATUS constants are distinct single
 * bits, so several can be combined with OR into one value.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_MediaGroupPushData implements Marshallable {

    /**
     * Each value is a separate power of two. For example, 0x8 | 0x10 = 0x18 marks both audio and
     * video working, and (s & 0x80) != 0 tests the exit bit.
     */
    public static final int USER_STATUS_CONNECTING = 0x1;
    public static final int USER_STATUS_WAIT_ACCEPT = 0x2;
    public static final int USER_STATUS_SIGNAl_WORKING = 0x4;
    public static final int USER_STATUS_AUDIO_WORKING = 0x8;
    public static final int USER_STATUS_VIDEO_WORKING = 0x10;
    public static final int USER_STATUS_REJECT = 0x20;
    public static final int USER_STATUS_TIMEOUT = 0x40;
    public static final int USER_STATUS_EXIT = 0x80;
    public static final int USER_STATUS_AUDIO_FAIL = 0x100;
    public static final int USER_STATUS_VIDEO_FAIL = 0x200;
    public static final int USER_STATUS_ABNORMAL_EXIT = 0x400;
    public static final int USER_STATUS_ENTER_CALL = 0x800;

    public long gid;
    public Map<Integer, PMediaUserInfo> addUser = new HashMap<Integer, PMediaUserInfo>();
    public Map<Integer, PMediaUserInfo> changeUser = new HashMap<Integer, PMediaUserInfo>();
    public Map<Integer, Short> delUser = new HashMap<Integer, Short>();
    public long transId;
    public short flag;

    /**
     * 8 + 8 + 2 = 18 for gid, transId and flag. On the wire, the three maps sit between gid and
     * transId.
     */
    private final static int FixLength = 8 + 8 + 2;

    public PCS_MediaGroupPushData() {
    }

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(addUser) + IProtoHelper.calcMarshallSize(changeUser)
                + IProtoHelper.calcMarshallSize(delUser);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(gid);
        IProtoHelper.marshall(out, addUser, PMediaUserInfo.class);
        IProtoHelper.marshall(out, changeUser, PMediaUserInfo.class);
        IProtoHelper.marshall(out, delUser, Short.class);
        out.putLong(transId);
        out.putShort(flag);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            gid = in.getLong();
            // The maps must be read in the order marshall writes them, because each one's encoded
            // length decides where the next begins.
            IProtoHelper.unMarshall(in, addUser, Integer.class, PMediaUserInfo.class);
            IProtoHelper.unMarshall(in, changeUser, Integer.class, PMediaUserInfo.class);
            IProtoHelper.unMarshall(in, delUser, Integer.class, Short.class);
            transId = in.getLong();
            // flag is optional: with fewer than 2 bytes left it is skipped rather than failing, so
            // a new instance keeps 0.
            if (in.remaining() >= 2) {
                flag = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

}
