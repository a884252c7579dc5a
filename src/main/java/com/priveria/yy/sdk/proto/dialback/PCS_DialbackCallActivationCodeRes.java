/*
 * Decode-only message with appId, uid, seqId and a result code, then the activation code string
 * and a fee amount. Unlike PCS_DialbackCallActivationCode, it carries no phone. size and marshall
 * throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DialbackCallActivationCodeRes implements Marshallable {
    public static int mURI = 0x000BE1C8;

    public int seqId;
    public int resCode;
    public String activationCode;
    public int uid;
    public int appId;
    public int addFee;

    public static final int SUCCESS = 0;

    public static final int SERVER_ERROR = -1;
    public static final int ALREADY_GET = 1;
    public static final int OBSOLATE = 2;
    public static final int NOT_EXIST = 3;
    public static final int UNBIND_PHONE = 6;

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
        // resCode follows seqId, and the string is read with unMarshallShortString before addFee.
        // Every field is required, so a message that ends before addFee raises InvalidProtocolData
        // instead of leaving addFee at 0.
        try {
            appId = in.getInt();
            uid = in.getInt();
            seqId = in.getInt();
            resCode = in.getInt();
            activationCode = IProtoHelper.unMarshallShortString(in);
            addFee = in.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("resCode(" + resCode + ") ");
        text.append("ActivationCode(" + activationCode + ") ");
        text.append("addFee(" + addFee + ") ");
        return text.toString();
    }
}
