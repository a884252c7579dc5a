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
        // 32 fixed bytes: resCode, seqId, uid, timestamp, appId and clientIp at 4 each, plus telNo
        // at 8. The final 4 is reserver. Both size and marshall end at reserver.
        return 32 + did + cok + lin + ld + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        in.putInt(resCode);
        IProtoHelper.marshall(in, deviceId);
        in.putInt(seqId);
        in.putLong(telNo);
        in.putInt(uid);
        IProtoHelper.marshall(in, cookie);
        in.putInt(timestamp);
        in.putInt(appId);
        in.putInt(clientIp);
        IProtoHelper.marshall(in, linkds, CImLinkdInfo.class);
        IProtoHelper.marshall(in, last_dev);
        in.putInt(reserver);
        return in;
    }

    @Override
    public void unmarshall(ByteBuffer out) throws InvalidProtocolData {
        try {
            // Reading goes on past reserver. password, appTestFlag, defaultLbsVersion, defaultLbs
            // and udpLinkds are required, and a buffer that runs short there throws
            // InvalidProtocolData. Only userId may be absent.
            resCode = out.getInt();
            deviceId = IProtoHelper.unMarshallShortString(out);
            seqId = out.getInt();
            telNo = out.getLong();
            uid = out.getInt();
            cookie = IProtoHelper.unMarshallByteArray(out);
            timestamp = out.getInt();
            appId = out.getInt();
            clientIp = out.getInt();
            IProtoHelper.unMarshall(out, linkds, CImLinkdInfo.class);
            last_dev = IProtoHelper.unMarshallShortString(out);
            reserver = out.getInt();
            password = IProtoHelper.unMarshallShortString(out);
            appTestFlag = out.getInt();
            defaultLbsVersion = out.getShort();
            // defaultLbs is read as Integer keys mapped to Short values.
            IProtoHelper.unMarshall(out, defaultLbs, Integer.class, Short.class);
            IProtoHelper.unMarshall(out, udpLinkds, CImLinkdInfo.class);
            if (out.remaining() > 0) {
                userId = IProtoHelper.unMarshallShortString(out);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
