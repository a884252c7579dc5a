/*
 * Decodes the server's version-check reply: the latest version code, a minimum code, a download
 * URL, a language tag, a JSON string and a reserved int, read in that order.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PAppCheckVersionRes implements Marshallable {
    public static final int uri = 0x3F801;

    public int versionCode;
    public int minimum;

    public String url;
    public String lang;
    public String jsonData;
    /**
     * reserved is package-private, unlike the other fields, so outside this package it is only
     * visible through toString.
     */
    int reserved;

    public PAppCheckVersionRes() {
    }

    @Override
    public int size() {
        int ulen = IProtoHelper.calcMarshallSize(url);
        int alen = IProtoHelper.calcMarshallSize(lang);
        int dlen = IProtoHelper.calcMarshallSize(jsonData);
        // The 8 covers versionCode and minimum, and the trailing 4 covers the reserved int. Each
        // string adds its IProtoHelper length.
        return 8 + ulen + alen + dlen + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        // Truncated input surfaces as InvalidProtocolData.
        try {
            versionCode = in.getInt();
            minimum = in.getInt();
            // The three strings are read back to back in the short-string form. Reading one out of
            // place would misalign every later field, including the final int.
            url = IProtoHelper.unMarshallShortString(in);
            lang = IProtoHelper.unMarshallShortString(in);
            jsonData = IProtoHelper.unMarshallShortString(in);
            reserved = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PAppCheckVersionRes [versionCode=");
        sb.append(versionCode);
        sb.append(", minimum=");
        sb.append(minimum);
        sb.append(", url=");
        sb.append(url);
        sb.append(", jsonData=");
        sb.append(jsonData);
        sb.append(", reserved=");
        sb.append(reserved);
        sb.append("]");
        return sb.toString();
    }
}
