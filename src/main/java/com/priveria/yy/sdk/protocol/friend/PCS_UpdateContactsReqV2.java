/*
 * Encodes and decodes a contact-update request: the fixed fields appId, uid, seq and myPhone, then
 * the adds and dels lists of Long values written through IProtoHelper. unmarshall reads the fields
 * in the same order that marshall writes them. A buffer that runs short at any point is reported
 * as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_UpdateContactsReqV2 implements Marshallable {
    public static final int URI = 136477;
    public int appId;
    public ArrayList<Long> adds = new ArrayList();
    public ArrayList<Long> dels = new ArrayList();
    public int uid;
    public long myPhone;
    public short seq;

    public int size() {
        // 18 is the fixed part: two ints (8), a short (2) and a long (8). The two lists add
        // whatever IProtoHelper counts for them.
        return 18 + IProtoHelper.calcMarshallSize(this.adds) + IProtoHelper.calcMarshallSize(this.dels);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putShort(this.seq);
        out.putLong(this.myPhone);
        IProtoHelper.marshall(out, this.adds, Long.class);
        IProtoHelper.marshall(out, this.dels, Long.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seq = in.getShort();
            this.myPhone = in.getLong();
            IProtoHelper.unMarshall(in, this.adds, Long.class);
            IProtoHelper.unMarshall(in, this.dels, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
