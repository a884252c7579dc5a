/*
 * Carries an SMS-send request: a device id, a sequence number, a message string, a map of string
 * pairs and a reserved int. marshall and unmarshall use the same order. size adds 8 for the two
 * ints to the helper-computed lengths of the strings and the map, so all three methods must change
 * together.
 */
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
        return 8 + did + mes + codes;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, deviceId);
        out.putInt(seqId);
        IProtoHelper.marshall(out, message);
        IProtoHelper.marshall(out, channelNums, String.class);
        out.putInt(reserver);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            deviceId = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            message = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, channelNums, String.class, String.class);
            // Every field is required: if the reserved int at the end is missing, getInt
            // underflows and InvalidProtocolData is thrown.
            reserver = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
