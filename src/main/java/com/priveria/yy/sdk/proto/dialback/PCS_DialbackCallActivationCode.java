/*
 * Outgoing request carrying an activation code string with appId, uid, phone and a sequence id. It
 * is encode-only: unmarshall throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallActivationCode implements Marshallable {
    public static int mURI = 0x000BE0C8;

    public int seqId;
    public String activationCode;
    public long phone;
    public int uid;
    public int appId;

    @Override
    public int size() {
        // 20 fixed bytes for the three ints and the long phone, plus the helper-computed size of
        // the code string, which marshall writes through the matching helper.
        int size = 0;
        size += 4; // seq
        size += 8; // phone
        size += 4; // uid
        size += 4; // appId
        size += IProtoHelper.calcMarshallSize(activationCode);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Numeric fields go first, as appId, uid, phone, seqId, and the string comes last.
        out.putInt(appId);
        out.putInt(uid);
        out.putLong(phone);
        out.putInt(seqId);
        IProtoHelper.marshall(out, activationCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        // Ints print unsigned through the mask; the phone appears under the label showPhone.
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("ActivationCode(" + activationCode + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        text.append("showPhone(" + phone + ") ");
        return text.toString();
    }
}
