/*
 * Sends a contact-sync request: appId, uid, a short seq, the caller's own phone number as a long,
 * then a list of phone numbers and a list of strings in uInfoField. size, marshall and unmarshall
 * use the same order. Both lists are filled in place on decode.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_SyncContactsReqV3 implements Marshallable {
    public static final int URI = 0x22B1D;    /* appId + uid + seq + myPhoneNum + phoneNums + uInfoField */

    /**
     * Phone numbers travel as longs, and the helper is told Long.class when writing and reading
     * them.
     */
    public ArrayList<Long> phoneNums = new ArrayList<Long>();
    public ArrayList<String> uInfoField = new ArrayList<String>();

    public int appId;

    public int uid;
    public short seq;
    public long myPhoneNum;

    @Override
    public int size() {
        // 4 + 4 for the ints, 2 for the short seq and 8 for myPhoneNum give 18 fixed bytes,
        // followed by the sizes of both lists.
        return 4 + 4 + 2 + 8 + IProtoHelper.calcMarshallSize(phoneNums) + IProtoHelper.calcMarshallSize(uInfoField);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(uid);
        out.putShort(seq);
        out.putLong(myPhoneNum);
        IProtoHelper.marshall(out, phoneNums, Long.class);
        IProtoHelper.marshall(out, uInfoField, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            uid = in.getInt();
            // seq occupies two bytes here, matching putShort in marshall.
            seq = in.getShort();
            myPhoneNum = in.getLong();
            IProtoHelper.unMarshall(in, phoneNums, Long.class);
            IProtoHelper.unMarshall(in, uInfoField, String.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
