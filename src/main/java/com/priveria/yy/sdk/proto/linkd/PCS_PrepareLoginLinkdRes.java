/*
 * Carries the uid and a login result code as two 4-byte ints, 8 bytes in all; the code is
 * converted to and from its int form through LoginResCode.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PrepareLoginLinkdRes implements Marshallable {
    public static final int uri = 0x7d217;

    public int uid;				// the user account uid
    public LoginResCode res;

    private static final int SIZE = 4 + 4;
    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        // res must be set before marshalling, because a null res makes intValue() throw
        // NullPointerException.
        out.putInt(res.intValue());
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        res = LoginResCode.fromInt(in.getInt());
    }

    @Override
    public String toString() {
        return "PCS_PrepareLoginLinkdRes uid=" + (0xFFFFFFFFL & uid) + ", res=" + res;
    }
}
