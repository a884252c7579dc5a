/*
 * Request to look up app uids for a list of phone numbers. It sends the header ints uid, appId and
 * seqId, then the list of Long numbers through IProtoHelper, and decoding follows the same order.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_GetAppUidByPhoneNum implements Marshallable {
    public static final int URI = 520477;
    public int uid;
    public int appId;
    public int seqId;
    /**
     * Phone numbers are held as Long, and each one goes to the helper with Long.class.
     */
    public ArrayList<Long> phones = new ArrayList<Long>();

    @Override
    public int size() {
        // 12 header bytes plus the helper's size for the list; an empty list still adds whatever
        // the helper counts for it.
        return 12 + IProtoHelper.calcMarshallSize(phones);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, phones, Long.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            // Decoded numbers are appended to phones; a short buffer becomes InvalidProtocolData.
            IProtoHelper.unMarshall(in, phones, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
