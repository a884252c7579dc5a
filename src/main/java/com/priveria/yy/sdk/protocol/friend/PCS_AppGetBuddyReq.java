/*
 * Builds an app-scoped request for buddy information. It holds three ints followed by a list of
 * extra string fields, written and read in that fixed order.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

//获取好友信息请求-for app
public class PCS_AppGetBuddyReq implements Marshallable {
    public static final int URI = 0x7E41D;    /* myUid +  appid + seqNum +  otherAttr */
    public int myUid;
    public int appId;
    public int seqId;
    /**
     * Starts empty rather than null so size and marshall can always hand it to IProtoHelper;
     * unmarshall fills this same list.
     */
    public ArrayList<String> otherAttr = new ArrayList<String>();            //其他自定义字段

    @Override
    public int size() {
        // Twelve fixed bytes plus the helper-computed size of otherAttr.
        return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(otherAttr);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(myUid);
        out.putInt(appId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, otherAttr, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            myUid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            IProtoHelper.unMarshall(in, otherAttr, String.class);
        } catch (BufferUnderflowException ex) {
            // Underflow is reported as InvalidProtocolData without printing a stack trace.
            throw new InvalidProtocolData(ex);
        }
    }

}
