/*
 * Holds the server's reply to a registration. It carries the result code, the echoed device,
 * sequence and phone, the assigned uid and cookie, timing and client IP, two lists of CImLinkdInfo
 * servers, and further account and LBS data. unmarshall reads every field in order, and only the
 * final userId is optional. size and marshall cover only the part from resCode through reserver.
 */
package com.priveria.yy.sdk.proto.lbs;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class PAppUserRegisterRes implements Marshallable {

    public static final int URI = 0xbc501;
    public int resCode;
    public String deviceId;
    public int seqId;
    public long telNo;
    public int uid;
    public byte[] cookie;
    public int timestamp;
    public int appId;
    public int clientIp;
    public ArrayList<CImLinkdInfo> linkds = new ArrayList<CImLinkdInfo>();
    public String last_dev;
    public int reserver;
    public String password;
    public int appTestFlag;
    public short defaultLbsVersion;
    public HashMap<Integer, Short> defaultLbs = new HashMap<Integer, Short>();
    public String userId;
    public ArrayList<CImLinkdInfo> udpLinkds = new ArrayList<CImLinkdInfo>();

    @Override
    public int size() {
        int did = IProtoHelper.calcMarshallSize(deviceId);
        int cok = IProtoHelper.calcMarshallSize(cookie);
        int lin = IProtoHelper.calcMarshallSize(linkds);
        int ld = IProtoHelper.calcMarshallSize(last_dev);
        // 32 is resCode, seqId, uid, timestamp, appId and clientIp (six ints, 24 bytes) plus telNo
        // (8). The final 4 is reserver. Fields after reserver are not counted, which matches what
        // marshall writes.
        return 32 + did + cok + lin + ld + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        IProtoHelper.marshall(out, deviceId);
        out.putInt(seqId);
        out.putLong(telNo);
        out.putInt(uid);
        IProtoHelper.marshall(out, cookie);
        out.putInt(timestamp);
        out.putInt(appId);
        out.putInt(clientIp);
        IProtoHelper.marshall(out, linkds, CImLinkdInfo.class);
        IProtoHelper.marshall(out, last_dev);
        out.putInt(reserver);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            deviceId = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            telNo = in.getLong();
            uid = in.getInt();
            // The cookie is read as a raw byte array rather than a string, so it keeps its exact
            // bytes.
            cookie = IProtoHelper.unMarshallByteArray(in);
            timestamp = in.getInt();
            appId = in.getInt();
            clientIp = in.getInt();
            IProtoHelper.unMarshall(in, linkds, CImLinkdInfo.class);
            last_dev = IProtoHelper.unMarshallShortString(in);
            reserver = in.getInt();
            // password, appTestFlag, defaultLbsVersion, defaultLbs and udpLinkds are required. A
            // reply that ends before any direct int or short read here fails with
            // InvalidProtocolData.
            password = IProtoHelper.unMarshallShortString(in);
            appTestFlag = in.getInt();
            defaultLbsVersion = in.getShort();
            IProtoHelper.unMarshall(in, defaultLbs, Integer.class, Short.class);
            IProtoHelper.unMarshall(in, udpLinkds, CImLinkdInfo.class);
            // userId is the only optional trailing field. When no bytes are left it stays null.
            if (in.remaining() > 0) {
                userId = IProtoHelper.unMarshallShortString(in);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
