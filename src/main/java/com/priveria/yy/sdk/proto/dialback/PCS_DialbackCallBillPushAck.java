/*
 * Encode-only message that sends a billCallId with a responder uid and an app id; unmarshall
 * throws UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_DialbackCallBillPushAck implements Marshallable {

    public static int mURI = 0x000FA41D;
    
    public byte[] billCallId;
    public int resUid;
    public int appId;
    
    @Override
    public int size() {
        // 8 bytes for the two ints plus the helper-computed encoded size of billCallId.
        int size = 0;
        size += 4;  //resUid
        size += 4;  //appId
        size += IProtoHelper.calcMarshallSize(billCallId);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // billCallId is written first, before resUid and appId, the same leading position it has
        // in PCS_DialbackCallBillPush.
        IProtoHelper.marshall(out, billCallId);
        out.putInt(resUid);
        out.putInt(appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

}
