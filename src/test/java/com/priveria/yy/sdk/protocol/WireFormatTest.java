package com.priveria.yy.sdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.priveria.yy.sdk.util.EncryptCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/** The rules the LBS and linkd links rest on: the key exchange, RC4 after it, the login reply. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    @Test
    public void theKeyExchangeHandsOverAnRc4KeyThatBothSidesUse() throws Exception {
        ExchangeKeyImpl client = new ExchangeKeyImpl();
        ByteBuffer request = client.getRC4Key();
        assertEquals(PExchangeKey.URI, IProtoHelper.peekUri(request));
        assertEquals(request.limit(), IProtoHelper.peekLength(request));

        // the server's side: encrypt a session key with the public key the client sent
        IProtoHelper.skipHeader(request);
        BigInteger n = new BigInteger(1, IProtoHelper.unMarshallByteArray(request));
        BigInteger e = new BigInteger(1, IProtoHelper.unMarshallByteArray(request));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE,
                KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e)));
        byte[] sessionKey = "0123456789abcdef".getBytes();
        byte[] encrypted = rsa.doFinal(sessionKey);
        // the reply arrives in a plain (big-endian) buffer, as the channel reads it
        ByteBuffer reply = ByteBuffer.allocate(10 + 2 + encrypted.length);
        reply.order(ByteOrder.LITTLE_ENDIAN).putInt(reply.capacity()).putInt(5380).putShort((short) 200)
                .putShort((short) encrypted.length).put(encrypted).flip();
        reply.order(ByteOrder.BIG_ENDIAN);
        assertTrue(client.readRC4Key(reply));

        EncryptCipher server = new EncryptCipher(sessionKey);
        byte[] frame = IProtoHelper.protoToByteBuffer(0x7D101, new CImLinkdInfo()).array();
        for (int i = 0; i < 2; i++) {
            ByteBuffer sent = client.encrypt(ByteBuffer.wrap(frame.clone()));
            byte[] onWire = new byte[sent.remaining()];
            sent.get(onWire);
            server.decrypt(onWire);
            assertArrayEquals(frame, onWire);

            byte[] back = frame.clone();
            server.encrypt(back);
            ByteBuffer received = ByteBuffer.wrap(back);
            assertTrue(client.decrypt(received));
            byte[] plain = new byte[received.remaining()];
            received.get(plain);
            assertArrayEquals(frame, plain);
        }
    }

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
