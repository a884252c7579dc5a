package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PAppUserSendSms implements Marshallable {
    public static final int URI = 0xBC401;
    public String deviceId;
    public int seqId;
    public String message;
    public HashMap<String, String> channelNums = new HashMap<String, String>();
    public int reserver;

    public PAppUserSendSms() {
    }

    @Override
    public int size() {
        int did = IProtoHelper.calcMarshallSize(deviceId);
        int mes = IProtoHelper.calcMarshallSize(message);
        int codes = IProtoHelper.calcMarshallSize(channelNums);
        // 8 is seqId plus reserver. The rest is deviceId, message and the channelNums map.
        return 8 + did + mes + codes;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        // Layout is deviceId, seqId, message, channelNums, reserver. unmarshall reads the same
        // order with every field required, and truncation raises InvalidProtocolData.
        IProtoHelper.marshall(in, deviceId);
        in.putInt(seqId);
        IProtoHelper.marshall(in, message);
        IProtoHelper.marshall(in, channelNums, String.class);
        in.putInt(reserver);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            deviceId = IProtoHelper.unMarshallShortString(out);
            seqId = out.getInt();
            message = IProtoHelper.unMarshallShortString(out);
            IProtoHelper.unMarshall(out, channelNums, String.class, String.class);
            reserver = out.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
