/*
 * Builds the login request sent to the LBS service. It carries app credentials, an auth type from
 * LoginLbsAuthType, a user id and token, device data, flags, a phone number and auxiliary data.
 * size, marshall and unmarshall share one rule: the uid int is on the wire only when authType is
 * COOKIE, and each of them must apply it, or every later field shifts by 4 bytes. unmarshall
 * decodes only the part up to the device name. toString hides the secret and the token contents
 * for logging.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_LoginLbs implements Marshallable {

    public static int URI = 0x7D101;
    public String appId;
    public String appSecret;
    /**
     * authType must be set before size or marshall runs. Both compare it with COOKIE, and marshall
     * calls intValue on it.
     */
    public LoginLbsAuthType authType;
    public String userId;
    public byte[] token;
    public int sdkVersion;
    public int userFlag;
    public int uid;
    public long telphone_c;
    public String dev_name;
    public String deviceId;
    public int appTestFlag;
    public short defaultLbsVersion;

    public short aux_flag;
    public String aux_data;

    @Override
    public int size() {
        int aid = IProtoHelper.calcMarshallSize(appId);
        int asid = IProtoHelper.calcMarshallSize(appSecret);
        int uidlen = IProtoHelper.calcMarshallSize(userId);
        int toklen = IProtoHelper.calcMarshallSize(token);
        int did = IProtoHelper.calcMarshallSize(deviceId);
        int uids = 0;
        if (authType == LoginLbsAuthType.COOKIE) {
            // Example: with authType COOKIE the total grows by 4 for uid. With OAUTH, uids stays 0
            // and marshall skips uid as well.
            uids = 4;
        }
        int tel = 8;
        int dname = IProtoHelper.calcMarshallSize(dev_name);
        int aut = 4;
        int lbsVer = 2;
        int auxFlag = 2;
        int auxData = IProtoHelper.calcMarshallSize(aux_data);
        // The leading 12 is the authType code, sdkVersion and userFlag. aut is appTestFlag's 4
        // bytes, and lbsVer and auxFlag are 2 bytes each.
        return 12 + aid + asid + uidlen + toklen + did + uids + tel + dname + aut + lbsVer + auxFlag + auxData;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, appId);
        IProtoHelper.marshall(out, appSecret);
        // authType goes out as its int code, which fromInt turns back into the constant when
        // decoding.
        out.putInt(authType.intValue());
        IProtoHelper.marshall(out, userId);
        IProtoHelper.marshall(out, token);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(sdkVersion);
        out.putInt(userFlag);
        // This test must mirror the COOKIE test in size. If the two disagree, the allocated length
        // and the bytes written differ by 4.
        if (authType == LoginLbsAuthType.COOKIE) {
            out.putInt(uid);
        }
        out.putLong(telphone_c);
        IProtoHelper.marshall(out, dev_name);

        // 测试用
        out.putInt(appTestFlag);
        // defaultLbsVersion, aux_flag and aux_data follow appTestFlag. They are written but not
        // read back by unmarshall.
        out.putShort(defaultLbsVersion);
        out.putShort(aux_flag);
        IProtoHelper.marshall(out, aux_data);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try {
            appId = IProtoHelper.unMarshallShortString(in);
            appSecret = IProtoHelper.unMarshallShortString(in);
            int tmp = in.getInt();
            // fromInt throws IllegalArgumentException for a code with no constant. Only
            // BufferUnderflowException is caught below, so this error escapes as
            // IllegalArgumentException rather than InvalidProtocolData.
            authType = LoginLbsAuthType.fromInt(tmp);
            userId = IProtoHelper.unMarshallShortString(in);
            token = IProtoHelper.unMarshallByteArray(in);
            deviceId = IProtoHelper.unMarshallShortString(in);
            sdkVersion = in.getInt();
            userFlag = in.getInt();
            // Same COOKIE rule as marshall: uid is read only when it is present, and otherwise
            // keeps its prior value.
            if (authType == LoginLbsAuthType.COOKIE) {
                uid = in.getInt();
            }
            // telphone_c and dev_name are optional as a pair. Any remaining bytes are assumed to
            // start with them, and the fields written after dev_name are left unread.
            if (in.remaining() > 0) {
                telphone_c = in.getLong();
                dev_name = IProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException be) {
            throw new InvalidProtocolData(be);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_LoginLbs appId=");
        sb.append(appId);
        sb.append(", appSecret=");
        // appSecret is masked as *** when set, so logs show only whether it exists.
        sb.append(appSecret == null ? "null" : "***");
        sb.append(", authType=");
        sb.append(authType);
        sb.append(", userId=");
        sb.append(userId);
        sb.append(", token=");
        // token is printed as its length only, and a null token prints "null".
        sb.append(token == null ? "null" : "<" + token.length + " bytes>");
        sb.append(", deviceId=");
        sb.append(deviceId);
        sb.append(", sdkVersion=");
        sb.append(sdkVersion);
        sb.append(", userFlag=");
        sb.append(userFlag);
        sb.append(", uid=");
        sb.append(uid);
        sb.append(", curPhone=");
        sb.append(telphone_c);
        sb.append(", curDev=");
        sb.append(dev_name);
        sb.append(", appTestFlag=");
        sb.append(appTestFlag);
        return sb.toString();
    }

}
