/*
 * Builds a version-check request from the app's language, OS type, channel, language code, app id,
 * user id and version, and writes it in a fixed binary order. Callers fill the public fields or
 * setters before marshall. size must match marshall so the buffer is allocated at the right
 * length. The decode side does nothing, so this type is only sent.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PAppCheckVersion implements Marshallable {
    public static final int URI = 0x3F701;
    public int appid;
    public int uid;
    public int versionCode;
    public String versionName;
    public String lang;
    public int osType = 2;
    public String channel;
    public short language;

    @Override
    public int size() {
        int alen = IProtoHelper.calcMarshallSize(lang);
        int blen = IProtoHelper.calcMarshallSize(channel);
        int dlen = IProtoHelper.calcMarshallSize(versionName);
        // The fixed part is osType (4), language (2) and appid, uid and versionCode (4 + 8, three
        // ints). The three strings add their IProtoHelper-computed lengths.
        return alen + 4 + blen + 2 + 4 + 8 + dlen;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // This order is the wire layout and differs from the order the fields are declared in.
        // Moving a step changes what the receiver reads.
        IProtoHelper.marshall(out, lang);
        out.putInt(osType);
        IProtoHelper.marshall(out, channel);
        out.putShort(language);
        out.putInt(appid);
        out.putInt(uid);
        out.putInt(versionCode);
        IProtoHelper.marshall(out, versionName);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PAppCheckVersion [lang=");
        sb.append(lang);
        sb.append(", osType=");
        sb.append(osType);
        sb.append(", channel=");
        sb.append(channel);
        sb.append(", language=");
        sb.append(language);
        sb.append(", appid=");
        sb.append(appid);
        sb.append(", uid=");
        // uid is shown unsigned, so an int of -1 prints as 4294967295.
        sb.append(uid & 0xFFFFFFFFL);
        sb.append(", verCode:");
        sb.append(versionCode);
        sb.append(", verName:");
        sb.append(versionName);
        sb.append("]");
        return sb.toString();
    }

}
