/*
 * Encodes a buddy recommendation whose tail is optional. appId, peerUid, nickname and
 * recommendType are always present. peerInfo with its weight byte, then prompt, are decoded only
 * while bytes remain in the buffer. marshall writes peerInfo and weight as a pair only when
 * peerInfo is set, and size counts them under the same condition.
 */
package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_RecommendBuddy implements Marshallable {
    public static final int URI = 0x7F01D;    /* appId + peerUid + peerNickName + recommendType + peerInfo + weight + prompt */

    /**
     * Known recommendType values; the codec writes recommendType as a plain int and never checks
     * it against these constants.
     */
    public static final int ENUM_RECOM_BOTH_CONTACT = 1; /* 通讯录双向好友*/
    public static final int ENUM_RECOM_PHONE_CONTACT = 3;/* 手机通讯录好友*/
    public static final int ENUM_RECOM_HAVE_BUDDY_IN_COMMON = 6;/* 共同群关系*/

    public static final int ENUM_RECOM_INVITOR = 7;   /* 邀请人*/

    public int appId;
    public int peerUid;
    public String peerNickName;
    public int recommendType;
    public AppUserInfoMap peerInfo;
    public byte weight;
    public String prompt;

    @Override
    public int size() {
        int ret = 0;
        ret += 4 + 4;
        ret += IProtoHelper.calcMarshallSize(peerNickName);
        ret += 4;
        // peerInfo and weight are counted together: a non-null peerInfo adds its own size plus one
        // weight byte, and a null one adds nothing, so the total is then 4 + 4 + name + 4 +
        // prompt.
        ret += (peerInfo != null ? 1 + peerInfo.size() : 0);
        ret += IProtoHelper.calcMarshallSize(prompt);

        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(peerUid);
        IProtoHelper.marshall(out, peerNickName);
        out.putInt(recommendType);
        // weight is written only alongside peerInfo, so a weight set without peerInfo is not
        // encoded.
        if (peerInfo != null) {
            peerInfo.marshall(out);
            out.put(weight);
        }
        IProtoHelper.marshall(out, prompt);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            peerUid = in.getInt();
            peerNickName = IProtoHelper.unMarshallShortString(in);
            recommendType = in.getInt();
            // Each trailing field is read only if bytes remain, so a record that stops after
            // recommendType leaves peerInfo and prompt null and weight at its prior value.
            if (in.remaining() > 0) {
                peerInfo = new AppUserInfoMap();
                peerInfo.unmarshall(in);
            }
            // weight is checked only after the peerInfo step, matching marshall, which writes it
            // right after peerInfo.
            if (in.remaining() > 0) {
                weight = in.get();
            }
            if (in.remaining() > 0) {
                prompt = IProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
