/*
 * Builds a user registration request carrying the device, phone number, app credentials, device
 * name, flags, a pin code, a string map, an invite code, a channel, the LBS version, the client
 * version and a role. It can also decode the leading part of such a request. marshall writes the
 * fields in a fixed order that size mirrors term by term. unmarshall reads the same order but
 * treats the fields after flag as optional, stopping when the buffer runs out. The constants give
 * callers registration types, flag bits and key names.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PAppUserRegister implements Marshallable {
    public static final int URI = 0xBC301;

    public String deviceId;
    public int seqId;
    /**
     * telNo is a long and goes on the wire as 8 bytes.
     */
    public long telNo;
    public short lang;
    public String appId;
    public String appSecret;
    public String dev_name;
    public int flag;
    public String pinCode;
    public HashMap<String, String> userInfos = new HashMap<String, String>();
    public String inviteCode;
    public int appTestFlag;
    public String channel;
    public short defaultLbsVersion;
    public int clientVersionCode;
    public short roletype;

    /**
     * The REGISTER_TYPE_* values are plain counters from 1 to 4. The FLAG_* values below are
     * instead single distinct bits, so flag can hold several of them ORed together.
     */
    public static final int REGISTER_TYPE_TEMP = 2;
    public static final int REGISTER_TYPE_WEIXIN = 3;
    public static final int REGISTER_TYPE_QQ = 4;

    public static final int REGISTER_TYPE_SMS = 1;
    public static final String REGISTER_QQ_PARAM_KEY_ACCESSTOKEN = "access_token";
    public static final String REGISTER_QQ_PARAM_KEY_EXPIRES_IN = "expires_in";
    public static final String REGISTER_QQ_PARAM_KEY_OPENID = "openid";

    /** regular registration */
    public static final int FLAG_NONE = 0x00;
    /** register again */
    public static final int FLAG_REGISTER_AGAIN = 0x01;
    /** verify with pin code */
    public static final int FLAG_PIN_CODE = 0x02;
    /** register with temp account */
    public static final int FLAG_REGISTER_TEMP_ACCOUNT = 0x08;
    /** register with weixin account */
    public static final int FLAG_REGISTER_WEIXIN_ACCOUNT = 0x10;
    /** register with qq account */
    public static final int FLAG_REGISTER_QQ_ACCOUNT = 0x20;

    public PAppUserRegister() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("deviceId=");
        sb.append(deviceId);
        sb.append(", seqId=");
        // seqId is shown unsigned, so -1 prints as 4294967295.
        sb.append(seqId & 0xFFFFFFFFL);
        sb.append(", telNo=");
        sb.append(telNo);
        sb.append(", lang=");
        sb.append(lang);
        sb.append(", appId=");
        sb.append(appId);
        sb.append(", appSecret=");
        sb.append(appSecret);
        sb.append(", devname=");
        sb.append(dev_name);
        sb.append(", flag=");
        sb.append(flag);
        sb.append(", pinCode=");
        sb.append(pinCode);
        sb.append(", userInfos:");
        sb.append(userInfos);
        sb.append(",inviteCode:");
        sb.append(inviteCode);
        sb.append(",appTestFlag:");
        sb.append(appTestFlag);
        sb.append(",channel:");
        sb.append(channel);

        return sb.toString();
    }

    @Override
    public int size() {
        int did = IProtoHelper.calcMarshallSize(deviceId);
        int aid = IProtoHelper.calcMarshallSize(appId);
        int asid = IProtoHelper.calcMarshallSize(appSecret);
        int dname = IProtoHelper.calcMarshallSize(dev_name);
        int pcode = IProtoHelper.calcMarshallSize(pinCode);
        int userinfoLen = IProtoHelper.calcMarshallSize(userInfos);
        int inviteCodeLen = IProtoHelper.calcMarshallSize(inviteCode);
        int channelLen = IProtoHelper.calcMarshallSize(channel);
        // The fixed 18 is seqId (4), telNo (8), lang (2) and flag (4). The later 4 is appTestFlag,
        // and the final 2, 4 and 2 are defaultLbsVersion, clientVersionCode and roletype.
        return did + 18 + aid + asid + dname + pcode + userinfoLen + inviteCodeLen + 4 + channelLen + 2 + 4 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Moving any step changes the layout that size counts and unmarshall reads. For example,
        // roletype must stay the last 2 bytes.
        IProtoHelper.marshall(out, deviceId);
        out.putInt(seqId);
        out.putLong(telNo);
        out.putShort(lang);
        IProtoHelper.marshall(out, appId);
        IProtoHelper.marshall(out, appSecret);
        IProtoHelper.marshall(out, dev_name);
        out.putInt(flag);
        IProtoHelper.marshall(out, pinCode);
        IProtoHelper.marshall(out, userInfos, String.class);
        IProtoHelper.marshall(out, inviteCode);
        out.putInt(appTestFlag);
        IProtoHelper.marshall(out, channel);
        out.putShort(defaultLbsVersion);
        out.putInt(clientVersionCode);
        out.putShort(roletype);//角色ID
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            deviceId = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            telNo = in.getLong();
            lang = in.getShort();
            appId = IProtoHelper.unMarshallShortString(in);
            appSecret = IProtoHelper.unMarshallShortString(in);
            dev_name = IProtoHelper.unMarshallShortString(in);
            flag = in.getInt();
            // Everything up to flag is required. Each later field is read only if bytes remain, so
            // a buffer that ends right after flag leaves pinCode and inviteCode null and userInfos
            // untouched.
            if (in.remaining() > 0) {
                pinCode = IProtoHelper.unMarshallShortString(in);
            }
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, userInfos, String.class, String.class);
            }
            // Fields written after inviteCode (appTestFlag, channel, defaultLbsVersion,
            // clientVersionCode and roletype) are never decoded here, so they keep whatever values
            // the object already held.
            if (in.remaining() > 0) {
                inviteCode = IProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException e) {
            // A required int, long or short read past the end throws BufferUnderflowException,
            // which is rethrown as the protocol's own InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
}
