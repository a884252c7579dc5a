/*
 * Carries a device push token with its kind and app id in both directions. marshall writes uid, a
 * four-byte length, the token bytes, a two-byte type and appId. unmarshall reads the same layout
 * back and accepts a body that ends right after the type.
 */
package com.priveria.yy.sdk.protocol.push;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateDeviceTokenReq implements Marshallable {

    public int uid;
    public byte [] token;
    public short tokenType;
    public int appId;

    /**
     * Values for tokenType, which travels on the wire as a short.
     */
    public static short TOKEN_TYPE_IOS = 0;
    public static short TOKEN_TYPE_GCM = 1;
    public static short TOKEN_TYPE_MIPUSH = 2;
    public static short TOKEN_TYPE_HWPUSH = 3;

    @Override
    public int size() {
        // Fixed part is uid 4 + length prefix 4 + tokenType 2 + appId 4 = 14, so a 32-byte token
        // gives 46.
        int size = 14;
        if (token != null) {
            size += token.length;
        }
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // token must be non-null here; its length goes first as an int so the reader knows how
        // many bytes follow.
        out.putInt(token.length);
        out.put(token);
        out.putShort(tokenType);
        out.putInt(appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        int len = in.getInt();
        // Rejects a negative length or one larger than what is left before allocating, so a bad
        // prefix never sizes the array. The failure is reported as an underflow wrapped in
        // InvalidProtocolData.
        if (len < 0 || len > in.remaining()) {
            throw new InvalidProtocolData(new BufferUnderflowException());
        }
        token = new byte[len];
        in.get(token);
        tokenType = in.getShort();
        // appId may be absent from the payload
        if(in.hasRemaining()){
            // When the body ends after tokenType, appId keeps its previous value, which is 0 on a
            // fresh object.
            appId = in.getInt();
        }
    }
}
