/*
 * Decodes a pushed call record. It holds an id blob, caller and callee uids with their phone
 * numbers as raw bytes, four int time values, a state and an app id. Only unmarshall is supported;
 * size and marshall throw UnsupportedOperationException. PCS_DialbackCallBillPushAck writes a
 * billCallId in the same byte-array form.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_DialbackCallBillPush implements Marshallable {

    public static int mURI = 0x000FA31D;
    
    public static int PUSH_STATE_SUC = 1;
    
    public static int PUSH_STATE_BUSY =2;
    
    public static int PUSH_STATE_REJECT =3;
    
    public static int PUSH_STATE_NO_ANSWER =4;

    public static int PUSH_STATE_NO_RESPONE =5;
    
    public byte[] billCallId;
    public int callerUid;
    public byte[] callerPhone;
    public int calleeUid;
    public byte[] calleePhone;
    public int startTs;
    public int answerTs;
    public int endTs;
    public int duringTs;
    public int state;
    public int appId;
    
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
        // All fields are required and read in this fixed order. The three byte arrays use
        // IProtoHelper's byte-array encoding, and a short buffer becomes InvalidProtocolData.
        try {
            billCallId = IProtoHelper.unMarshallByteArray(in);
            callerUid = in.getInt();
            callerPhone = IProtoHelper.unMarshallByteArray(in);
            calleeUid = in.getInt();
            calleePhone = IProtoHelper.unMarshallByteArray(in);
            startTs = in.getInt();
            answerTs = in.getInt();
            endTs = in.getInt();
            duringTs = in.getInt();
            state = in.getInt();
            appId = in.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        // Phone arrays are turned into text with the platform default charset. Ints are masked so
        // they print unsigned, e.g. a stored 0xFFFFFFFF shows as 4294967295.
        text.append("callerUid(" + (callerUid & 0xFFFFFFFFL) + ") ");
        text.append("callerPhone(" + (new String(callerPhone)) + ") ");
        text.append("calleeUid(" + (calleeUid & 0xFFFFFFFFL) + ") ");
        text.append("calleePhone(" + (new String(calleePhone)) + ") ");
        text.append("startTs(" + (startTs & 0xFFFFFFFFL) + ") ");
        text.append("answerTs(" + (answerTs & 0xFFFFFFFFL) + ") ");
        text.append("endTs(" + (endTs & 0xFFFFFFFFL) + ") ");
        text.append("duringTs(" + (duringTs & 0xFFFFFFFFL) + ") ");
        text.append("state(" + (state & 0xFFFFFFFFL) + ") ");
        // billCallId is checked for null here and then printed as an empty string.
        text.append("billCallId(" + (billCallId==null ? "" : new String(billCallId)) + ") ");
        return text.toString();
    }

}
