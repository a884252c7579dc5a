package com.priveria.yy.sdk.protocol;

import static org.junit.Assert.assertEquals;

import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbsRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** The rules the LBS and linkd links rest on: the login reply. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    @Test
    public void aLoginReplyIsReadBackWithItsRoleType() throws Exception {
        PCS_LoginLbsRes res = new PCS_LoginLbsRes();
        res.resCode = LoginResCode.SUCCESS;
        res.userId = "u100001";
        res.uid = 100001;
        res.cookie = new byte[]{1, 2, 3};
        res.appId = 1;
        CImLinkdInfo linkd = new CImLinkdInfo();
        linkd.m_strIp = "127.0.0.1";
        linkd.m_vecPort.add((short) 14100);
        res.linkds.add(linkd);
        res.last_passwd = "md5";
        res.roletype = (short) SDKUserData.roletype_parent;

        ByteBuffer frame = IProtoHelper.protoToByteBuffer(PCS_LoginLbsRes.URI, res);
        assertEquals(frame.limit(), IProtoHelper.peekLength(frame));
        IProtoHelper.skipHeader(frame);
        PCS_LoginLbsRes read = new PCS_LoginLbsRes();
        read.unmarshall(frame);
        assertEquals(0, frame.remaining());
        assertEquals(LoginResCode.SUCCESS, read.resCode);
        assertEquals(100001, read.uid);
        assertEquals("127.0.0.1", read.linkds.get(0).m_strIp);
        assertEquals(14100, read.linkds.get(0).m_vecPort.get(0).intValue());
        assertEquals("md5", read.last_passwd);
        assertEquals(SDKUserData.roletype_parent, read.roletype);
    }
}
