/*
 * Multi-route reply with URI 3616. On the wire come the route flags, then the uid and sequence id
 * of PCS_ChatMsgRes2, then length-prefixed text, appId and one sendAck byte. The constructor sets
 * the same default route flags as PCS_MultiRouteChatMsg. size adds 4 for the flags, the text's
 * helper size, 4 for appId and 1 for sendAck to the base 8.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRouteChatMsgRes extends PCS_ChatMsgRes2 implements Marshallable {
    public static final int URI = 3616;

    public PCS_MultiRoute mMultiRoute;
    public byte[] text;
    public int appId;

    public byte sendAck;
    public static final byte CHAT_MSG_RES_VERSION_0 = (byte) 0;

    public static final byte CHAT_MSG_RES_VERSION_1 = (byte) 1;
    public static final byte SEND_ACK_SUCCESS = (byte) 0;
    public static final byte SEND_ACK_NOT_FRIEND = (byte) 1;
    public static final byte SEND_ACK_BLACKLIST = (byte) 2;

    // the version is kept in the top two bits of sendAck
    public void set1On1ChatMsgResVersion(byte version) {
        // The lower six bits keep the ack code and the version goes above them. For example,
        // sendAck 2 with version 1 gives (2 & 0x3f) | 0x40 = 0x42. Versions above 3 shift past the
        // byte and are cut off by the cast.
        sendAck = (byte) ((sendAck & 0x3f) | (version << 6));
    }

    public PCS_MultiRouteChatMsgRes() {
        mMultiRoute = new PCS_MultiRoute();
        mMultiRoute.SetRouteNumber(PCS_MultiRoute.ENUM_CHAT_PROTOCOL_TCP);
        mMultiRoute.SetTextType(PCS_MultiRoute.ENUM_CHAT_TEXT_IM);
        mMultiRoute.SetBlackCheckFlag(true);
    }

    @Override
    public int size() {

        int len = super.size();

        return len + mMultiRoute.size() + IProtoHelper.calcMarshallSize(text) + 4 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        mMultiRoute.marshall(out);
        super.marshall(out);
        IProtoHelper.marshall(out, text);
        out.putInt(appId);
        out.put(sendAck);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mMultiRoute.unmarshall(in);
            super.unmarshall(in);
            text = IProtoHelper.unMarshallByteArray(in);
            // appId and sendAck are optional on read; when they are absent they keep whatever
            // values the object already had.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }
            if (in.remaining() >= 1) {
                sendAck = in.get();
            }

        } catch (BufferUnderflowException e) {

            // Unlike the other readers, this catch does not print the stack trace before
            // rethrowing.
            throw new InvalidProtocolData(e);
        }
    }

}
