// Stand-in server (stubs/): the SDK's LBS and linkd sign-in servers, on this machine.
package stubserver;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.LoginResCode;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.proto.lbs.CImLinkdInfo;
import com.priveria.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.priveria.yy.sdk.proto.lbs.PAppUserRegister;
import com.priveria.yy.sdk.proto.lbs.PAppUserRegisterRes;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbs;
import com.priveria.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.priveria.yy.sdk.proto.lbs.PCheckPINCode;
import com.priveria.yy.sdk.proto.lbs.PCheckPINCodeRes;
import com.priveria.yy.sdk.proto.lbs.PLoginInfo;
import com.priveria.yy.sdk.proto.linkd.PCS_GlobalKick;
import com.priveria.yy.sdk.proto.linkd.PCS_LoginLinkdRes;
import com.priveria.yy.sdk.proto.linkd.PCS_PingImLinkd;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareLoginLinkd;
import com.priveria.yy.sdk.proto.linkd.PCS_PrepareLoginLinkdRes;
import com.priveria.yy.sdk.protocol.push.PCS_UpdateDeviceTokenReq;
import com.priveria.yy.sdk.protocol.push.PCS_UpdateDeviceTokenRes;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppGetUserInfoReq;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppGetUserInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfo;
import com.priveria.yy.sdk.protocol.userinfo.PCS_AppUpdateUserInfoRes;
import com.priveria.yy.sdk.protocol.userinfo.PUpdatePassword;
import com.priveria.yy.sdk.protocol.userinfo.PUpdatePasswordRes;
import com.priveria.yy.sdk.util.EncryptCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The LBS and linkd servers of the SDK, stood in for on 127.0.0.1: the LBS on the ports the SDK
 * uses with its LBS names (14001, 15001, 16001, and 120 where this user may bind it; stubs/hosts
 * points the names here), linkd on a port of its own that the LBS replies name.
 * <p>
 * It speaks the SDK's wire format with the project's own protocol classes: the 10-byte
 * little-endian frame, the RSA key exchange (PExchangeKey, answered on 5380 with an RC4 session
 * key encrypted with the client's public key), then RC4 both ways. It answers what the app's jobs
 * send and no more: register (temporary, phone, PIN, third-party) and LBS login (password,
 * temporary account, PIN, cookie, WeiXin/QQ) with a uid, a cookie and the linkd address; the PIN
 * request and check, and the check of an activation code (another account's invite code); linkd
 * login, ping, sleep ping and logout; the user-info update and fetch,
 * the password update and the push token upload of the logged-in account; a
 * purchase verification, always answered unpaid. A registration keeps the role sent; a new
 * WeiXin or QQ account gets a nickname as the platform's profile would give it. Accounts live
 * in memory from start to stop.
 * The PIN a phone would get by SMS is printed and kept for {@link #pinFor}; each account's invite
 * code is read by {@link #inviteCodeOf}; {@link #kick} sends a logged-in uid the kick-off that
 * its login on another device would bring.
 */
public final class SignInServer {

    static final int[] LBS_PORTS = {14001, 15001, 16001, 120};
    /** Port 120 needs the right to bind low ports; without it the SDK's other ports still answer. */
    private static final int OPTIONAL_PORT = 120;
    private static final long BIND_WAIT_MILLIS = 120000;
    /** The appId the LBS hands out; the SDK keeps only positive ones. */
    static final int APP_ID = 1;

    private static SignInServer sRunning;

    private final List<ServerSocket> mListeners = new ArrayList<ServerSocket>();
    private final List<Socket> mConns = new ArrayList<Socket>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<Integer, Account> mByUid = new HashMap<Integer, Account>();
    private final Map<String, Account> mByName = new HashMap<String, Account>();
    private final Map<Long, Account> mByPhone = new HashMap<Long, Account>();
    private final Map<String, Account> mByPlatform = new HashMap<String, Account>();
    private final Map<Long, String> mPins = new HashMap<Long, String>();
    private final Map<String, Account> mByInviteCode = new HashMap<String, Account>();
    /** The linkd link each uid last logged in on. */
    private final Map<Integer, Conn> mLinkdByUid = new HashMap<Integer, Conn>();
    private int mNextUid = 100001;
    private int mLinkdPort;

    static final class Account {
        int uid;
        String name;
        String passwdMd5;
        long phone;
        byte[] cookie;
        /** The code this account hands others to sign up with. */
        String inviteCode;
        short roletype;
        int version;
        /** The push token the account's device last uploaded. */
        String pushToken;
        final HashMap<String, String> infos = new HashMap<String, String>();
    }

    private SignInServer() {
    }

    /** Starts the servers in this JVM; does nothing when they already run. */
    public static synchronized void start() throws IOException {
        if (sRunning != null) {
            return;
        }
        SignInServer s = new SignInServer();
        try {
            s.listen();
        } catch (IOException e) {
            s.close();
            throw e;
        }
        sRunning = s;
    }

    /** Stops the servers, closes every connection and forgets the accounts. */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.close();
            sRunning = null;
        }
    }

    /** The PIN last sent "by SMS" to the phone, or null. */
    public static synchronized String pinFor(long phone) {
        if (sRunning == null) {
            return null;
        }
        synchronized (sRunning) {
            return sRunning.mPins.get(phone);
        }
    }

    /** The invite code of the account uid, or null. */
    public static synchronized String inviteCodeOf(int uid) {
        if (sRunning == null) {
            return null;
        }
        synchronized (sRunning) {
            Account a = sRunning.mByUid.get(uid);
            return a != null ? a.inviteCode : null;
        }
    }

    /**
     * Kicks uid off linkd as the server does when the account logs in on another device:
     * PCS_GlobalKick (uid, cause) on the link the uid is logged in on. False when it is on none.
     */
    public static synchronized boolean kick(final int uid, final short cause) {
        if (sRunning == null) {
            return false;
        }
        Conn c;
        synchronized (sRunning) {
            c = sRunning.mLinkdByUid.get(uid);
        }
        if (c == null || c.uid != uid) {
            return false;
        }
        try {
            c.send(PCS_GlobalKick.URI, new Bytes() {
                @Override
                void write(ByteBuffer out) {
                    out.putInt(uid);
                    out.putShort(cause);
                }
            });
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The port linkd listens on (the LBS replies name it), or 0 when stopped. */
    public static synchronized int linkdPort() {
        return sRunning != null ? sRunning.mLinkdPort : 0;
    }

    private void listen() throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        long until = System.nanoTime() + BIND_WAIT_MILLIS * 1000000L;
        for (int port : LBS_PORTS) {
            try {
                accept(bind(new InetSocketAddress(loopback, port), port == OPTIONAL_PORT ? 0 : until));
            } catch (SocketException e) {
                if (port != OPTIONAL_PORT) {
                    throw e;
                }
                System.err.println("sign-in stand-in: port " + port + " not bound: " + e.getMessage());
            }
        }
        ServerSocket linkd = bind(new InetSocketAddress(loopback, 0), 0);
        mLinkdPort = linkd.getLocalPort();
        accept(linkd);
    }

    private static ServerSocket bind(InetSocketAddress addr, long until) throws IOException {
        while (true) {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            try {
                ss.bind(addr);
                return ss;
            } catch (BindException e) {
                ss.close();
                if (until == 0 || System.nanoTime() > until) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private void accept(final ServerSocket ss) {
        synchronized (this) {
            mListeners.add(ss);
        }
        daemon("sign-in-accept-" + ss.getLocalPort(), new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = ss.accept();
                        synchronized (SignInServer.this) {
                            mConns.add(s);
                        }
                        daemon("sign-in-conn", new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        });
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private synchronized void close() {
        for (ServerSocket ss : mListeners) {
            try {
                ss.close();
            } catch (IOException e) {
            }
        }
        mListeners.clear();
        for (Socket s : mConns) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
        mConns.clear();
    }

    /* One connection: the key exchange in plain frames, then RC4 frames until it closes. */

    private final class Conn {
        final DataInputStream in;
        final OutputStream out;
        EncryptCipher cipher;
        /** The uid logged in on this link (linkd), 0 before. */
        volatile int uid;

        Conn(Socket s) throws IOException {
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
        }

        ByteBuffer readFrame() throws IOException {
            byte[] head = new byte[IProtoHelper.HEADER_LENGTH];
            in.readFully(head);
            if (cipher != null) {
                cipher.decrypt(head);
            }
            int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
            if (len < IProtoHelper.HEADER_LENGTH || len > 1 << 20) {
                throw new IOException("bad frame length " + len);
            }
            byte[] body = new byte[len - IProtoHelper.HEADER_LENGTH];
            in.readFully(body);
            if (cipher != null) {
                cipher.decrypt(body);
            }
            ByteBuffer frame = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
            frame.put(head).put(body).flip();
            return frame;
        }

        synchronized void send(int uri, Marshallable m) throws IOException {
            ByteBuffer bb = IProtoHelper.protoToByteBuffer(uri, m);
            byte[] bytes = new byte[bb.remaining()];
            bb.get(bytes);
            if (cipher != null) {
                cipher.encrypt(bytes);
            }
            out.write(bytes);
            out.flush();
        }
    }

    private void serve(Socket s) {
        try {
            Conn c = new Conn(s);
            exchangeKey(c, c.readFrame());
            while (true) {
                ByteBuffer frame = c.readFrame();
                int uri = IProtoHelper.peekUri(frame);
                IProtoHelper.skipHeader(frame);
                handle(c, uri, frame);
            }
        } catch (IOException e) {
            // the client closed the link, or stop() did
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
            synchronized (this) {
                mConns.remove(s);
            }
        }
    }

    /**
     * PExchangeKey (4356) carries the client's RSA modulus and exponent; the reply (5380) is a
     * fresh RC4 key encrypted with them. Both go unencrypted; RC4 starts after.
     */
    private void exchangeKey(Conn c, ByteBuffer frame) throws Exception {
        if (IProtoHelper.peekUri(frame) != 4356) {
            throw new IOException("expected PExchangeKey, got uri " + IProtoHelper.peekUri(frame));
        }
        IProtoHelper.skipHeader(frame);
        byte[] modulus = IProtoHelper.unMarshallByteArray(frame);
        byte[] exponent = IProtoHelper.unMarshallByteArray(frame);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
        byte[] sessionKey = new byte[16];
        mRandom.nextBytes(sessionKey);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        final byte[] encrypted = rsa.doFinal(sessionKey);
        c.send(5380, new Bytes() {
            @Override
            void write(ByteBuffer out) {
                IProtoHelper.marshall(out, encrypted);
            }
        });
        c.cipher = new EncryptCipher(sessionKey);
    }

    private void handle(Conn c, int uri, ByteBuffer body) throws Exception {
        switch (uri) {
            case 0x7D101: {
                PCS_LoginLbs req = new PCS_LoginLbs();
                req.unmarshall(body);
                c.send(PCS_LoginLbsRes.URI, loginLbs(req));
                break;
            }
            case 770817: {
                PAppUserRegister req = new PAppUserRegister();
                req.unmarshall(body);
                // PAppUserRegister.unmarshall stops after inviteCode; the fields after it follow
                req.appTestFlag = body.getInt();
                req.channel = IProtoHelper.unMarshallShortString(body);
                req.defaultLbsVersion = body.getShort();
                req.clientVersionCode = body.getInt();
                req.roletype = body.getShort();
                c.send(771329, register(req));
                break;
            }
            case 256001:
                getPin(c, body);
                break;
            case 257537: {
                PCheckPINCode req = new PCheckPINCode();
                req.unmarshall(body);
                c.send(257793, checkPin(req));
                break;
            }
            case 512279: {
                PCS_PrepareLoginLinkd req = new PCS_PrepareLoginLinkd();
                req.unmarshall(body);
                PCS_PrepareLoginLinkdRes res = new PCS_PrepareLoginLinkdRes();
                res.uid = req.uid;
                res.res = cookieOk(req.uid, req.cookie) ? LoginResCode.SUCCESS : LoginResCode.INVALID_COOKIE;
                if (res.res == LoginResCode.SUCCESS) {
                    c.uid = req.uid;
                    synchronized (this) {
                        mLinkdByUid.put(req.uid, c);
                    }
                }
                c.send(512535, res);
                break;
            }
            case 512791: {
                // the login holds when the prepare step took the cookie on this link
                PCS_LoginLinkdRes res = new PCS_LoginLinkdRes();
                res.res = (c.uid != 0 ? LoginResCode.SUCCESS : LoginResCode.INVALID_COOKIE).intValue();
                c.send(513047, res);
                break;
            }
            case 791: {
                PCS_PingImLinkd ping = new PCS_PingImLinkd();
                ping.unmarshall(body);
                c.send(791, ping);
                break;
            }
            case 11799:
                // PCS_IMSleepPingRes: no service has pushed data
                c.send(12055, new Bytes() {
                    @Override
                    void write(ByteBuffer out) {
                        IProtoHelper.marshall(out, new HashMap<Short, Short>(), Short.class);
                    }
                });
                break;
            case 4887: {
                // PCS_Logout -> PCS_LogoutRes (uid, opRes 1 when it ends this link's session)
                final int uid = body.getInt();
                final boolean ended = uid != 0 && uid == c.uid;
                if (ended) {
                    c.uid = 0;
                }
                c.send(5143, new Bytes() {
                    @Override
                    void write(ByteBuffer out) {
                        out.putInt(uid);
                        out.put((byte) (ended ? 1 : 0));
                    }
                });
                break;
            }
            case 51997: {
                PUpdatePassword req = new PUpdatePassword();
                req.unmarshall(body);
                c.send(52253, updatePassword(c.uid, req));
                break;
            }
            case 518173: {
                PCS_AppUpdateUserInfo req = new PCS_AppUpdateUserInfo();
                req.unmarshall(body);
                c.send(518429, updateUserInfo(req));
                break;
            }
            case 518685: {
                PCS_AppGetUserInfoReq req = new PCS_AppGetUserInfoReq();
                req.unmarshall(body);
                c.send(518941, getUserInfo(req));
                break;
            }
            case 782280:
                verifyPurchase(c, body);
                break;
            case 134429: {
                // PCS_UpdateDeviceTokenReq -> PCS_UpdateDeviceTokenRes (uid, opRes 0 when the
                // link's account keeps the token)
                final PCS_UpdateDeviceTokenReq req = new PCS_UpdateDeviceTokenReq();
                req.unmarshall(body);
                final boolean kept = req.uid != 0 && req.uid == c.uid;
                if (kept) {
                    synchronized (this) {
                        mByUid.get(req.uid).pushToken = new String(req.token);
                    }
                }
                c.send(PCS_UpdateDeviceTokenRes.URI, new Bytes() {
                    @Override
                    void write(ByteBuffer out) {
                        out.putInt(req.uid);
                        out.put((byte) (kept ? 0 : 1));
                    }
                });
                break;
            }
            default:
                // not a request of the app's jobs: left unanswered, as the SDK's timeouts expect
                break;
        }
    }

    /* LBS. */

    private synchronized PCS_LoginLbsRes loginLbs(PCS_LoginLbs req) {
        PCS_LoginLbsRes res = new PCS_LoginLbsRes();
        res.userId = req.userId;
        Account a = null;
        LoginResCode code = LoginResCode.SUCCESS;
        switch (req.authType) {
            case PASSWD:
            case TEMP_USER_LOGIN:
                a = byNameOrPhone(req.userId);
                if (a == null) {
                    code = LoginResCode.USER_NON_EXIST;
                } else if (a.passwdMd5 == null || req.token == null
                        || !a.passwdMd5.equalsIgnoreCase(new String(req.token))) {
                    code = LoginResCode.WRONG_PASSWORD;
                }
                break;
            case PIN_CODE:
            case PINCODE_RESET: {
                long phone = parsePhone(req.userId);
                String pin = mPins.get(phone);
                if (pin == null || req.token == null || !pin.equals(new String(req.token))) {
                    code = LoginResCode.PIN_WRONG;
                } else {
                    // the PIN proves the phone: its account, new if it has none
                    a = mByPhone.get(phone);
                    if (a == null) {
                        a = newAccount(req.userId, phone);
                    }
                    if (req.authType == LoginLbsAuthType.PINCODE_RESET) {
                        res.last_passwd = a.passwdMd5;
                    }
                }
                break;
            }
            case COOKIE:
                a = mByUid.get(req.uid);
                if (a == null || !cookieOk(req.uid, req.token)) {
                    a = null;
                    code = LoginResCode.INVALID_COOKIE;
                }
                break;
            default:
                // WeiXin, QQ and the mappings name an account made at registration
                a = byNameOrPhone(req.userId);
                if (a == null) {
                    code = LoginResCode.USER_NON_EXIST;
                }
                break;
        }
        res.resCode = code;
        if (a != null && code == LoginResCode.SUCCESS) {
            res.userId = a.name;
            res.uid = a.uid;
            res.cookie = a.cookie;
            res.timestamp = (int) (System.currentTimeMillis() / 1000);
            res.appId = APP_ID;
            res.clientIp = localIp();
            res.linkds.add(linkdInfo());
            res.roletype = a.roletype;
        }
        return res;
    }

    /**
     * Flag bit 0 registers again, bit 1 carries a PIN, bits 3 to 5 are register types 2
     * (temporary), 3 (WeiXin, code in inviteCode) and 4 (QQ). A phone that has an account and is
     * not registered again gets 409 with that account's login data.
     */
    private synchronized Marshallable register(PAppUserRegister req) {
        final PAppUserRegisterRes res = new PAppUserRegisterRes();
        res.deviceId = req.deviceId;
        res.seqId = req.seqId;
        res.telNo = req.telNo;
        res.resCode = 200;
        boolean again = (req.flag & 1) != 0;
        Account a;
        if ((req.flag & (1 << 1)) != 0) {
            String pin = mPins.get(req.telNo);
            if (pin == null || !pin.equals(req.pinCode)) {
                res.resCode = LoginResCode.PIN_WRONG.intValue();
                return registerReply(res, null);
            }
        }
        if ((req.flag & ((1 << 4) | (1 << 5))) != 0) {
            boolean weixin = (req.flag & (1 << 4)) != 0;
            String key = (weixin ? "wx:" : "qq:") + req.inviteCode;
            a = mByPlatform.get(key);
            if (a == null) {
                a = newAccount(null, 0);
                // the name the platform's profile gives: from the openid or code, else (QQ sends
                // none) the uid
                a.infos.put("nick_name", (weixin ? "微信用户" : "QQ用户")
                        + (req.inviteCode == null || req.inviteCode.isEmpty() ? a.uid : req.inviteCode));
                mByPlatform.put(key, a);
            }
        } else if (req.telNo != 0 && mByPhone.containsKey(req.telNo)) {
            a = mByPhone.get(req.telNo);
            if (!again) {
                res.resCode = 409;
            }
        } else {
            a = newAccount(req.telNo != 0 ? String.valueOf(req.telNo) : null, req.telNo);
        }
        a.roletype = req.roletype;
        putInfos(a, req.userInfos);
        res.uid = a.uid;
        res.cookie = a.cookie;
        res.timestamp = (int) (System.currentTimeMillis() / 1000);
        res.appId = APP_ID;
        res.clientIp = localIp();
        res.linkds.add(linkdInfo());
        res.reserver = a.roletype;
        return registerReply(res, a);
    }

    /** PAppUserRegisterRes writes up to reserver; the reader goes on to the fields below. */
    private static Marshallable registerReply(final PAppUserRegisterRes res, final Account a) {
        return new Bytes() {
            @Override
            void write(ByteBuffer out) {
                res.marshall(out);
                IProtoHelper.marshall(out, a != null ? a.passwdMd5 : null);
                out.putInt(0); // appTestFlag
                out.putShort((short) 0); // defaultLbsVersion
                IProtoHelper.marshall(out, new HashMap<Integer, Short>(), Short.class);
                IProtoHelper.marshall(out, new ArrayList<CImLinkdInfo>(), CImLinkdInfo.class);
                IProtoHelper.marshall(out, a != null ? a.name : null);
            }
        };
    }

    /** PGetPINCode: telNo, verStr, macAddr, lang, reqId, ... The reply is PGetPINCodeRes. */
    private void getPin(Conn c, ByteBuffer body) throws IOException {
        final long phone = body.getLong();
        IProtoHelper.unMarshallShortString(body);
        IProtoHelper.unMarshallShortString(body);
        body.getShort();
        final int reqId = body.getInt();
        final String pin = String.valueOf(1000 + mRandom.nextInt(9000));
        synchronized (this) {
            mPins.put(phone, pin);
        }
        System.out.println("sign-in stand-in: PIN for " + phone + " is " + pin);
        c.send(256257, new Bytes() {
            @Override
            void write(ByteBuffer out) {
                out.putInt(200);
                out.putLong(phone);
                out.putInt(0); // reserve
                out.putShort((short) 0); // uFlag
                IProtoHelper.marshall(out, (String) null); // inviteCode
                out.putShort((short) 0); // codeConsumCount
                IProtoHelper.marshall(out, "[DuanXiu] your code is {pin}"); // smsTemplate
                out.putShort((short) 0); // c_code
                out.putInt(reqId);
            }
        });
    }

    /**
     * A right PIN, or with an activation code (nvPinCode beside a short PIN) an account's invite
     * code, answers 200 with login data for the phone, or 409 when it has an account.
     */
    private synchronized PCheckPINCodeRes checkPin(PCheckPINCode req) {
        PCheckPINCodeRes res = new PCheckPINCodeRes();
        res.deviceId = req.deviceId;
        res.seqId = req.seqId;
        res.telNo = String.valueOf(req.telNo);
        String pin = mPins.get(req.telNo);
        boolean right;
        if (req.bitFlag == 0 && req.nvPinCode != null && !req.nvPinCode.isEmpty()) {
            right = mByInviteCode.containsKey(req.nvPinCode);
        } else {
            right = pin != null && Integer.parseInt(pin) == req.pinCode;
        }
        if (!right) {
            res.resCode = LoginResCode.PIN_WRONG.intValue();
            return res;
        }
        Account a = mByPhone.get(req.telNo);
        res.resCode = a != null ? 409 : 200;
        PLoginInfo info = new PLoginInfo();
        info.uid = a != null ? a.uid : 0;
        info.cookie = a != null ? a.cookie : newCookie();
        info.timestamp = (int) (System.currentTimeMillis() / 1000);
        info.appId = APP_ID;
        info.clientIp = localIp();
        info.linkds.add(linkdInfo());
        info.password = a != null ? a.passwdMd5 : null;
        res.loginInfo = info;
        return res;
    }

    /* linkd. */

    private synchronized boolean cookieOk(int uid, byte[] cookie) {
        Account a = mByUid.get(uid);
        return a != null && cookie != null && java.util.Arrays.equals(a.cookie, cookie);
    }

    /** Sets the password of the link's account when it has none yet or the old one matches. */
    private synchronized PUpdatePasswordRes updatePassword(int uid, PUpdatePassword req) {
        PUpdatePasswordRes res = new PUpdatePasswordRes();
        res.appId = req.appId;
        res.seqId = req.seqId;
        Account a = mByUid.get(uid);
        String old = req.oldPasswdMd5 == null ? null : new String(req.oldPasswdMd5);
        if (a == null || req.passwdMd5 == null) {
            res.resCode = LoginResCode.USER_NON_EXIST.intValue();
        } else if (a.passwdMd5 != null && !a.passwdMd5.equalsIgnoreCase(old)) {
            res.resCode = LoginResCode.WRONG_PASSWORD.intValue();
        } else {
            a.passwdMd5 = new String(req.passwdMd5);
            res.resCode = 200;
        }
        return res;
    }

    private synchronized PCS_AppUpdateUserInfoRes updateUserInfo(PCS_AppUpdateUserInfo req) {
        PCS_AppUpdateUserInfoRes res = new PCS_AppUpdateUserInfoRes();
        res.appId = req.appId;
        res.uid = req.uid;
        res.seqId = req.seqId;
        Account a = mByUid.get(req.uid);
        if (a == null) {
            res.opRes = 1;
        } else {
            putInfos(a, req.uinfos);
            res.version = ++a.version;
            res.opRes = 0;
        }
        return res;
    }

    /** Each known uid with the asked columns it has; user_name and telphone come from the account. */
    private synchronized PCS_AppGetUserInfoRes getUserInfo(PCS_AppGetUserInfoReq req) {
        PCS_AppGetUserInfoRes res = new PCS_AppGetUserInfoRes();
        res.myUid = req.myUid;
        res.appId = req.appId;
        res.seqId = req.seqId;
        for (Integer uid : req.uids) {
            Account a = mByUid.get(uid);
            if (a == null) {
                continue;
            }
            HashMap<String, String> all = new HashMap<String, String>(a.infos);
            all.put("user_name", a.name);
            if (a.phone != 0) {
                all.put("telphone", String.valueOf(a.phone));
                all.put("current_phone", String.valueOf(a.phone));
            }
            AppUserInfoMap m = new AppUserInfoMap();
            m.version = a.version;
            for (String col : req.userInfoColumns) {
                if (all.get(col) != null) {
                    m.infos.put(col, all.get(col));
                }
            }
            res.userInfos.put(uid, m);
        }
        return res;
    }

    /**
     * PCS_VerifyPurchase: uid, appid, seqid, version, platform, timestamp, order id. The reply
     * (PCS_VerifyPurchaseRes) is always 400: this stand-in never takes a payment.
     */
    private void verifyPurchase(Conn c, ByteBuffer body) throws IOException {
        final int uid = body.getInt();
        final int appId = body.getInt();
        final int seqId = body.getInt();
        body.getShort();
        body.getShort();
        body.getInt();
        final long orderId = body.getLong();
        c.send(782536, new Bytes() {
            @Override
            void write(ByteBuffer out) {
                out.putInt(uid);
                out.putInt(appId);
                out.putInt(seqId);
                out.putLong(orderId);
                out.putShort((short) 400);
                out.putShort((short) 0);
                out.putInt(0);
                IProtoHelper.marshall(out, (String) null);
            }
        });
    }

    /* Accounts. */

    private static void putInfos(Account a, Map<String, String> infos) {
        if (infos != null) {
            a.infos.putAll(infos);
        }
    }

    private Account newAccount(String name, long phone) {
        Account a = new Account();
        a.uid = mNextUid++;
        a.name = name != null ? name : "u" + a.uid;
        a.phone = phone;
        a.cookie = newCookie();
        a.inviteCode = Integer.toString(a.uid, 36).toUpperCase();
        mByUid.put(a.uid, a);
        mByInviteCode.put(a.inviteCode, a);
        mByName.put(a.name, a);
        if (phone != 0) {
            mByPhone.put(phone, a);
        }
        return a;
    }

    private Account byNameOrPhone(String userId) {
        if (userId == null) {
            return null;
        }
        Account a = mByName.get(userId);
        return a != null ? a : mByPhone.get(parsePhone(userId));
    }

    private static long parsePhone(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private byte[] newCookie() {
        byte[] cookie = new byte[16];
        mRandom.nextBytes(cookie);
        return cookie;
    }

    private CImLinkdInfo linkdInfo() {
        CImLinkdInfo info = new CImLinkdInfo();
        info.m_strIp = "127.0.0.1";
        info.m_vecPort.add((short) mLinkdPort);
        return info;
    }

    /** 127.0.0.1 as the SDK keeps IPs: the first octet in the low byte. */
    private static int localIp() {
        return 0x0100007F;
    }

    /** A reply body written field by field, for replies whose class cannot marshall itself. */
    private abstract static class Bytes implements Marshallable {
        private byte[] mBytes;

        abstract void write(ByteBuffer out);

        private byte[] bytes() {
            if (mBytes == null) {
                ByteBuffer bb = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
                write(bb);
                mBytes = new byte[bb.position()];
                bb.flip();
                bb.get(mBytes);
            }
            return mBytes;
        }

        @Override
        public int size() {
            return bytes().length;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            return out.put(bytes());
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            throw new UnsupportedOperationException();
        }
    }
}
