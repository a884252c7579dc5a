/*
 * Request to change a bound or unbound user identifier for an app. marshall writes appId, a
 * two-byte bindType, then key and passwd as helper-encoded strings, then seqId. unmarshall reads
 * the same sequence. bindType takes one of the UPDATE_INFO_ constants declared here.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_AppUpdateUserBindInfo implements Marshallable {
    /**
     * Values for bindType, sent as a two-byte short.
     */
    public static final short UPDATE_INFO_BIND_USER_NAME = 1;
    public static final short UPDATE_INFO_BIND_EMAIL = 2;
    public static final short UPDATE_INFO_BIND_PHONE = 3;
    public static final short UPDATE_INFO_UNBIND_EMAIL = 4;
    public static final short UPDATE_INFO_UNBIND_PHONE = 5;
    public static final int URI = 136989;
    public int appId;
    public short bindType;
    public String key;
    public String passwd;
    public int seqId;

    @Override
    public int size() {
        // 10 is appId 4 + bindType 2 + seqId 4, and the two strings add their own helper-computed
        // sizes.
        return 10 + IProtoHelper.calcMarshallSize(key) + IProtoHelper.calcMarshallSize(passwd);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putShort(bindType);
        IProtoHelper.marshall(buffer, key);
        IProtoHelper.marshall(buffer, passwd);
        // seqId follows the variable-length strings, so a reader reaches it only after consuming
        // both strings.
        buffer.putInt(seqId);

        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            bindType = buffer.getShort();
            // Strings are read with unMarshallShortString, which this class pairs with
            // IProtoHelper.marshall(buffer, String) on the writing side; the key is read before
            // passwd.
            key = IProtoHelper.unMarshallShortString(buffer);
            passwd = IProtoHelper.unMarshallShortString(buffer);
            seqId = buffer.getInt();
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
