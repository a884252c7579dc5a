/*
 * Encodes and decodes a login-preparation message carrying the uid, a cookie byte array,
 * credential strings, a device id, flags, status and client version data. marshall() and
 * unmarshall() use the same field order. size() sums the fixed-width fields plus the
 * helper-computed sizes of the variable ones.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_PrepareLoginLinkd implements Marshallable {
    public static final int uri = 0x7d117;

    public int uid;				// the user account uid
    public byte[] cookie;
    public String secret;
    public String userName;
    public String deviceId;
    public int userFlag;
    public short status;
    public String passwordMd5;
    public int sdkVersion;
    public byte displayType;
    public int pbVersion;
    public short lang;

    @Override
    public int size() {
        // The fixed-width fields total 21 bytes: 4+4+2+4+1+4+2.
        int res = 4 /* uid */+ 4 /* userFlag */+ 2 /* status */+ 4 /* sdkVersion */+ 1 /* displayType */
                + 4 /* pbVersion */+ 2 /* lang */;
        res += IProtoHelper.calcMarshallSize(cookie);
        res += IProtoHelper.calcMarshallSize(secret);
        res += IProtoHelper.calcMarshallSize(userName);
        res += IProtoHelper.calcMarshallSize(deviceId);
        res += IProtoHelper.calcMarshallSize(passwordMd5);
        return res;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        IProtoHelper.marshall(out, cookie);
        IProtoHelper.marshall(out, secret);
        IProtoHelper.marshall(out, userName);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(userFlag);
        out.putShort(status);
        // passwordMd5 comes right after status. From here on, every field is one that unmarshall()
        // reads only when bytes remain.
        IProtoHelper.marshall(out, passwordMd5);
        out.putInt(sdkVersion);
        out.put(displayType);
        out.putInt(pbVersion);
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        uid = in.getInt();
        cookie = IProtoHelper.unMarshallByteArray(in);
        secret = IProtoHelper.unMarshallShortString(in);
        userName = IProtoHelper.unMarshallShortString(in);
        deviceId = IProtoHelper.unMarshallShortString(in);
        userFlag = in.getInt();
        status = in.getShort();

        // Each trailing field is read only while the buffer has bytes left. A message that ends
        // right after status still decodes, leaving passwordMd5 null and sdkVersion, displayType,
        // pbVersion and lang at zero.
        if (in.hasRemaining()) {
            passwordMd5 = IProtoHelper.unMarshallShortString(in);
        }
        if (in.hasRemaining()) {
            sdkVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            displayType = in.get();
        }
        if (in.hasRemaining()) {
            pbVersion = in.getInt();
        }
        if (in.hasRemaining()) {
            lang = in.getShort();
        }
    }

	@Override
	public String toString() {
		// secret and passwordMd5 are shown only as "***" or "null", and the cookie only by its
		// length, so their contents never appear in this text.
		return "PCS_PrepareLoginLinkd uid=" + uid + ", cookie.length="
				+ (cookie == null ? "null" : cookie.length) + ", secret="
				+ (secret == null ? "null" : "***") + ", userName="
				+ userName + ", deviceId=" + deviceId + ", userFlag="
				+ userFlag + ", status=" + status + ", passwordMd5="
				+ (passwordMd5 == null ? "null" : "***") + ", sdkVersion=" + sdkVersion + ", displayType="
				+ displayType + ", pbVersion=" + pbVersion + ", lang=" + lang;
	}
}
