/*
 * Tests the wire rules the LBS and linkd links rely on. A login reply is encoded and decoded in
 * memory. A real TCP channel runs the key exchange against a local socket server that answers with
 * the key reply and an encrypted login reply in one write. Two unusual pushes, a room-owner
 * broadcast and a blacklist reply with a short list, are fed to their handlers to show they are
 * decoded or dropped with no exception reaching the caller. The shared FakeLink delivers on the
 * calling thread, so a handler exception would fail the test directly.
 */
package com.priveria.yy.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priveria.duanxiu.child.outlets.YYGlobals;
import com.priveria.yy.sdk.config.SDKUserData;
import com.priveria.yy.sdk.config.YYConfig;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.module.FakeLink;
import com.priveria.yy.sdk.module.chatroom.ChatRoomShakeHands;
import com.priveria.yy.sdk.network.AbstractChannel;
import com.priveria.yy.sdk.network.ILinkHandler;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.priveria.yy.sdk.service.YYServiceBinding;
import com.priveria.yy.sdk.util.EncryptCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/** The rules the LBS and linkd links rest on: the login reply, and pushes linkd hands on. */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    @Test
    public void aLoginReplyIsReadBackWithItsRoleType() throws Exception {
        PCS_LoginLbsRes res = loginReply();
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
        // No bytes left shows unmarshall read exactly the fields that marshall wrote, the role
        // type included.
        assertEquals(0, frame.remaining());
        assertEquals(LoginResCode.SUCCESS, read.resCode);
        assertEquals(100001, read.uid);
        assertEquals("127.0.0.1", read.linkds.get(0).m_strIp);
        assertEquals(14100, read.linkds.get(0).m_vecPort.get(0).intValue());
        assertEquals("md5", read.last_passwd);
        assertEquals(SDKUserData.roletype_parent, read.roletype);
    }

    @Test
    public void aReplyThatComesInTheSameReadAsTheKeyReplyIsDelivered() throws Exception {
        // Port 0 takes a free port on the loopback address with a backlog of one; the channel
        // below connects to getLocalPort().
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    // PExchangeKey: modulus and exponent; answered on 5380 with an RC4 key for them
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] head = new byte[IProtoHelper.HEADER_LENGTH];
                    in.readFully(head);
                    // The first int of the header is the frame's total length, header included, so
                    // the buffer is sized from it and the rest is read in after the header bytes
                    // already copied.
                    ByteBuffer frame = ByteBuffer.allocate(ByteBuffer.wrap(head)
                            .order(ByteOrder.LITTLE_ENDIAN).getInt(0)).order(ByteOrder.LITTLE_ENDIAN);
                    frame.put(head);
                    in.readFully(frame.array(), head.length, frame.capacity() - head.length);
                    IProtoHelper.skipHeader(frame);
                    // The client's key request carries the RSA modulus and then the exponent as
                    // length-prefixed byte arrays; both are read as positive big integers.
                    byte[] modulus = IProtoHelper.unMarshallByteArray(frame);
                    byte[] exponent = IProtoHelper.unMarshallByteArray(frame);
                    PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                            new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
                    // A 16-byte session key is RSA-encrypted with PKCS#1 padding under the
                    // client's public key, so only the holder of the matching private key can
                    // recover it.
                    byte[] sessionKey = new byte[16];
                    Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsa.init(Cipher.ENCRYPT_MODE, key);
                    ByteBuffer keyRes = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
                    IProtoHelper.marshall(keyRes, rsa.doFinal(sessionKey));
                    keyRes.flip();
                    // RawBody copies the prepared bytes into the frame, so protoToByteBuffer only
                    // adds the header, on URI 5380.
                    ByteBuffer keyReply = IProtoHelper.protoToByteBuffer(5380, new RawBody(keyRes));

                    // the key reply and the first answer go out in one write
                    ByteBuffer answer = IProtoHelper.protoToByteBuffer(PCS_LoginLbsRes.URI, loginReply());
                    byte[] encrypted = new byte[answer.remaining()];
                    answer.get(encrypted);
                    // Everything after the key reply is encrypted with the session key, so the
                    // whole login reply frame is encrypted in place as one block.
                    new EncryptCipher(sessionKey).encrypt(encrypted);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(keyReply.array(), 0, keyReply.limit());
                    out.write(encrypted);
                    // Both frames go out in a single write, so they can arrive in one read. In
                    // that case the channel must switch to the session key and still hand on the
                    // bytes that follow the key reply.
                    s.getOutputStream().write(out.toByteArray());
                    s.getOutputStream().flush();
                    // Blocks until the client sends more or closes, which keeps the socket open
                    // while the client reads.
                    in.read();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        serving.start();

        // Counted down on data or on error, so the wait ends either way; the URI captured in
        // onData tells success apart, since after an error it stays 0.
        final CountDownLatch received = new CountDownLatch(1);
        final int[] uri = new int[1];
        AbstractChannel channel = AbstractChannel.createTCPChannel(
                new InetSocketAddress("127.0.0.1", server.getLocalPort()), null, new ILinkHandler() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onData(ByteBuffer bb) {
                        uri[0] = IProtoHelper.peekUri(bb);
                        received.countDown();
                    }

                    @Override
                    public void onError() {
                        received.countDown();
                    }
                }, new ExchangeKeyImpl());
        try {
            assertTrue(channel.connect());
            assertTrue(received.await(20, TimeUnit.SECONDS));
            assertEquals(PCS_LoginLbsRes.URI, uri[0]);
        } finally {
            // Closing the channel lets the server thread's final read return, and join waits up to
            // 5 s for that thread to end.
            channel.close();
            server.close();
            serving.join(5000);
        }
    }

    @Test
    public void theKeyExchangeOffersA2048BitModulus() throws Exception {
        // getRC4Key builds the full key request frame; after its header the first byte array is
        // the modulus, read unsigned so bitLength gives its size in bits.
        ByteBuffer request = new ExchangeKeyImpl().getRC4Key();
        IProtoHelper.skipHeader(request);
        assertEquals(2048, new BigInteger(1, IProtoHelper.unMarshallByteArray(request)).bitLength());
    }

    private static PCS_LoginLbsRes loginReply() {
        PCS_LoginLbsRes res = new PCS_LoginLbsRes();
        res.resCode = LoginResCode.SUCCESS;
        res.userId = "u100001";
        res.uid = 100001;
        res.cookie = new byte[]{1, 2, 3};
        res.appId = 1;
        return res;
    }

    /** A body already written. */
    private static final class RawBody implements Marshallable {
        private final ByteBuffer mBody;

        RawBody(ByteBuffer body) {
            mBody = body;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            // A duplicate is put so mBody's position does not move, and size() still reports the
            // whole body if it is called after marshall.
            return out.put(mBody.duplicate());
        }

        @Override
        public int size() {
            return mBody.remaining();
        }

        @Override
        public void unmarshall(ByteBuffer in) {
        }
    }

    @Test
    public void aRoomOwnerBroadcastWithASeatIsDecoded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        FakeLink link = new FakeLink();
        // as YYClient makes it, without a group event listener
        new ChatRoomShakeHands(link, new YYConfig(ctx), ctx, null, null);

        // PWeihuiServiceRoomOwnerInfoNotify: seqId, roomId, then one seat (short, uid, reserve, status)
        ByteBuffer notify = ByteBuffer.allocate(27).order(ByteOrder.LITTLE_ENDIAN);
        // 27 bytes: seqId (4), roomId (8), a seat count of 1 (4), then one seat of 2+4+4+1 bytes
        // with uid 7.
        notify.putInt(1).putLong(9).putInt(1).putShort((short) 0).putInt(7).putInt(0).put((byte) 1);
        // PChatRoomBroadcastReq: fromUid, seqId, roomId, oriUri, payload
        ByteBuffer body = ByteBuffer.allocate(22 + 27).order(ByteOrder.LITTLE_ENDIAN);
        // 22 bytes of fixed fields (4+4+8+4+2), then the notify bytes behind their 2-byte length
        // 27; oriUri is 79241 and roomId 9 matches the notify's own.
        body.putInt(7).putInt(1).putLong(9).putInt(79241).putShort((short) 27).put(notify.array());
        // decoded in the handler without throwing
        link.reply(5001, body);
    }

    @Test
    public void aBlacklistReplyWithAShortListIsDropped() throws Exception {
        // Binding provides the global LinkdManager used below, and the finally block unbinds it.
        YYServiceBinding binding = YYServiceBinding.bind();
        try {
            // PCS_GetAppBlackListRes: myUid, appId, seqId, opRes, then a list of two uids that
            // ends after the first
            ByteBuffer frame = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
            // 31 bytes: the 10-byte header, 4+4+4+1 bytes of fixed fields, a list count of 2 and
            // then only one uid, so the list ends one element short of its count.
            frame.putInt(31).putInt(521245).putShort((short) 200)
                    .putInt(1).putInt(1).putInt(5).put((byte) 0).putInt(2).putInt(7);
            frame.flip();
            // what LinkdConn does with each frame linkd pushes; the reply is dropped, not thrown
            ((LinkdManager) YYGlobals.linkd()).onData(521245, frame, true);
        } finally {
            binding.unbind();
        }
    }
}
