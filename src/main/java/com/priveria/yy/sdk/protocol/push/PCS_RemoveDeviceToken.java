/*
 * Builds the request that removes a device's push token: marshall writes a fixed eight-byte body,
 * and the class is only ever encoded, since unmarshall throws.
 */
package com.priveria.yy.sdk.protocol.push;

import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_RemoveDeviceToken implements Marshallable {

    public int appId;
    public int uid;

    /**
     * Two four-byte ints, matching what marshall writes.
     */
    private static final int SIZE = 8;

    public static final int URI = 138269;

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // uid goes first on the wire even though appId is declared first, so any reader must take
        // uid before appId.
        out.putInt(uid);
        out.putInt(appId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

}
