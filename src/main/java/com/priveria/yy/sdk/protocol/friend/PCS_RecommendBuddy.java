package com.priveria.yy.sdk.protocol.friend;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Buddy recommendation. peerInfo, weight and prompt are optional trailing fields.
 */
public class PCS_RecommendBuddy implements Marshallable {
    public static final int URI = 0x7F01D;    /* appId + peerUid + peerNickName + recommendType + peerInfo + weight + prompt */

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
        // With peerInfo null, the size is 12 bytes of ints plus the two encoded strings.
        int ret = 0;
        ret += 4 + 4;
        ret += IProtoHelper.calcMarshallSize(peerNickName);
        ret += 4;
        // weight is the 1 counted with peerInfo, because marshall writes it only when peerInfo is
        // set.
        ret += (peerInfo != null ? 1 + peerInfo.size() : 0);
        ret += IProtoHelper.calcMarshallSize(prompt);

        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(appId);
        in.putInt(peerUid);
        IProtoHelper.marshall(in, peerNickName);
        in.putInt(recommendType);
        // Without peerInfo, weight is not written, and prompt follows recommendType directly.
        if (peerInfo != null) {
            peerInfo.marshall(in);
            in.put(weight);
        }
        IProtoHelper.marshall(in, prompt);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            appId = out.getInt();
            peerUid = out.getInt();
            peerNickName = IProtoHelper.unMarshallShortString(out);
            recommendType = out.getInt();
            // Each trailing field is read only if bytes remain, so shorter messages still parse.
            // Absent fields stay null or zero.
            if (out.remaining() > 0) {
                peerInfo = new AppUserInfoMap();
                peerInfo.unmarshall(out);
            }
            if (out.remaining() > 0) {
                weight = out.get();
            }
            if (out.remaining() > 0) {
                prompt = IProtoHelper.unMarshallShortString(out);
            }
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

}
