/*
 * Decodes the reply to an audio auth code request: a result code, an app id, a phone string, a
 * sequence id and an int pin code, read in that order. It is receive-only, so size and marshall
 * throw UnsupportedOperationException.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AudioAuthCodeRes implements Marshallable {

    public static final int URI = 0xBEB01;
    public int resCode;
    public int appId;
    public String phone;
    public int seqId;
    public int pinCode;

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
        try {
            resCode = in.getInt();
            appId = in.getInt();
            phone = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            // The pin code arrives as a 4-byte int, not a string, so any leading zeros are not
            // preserved.
            pinCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
