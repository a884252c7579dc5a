/*
 * Decodes a message whose leading fields follow PCS_AppShareGiftFeeReq's layout: appId, uid,
 * telephone, seqId and the string. After them come a fee amount and a result code, then an
 * optional flag byte and an optional list of UserSpecDetail entries. Only unmarshall is supported;
 * size and marshall throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_AppShareGiftFeeRes implements Marshallable {

    public static int mURI = 0x000BE7C8;
    
    public int seqId;
    public long telephone;
    public int uid;
    public int appId;
    public String by;
    public int addFee;
    public int result;
    /**
     * Stays 0 when the message ends before the flag byte.
     */
    public byte monClearFlag = 0;
    /**
     * Filled in place by unmarshall, and only when bytes remain after the flag.
     */
    public Vector<UserSpecDetail> specDetails = new Vector<UserSpecDetail>();
    
    public static final int SUCCESS = 0;
    
    public static final int REMOTE_ERROR = -1;
    public static final int NOT_BIND_PHONE = 1;
    public static final int REPEAT_GET = 2;
    

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The string is read with unMarshallShortString between seqId and addFee. A buffer that
        // ends before result is reported as InvalidProtocolData.
        try {
            appId = in.getInt();
            uid = in.getInt();
            telephone = in.getLong();
            seqId = in.getInt();
            by = IProtoHelper.unMarshallShortString(in);
            addFee = in.getInt();
            result = in.getInt();
            // The flag and the list are optional tail fields. A shorter message decodes with
            // monClearFlag left at 0 and specDetails left as it was.
            if (in.remaining() > 0) {
                monClearFlag = in.get();
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, specDetails, UserSpecDetail.class);
            }
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("telephone(" + telephone + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        text.append("by(" + by + ") ");
        text.append("addFee(" + addFee + ") ");
        text.append("result(" + result + ") ");
        text.append("monClearFlag(" + monClearFlag + ") ");
        return text.toString();
    }
}
