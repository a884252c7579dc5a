/*
 * Chat message with URI 3360 for the multi-route path. The 4-byte route flags come first, then
 * every PCS_ChatMsg2 field, then appId, lang and prevSeq. On read, a packet may end after the base
 * fields, and each tail field is filled only where bytes remain.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRouteChatMsg extends PCS_ChatMsg2 implements Marshallable {
    public static final int URI = 3360;

    public PCS_MultiRoute mMultiRoute;
    public int appId;
    public short lang;

    public int prevSeq;

    public PCS_MultiRouteChatMsg() {
        // The flags start at zero, so these calls leave route number 0, text type IM and the
        // black-list check set, giving m_uFlags = 0x80000000.
        mMultiRoute = new PCS_MultiRoute();
        mMultiRoute.SetRouteNumber(PCS_MultiRoute.ENUM_CHAT_PROTOCOL_TCP);
        mMultiRoute.SetTextType(PCS_MultiRoute.ENUM_CHAT_TEXT_IM);
        mMultiRoute.SetBlackCheckFlag(true);

        prevSeq = -1;
    }

    public int size() {
        int len = super.size();

        // The 10 covers appId (4), lang (2) and prevSeq (4).
        return len + mMultiRoute.size() + 10;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        mMultiRoute.marshall(out);
        super.marshall(out);
        out.putInt(appId);
        out.putShort(lang);
        out.putInt(prevSeq);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mMultiRoute.unmarshall(in);
            super.unmarshall(in);
            // Each tail field is read only if enough bytes remain; a missing appId or lang keeps
            // its previous value.
            if (in.remaining() >= 4) {
                appId = in.getInt();
            }
            if (in.remaining() >= 2) {
                lang = in.getShort();
            }
            if (in.remaining() >= 4) {
                prevSeq = in.getInt();
            } else {
                // When prevSeq is absent it becomes 0, not the -1 that the constructor sets.
                prevSeq = 0;
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
