/*
 * Runs one non-blocking TCP link through NIORunner. connect() opens the socket and registers for
 * OP_CONNECT, onConnected() finishes the connect, and each onRead() feeds the bytes into a state
 * machine driven by mStatus. With a proxy, the link first goes through the SOCKS5 method exchange,
 * optional username/password auth and CONNECT. Then, if a key handler exists, it sends an RC4 key
 * and waits for the reply. Only after that does it report onConnected to the link handler and
 * split the decrypted input into length-prefixed frames. A timer on the daemon handler calls
 * onError if the connect is not finished within kConnTimeout ms, and every failure ends in
 * onError(), which closes the socket and notifies the link handler.
 */
package com.priveria.yy.sdk.network;

import android.os.Handler;
import android.os.SystemClock;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.network.socks5.CSOCK_AuthRequest;
import com.priveria.yy.sdk.network.socks5.CSOCK_AuthResponse;
import com.priveria.yy.sdk.network.socks5.CSOCK_ConnectRequest;
import com.priveria.yy.sdk.network.socks5.CSOCK_ConnectResponse;
import com.priveria.yy.sdk.network.socks5.CSOCK_ExchangeCmdRequest;
import com.priveria.yy.sdk.network.socks5.CSOCK_ExchangeCmdResponse;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.NoConnectionPendingException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class TCPChannel extends AbstractChannel  implements NIORunnable{
    private SocketChannel   mChannel;
    /**
     * One read buffer reused for every read; each doRead branch except the invalid-state one
     * clears it after copying the bytes out.
     */
    private ByteBuffer      mReadBuf = ByteBuffer.allocate(MAX_PKT_SIZE);
    /**
     * Holds one of the STATUS_ constants, or 0 before connect(); doRead chooses how to treat
     * incoming bytes by this value.
     */
    private int             mStatus = 0;
    private Handler mHandler;

    /**
     * Posted by startConnectTimer; unless stopConnectTimer removes it first, it fires after
     * kConnTimeout ms and gives up on the connect through onError.
     */
    private Runnable mConnectTimeTask = new Runnable() {
        @Override
        public void run() {
            YYDebug.logfile("yysdk-network", "TCP connecting timeout " + mSockAddr);
            onError();
        }
    };

    public TCPChannel(InetSocketAddress addr, ProxyInfo proxyInfo, ILinkHandler linkHandler, IExchangeKeyHandler exchangeKeyHandler) {
        super(addr, proxyInfo, linkHandler, exchangeKeyHandler);
        // Timeouts in milliseconds: postDelayed and setSoTimeout both take milliseconds.
        kConnTimeout = YYTimeouts.TCP_CONN_TIMEOUT;
        kReadTimeout = YYTimeouts.IP_READ_TIMEOUT;
    }

    public TCPChannel(InetSocketAddress addr, ProxyInfo proxyInfo, ILinkHandler linkHandler, IExchangeKeyHandler exchangeKeyHandler, int connTimeout, int readTimeout) {
        super(addr, proxyInfo, linkHandler, exchangeKeyHandler);
        kConnTimeout = connTimeout;
        kReadTimeout = readTimeout;
    }

    /**
     * The daemon handler is fetched lazily on first use, so stopConnectTimer does nothing if no
     * timer was ever started.
     */
    private void startConnectTimer() {
        if (mHandler == null) {
            mHandler = Daemon.handler();
        }
        mHandler.postDelayed(mConnectTimeTask, kConnTimeout);
    }

    private void stopConnectTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mConnectTimeTask);
        }
    }
    /**
     * Returns true once the non-blocking connect has started, not when it completes. Returns false
     * if socket setup threw; by then onError has already closed the channel and notified the link
     * handler.
     */
    @Override
    public boolean connect() {
        InetSocketAddress s = null;
        LinkdDebug.write(TAG,"[TcpChannel]connect");
        // Through a proxy the socket dials the proxy address, while mSockAddr stays the real
        // target that is later sent in the SOCKS CONNECT request.
        if (mProxyInfo != null) {
            s = mProxyInfo.getSocketAddress();
            Log.i("yysdk-network", "TCP Connecting to: " + mSockAddr.toString() + " byProxy: " + s.toString()
                + " connId = " + mConnId);
        } else {
            s = mSockAddr;
            Log.i("yysdk-network", "TCP Connecting to: " + mSockAddr.toString() + " connId = " + mConnId);
        }
        // The timer is started before the socket is opened, so the whole attempt counts, including
        // the wait for OP_CONNECT readiness.
        startConnectTimer();
        final long startTime = SystemClock.elapsedRealtime();
        try {
            mChannel = SocketChannel.open();
            mChannel.configureBlocking(false);
            mChannel.socket().setSoTimeout(kReadTimeout);
            mChannel.connect(s);
            mStatus = STATUS_Connecting;
            NIORunner.getInstance().add(this, SelectionKey.OP_CONNECT);
            LinkdDebug.write(TAG,"[TcpChannel]NIORunner.add");
            return true;
        } catch (Exception e) {
            final int useTime = (int)(SystemClock.elapsedRealtime() - startTime);
            Log.e("yysdk-network", "TCP Connect to " + mSockAddr.toString() + " Failed, time use " + useTime);
            stopConnectTimer();
            onError();
        }catch (java.lang.AssertionError e) {
            final int useTime = (int)(SystemClock.elapsedRealtime() - startTime);
            Log.e("yysdk-network", "TCP Connect to " + mSockAddr.toString() + " Failed, time use " + useTime);
            stopConnectTimer();
            onError();
        }
        return false;
    }

    @Override
    public boolean onConnected() {
        try {
            if(!mChannel.isConnectionPending()) {
                Log.e("yysdk-network", "TCP is not in connection pending state.");
                stopConnectTimer();
                onError();
            } else if(!mChannel.finishConnect()) {
                Log.e("yysdk-network", "TCP still connecting..." + mSockAddr.toString() + " connId = " + mConnId);
            } else {
                Log.i("yysdk-network", "TCP Connected to: " + mSockAddr.toString() + " connId = " + mConnId);
                stopConnectTimer();
                if (mProxyInfo != null) {
                    // The status is set before the request goes out so that the proxy's reply is
                    // routed to recvSocksExchange.
                    mStatus = STATUS_SocksConnecting;
                    sendSocksExchange();
                    return true;
                } else {
                    if (mExchangeKeyHandler != null) {
                        ByteBuffer rc4Key = mExchangeKeyHandler.getRC4Key();
                        if (rc4Key != null) {
                            // The status is set before sending so that the server's reply lands in
                            // onExchangeKey. doSend also passes this key through
                            // mExchangeKeyHandler.encrypt, like any other buffer.
                            mStatus = STATUS_ExchangeKeyWaiting;
                            doSend(rc4Key);
                        } else {
                            Log.e("yysdk-network", "getRC4Key failed connId = " + mConnId);
                            onError();
                            return false;
                        }
                    }
                    else {
                        mStatus = STATUS_Connected;
                        if (mLinkHandler != null) {
                            mLinkHandler.onConnected();
                        }
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e("yysdk-network", "onConnected exception  connId = " + mConnId, e);
            stopConnectTimer();
            onError();
        }catch (NoConnectionPendingException ex){
            Log.e("yysdk-network", "onConnected exception  connId = " + mConnId,ex);
            stopConnectTimer();
            onError();
        }catch (NullPointerException npe){
            Log.e("yysdk-network", "onConnected exception  connId = " + mConnId,npe);
            stopConnectTimer();
            onError();
        }
        return false;
    }

    @Override
    public void onRead() {
        if (mChannel == null) {
            Log.e("yysdk-network", "trying to read null channel " + mSockAddr + " connId = " + mConnId);
            return;
        }
        try {
            int readLen = mChannel.read(mReadBuf);
            // -1 means the peer closed the stream; a zero-byte read is also treated as a failure
            // here.
            if (readLen <= 0) {
                Log.e("yysdk-network", "readLen : " + readLen + ", generally it mean server has closed the connection");
                YYDebug.logfile("yysdk-network","TCP read -1, server close conn: " + mSockAddr);
                onError();
                return;
            }
            // The flip makes the handlers in doRead see exactly the bytes just read.
            mReadBuf.flip();
            doRead();
        } catch (IOException e) {
            Log.e("yysdk-network", "onRead exception, " + mSockAddr, e);
            YYDebug.logfile("yysdk-network", "TCP onRead exception @" + mSockAddr +":"+ e);
            onError();
        } catch (NullPointerException e) {
            Log.e("yysdk-network", "onRead exception, " + mSockAddr, e);
            onError();
        }
    }

    /**
     * Each handshake reply is expected to arrive whole in a single read, because the recv helpers
     * parse only the current buffer and then clear it.
     */
    private void doRead() {
        if (mStatus == STATUS_SocksConnecting) {
            if (recvSocksExchange(mReadBuf)) {
                // The auth step, when enabled, must come before CONNECT; either way the status
                // moves on only after the request has been written.
                if (mProxyInfo.isAuthEnabled()) {
                    sendSocksAuth();
                    mStatus = STATUS_SocksAuthing;
                } else {
                    sendSocksConnect();
                    mStatus = STATUS_SocksConnectReging;
                }
            }
        } else if (mStatus == STATUS_SocksAuthing) {
            if (recvSocksAuth(mReadBuf)) {
                sendSocksConnect();
                mStatus = STATUS_SocksConnectReging;
            }
        } else if (mStatus == STATUS_SocksConnectReging) {
            if (recvSocksConnect(mReadBuf)) {
                if(mExchangeKeyHandler != null) {
                    ByteBuffer rc4Key = mExchangeKeyHandler.getRC4Key();
                    if (rc4Key != null) {
                        mStatus = STATUS_ExchangeKeyWaiting;
                        doSend(rc4Key);
                    } else {
                        Log.e("yysdk-network", "getRC4Key failed connId = " + mConnId);
                        onError();
                    }
                } else {
                    mStatus = STATUS_Connected;
                    if (mLinkHandler != null) {
                        mLinkHandler.onConnected();
                    }
                }
            }
        } else if (mStatus == STATUS_ExchangeKeyWaiting) {
            onExchangeKey(mReadBuf);
        } else if (mStatus == STATUS_Connected) {
            // Decryption works on the buffer in place before framing, so the RC4 stream state
            // moves forward in the same order the bytes arrived.
            if(mExchangeKeyHandler != null) {
                mExchangeKeyHandler.decrypt(mReadBuf);
            }
            asmProto(mReadBuf);
        } else {
            // In the Connecting and Closed states, incoming bytes are only logged.
            Log.w("yysdk-network", "recv data in invalid conn");
        }
    }

    /**
     * Returns the number of bytes written, -2 for a null buffer, 0 when encryption returned null,
     * and -1 when the channel is not connected or the write threw. sendData counts only a positive
     * result as success.
     */
    private int doSend(ByteBuffer buf) {
        if (buf == null) {
            return -2;
        }
        try {
            if (mChannel != null && mChannel.isConnected()) {
                // one sender at a time: the RC4 stream and the rest of a partly written buffer
                // must reach the wire in the order they were made
                synchronized (this) {
                    ByteBuffer tmpByteBuf = buf;
                    if(mExchangeKeyHandler != null) {
                        tmpByteBuf = mExchangeKeyHandler.encrypt(buf);
                    }
                    if (tmpByteBuf != null) {
                        int written = 0;
                        // A non-blocking write may take only part of the buffer, so the loop keeps
                        // writing until nothing is left.
                        while (tmpByteBuf.hasRemaining()) {
                            written += mChannel.write(tmpByteBuf);
                        }
                        return written;
                    } else {
                        Log.e("yysdk-network", "doSend crypt failed");
                        return 0;
                    }
                }
            } else {
                Log.e("yysdk-network", "trying to write null or not connected channel " + mSockAddr + " connId = " + mConnId);
            }
        } catch (IOException e) {
            Log.e("yysdk-network", "doSend exception, " + mSockAddr, e);
            YYDebug.logfile("yysdk-network", "TCP doSend exception, " +  mSockAddr +":"+ e);
            onError();
        } catch (NullPointerException e) {
        }
        return -1;
    }

    /**
     * Copies the reply into mOutBuf and empties buf for reuse. When the first frame is shorter
     * than the read, only that frame goes to readRC4Key. For example, with 30 bytes read and a
     * peeked length of 12, bytes 0 to 11 are the key reply, and the remaining 18 bytes are copied
     * back into buf, decrypted and framed.
     */
    private void onExchangeKey(ByteBuffer buf) {
        if (mOutBuf.limit() < buf.limit()) {
            mOutBuf = ByteBuffer.allocate(buf.limit());
        }
        mOutBuf.clear();
        mOutBuf.put(buf);
        mOutBuf.flip();
        buf.clear();
        // the key reply is read alone; protocol bytes that came in the same read follow it
        final int readLen = mOutBuf.limit();
        if (readLen >= 4 && IProtoHelper.peekLength(mOutBuf) > 0 && IProtoHelper.peekLength(mOutBuf) < readLen) {
            mOutBuf.limit(IProtoHelper.peekLength(mOutBuf));
        }
        if (mExchangeKeyHandler != null && mExchangeKeyHandler.readRC4Key(mOutBuf)) {
            mStatus = STATUS_Connected;
            if (mLinkHandler != null) {
                mLinkHandler.onConnected();
            }
            // The status is checked again because the onConnected callback may have closed the
            // channel, which sets it to Closed; in that case the leftover bytes are not parsed.
            if (mStatus == STATUS_Connected && mOutBuf.limit() < readLen) {
                mOutBuf.position(mOutBuf.limit());
                mOutBuf.limit(readLen);
                buf.put(mOutBuf);
                buf.flip();
                mExchangeKeyHandler.decrypt(buf);
                asmProto(buf);
            }
        } else {
            Log.e("yysdk-network", "readRC4Key failed connId = " + mConnId);
            onError();
        }
    }

    /**
     * mProtoBuf collects partial frames across reads and stays in write mode between calls, so its
     * position is the number of pending bytes. mBytesBuf and mOutBuf are scratch buffers that grow
     * to the largest frame seen and never shrink.
     */
    private ByteBuffer mProtoBuf = ByteBuffer.allocate(2068);
    private byte[] mBytesBuf = new byte[2068];
    /**
     * Also reused as the copy target for every handshake reply, so its contents last only until
     * the next read.
     */
    private ByteBuffer mOutBuf = ByteBuffer.allocate(MAX_PKT_SIZE);

    private void asmProto(ByteBuffer buf) {
        // When the new bytes don't fit, a buffer sized for the pending bytes plus the new ones
        // replaces the old one. For example, with 2060 pending and 100 arriving in a 2068-byte
        // buffer, it grows to 2160.
        if (mProtoBuf.capacity() - mProtoBuf.position() < buf.limit()) {
            ByteBuffer nbuf = ByteBuffer.allocate(mProtoBuf.position() + buf.limit());
            mProtoBuf.flip();
            nbuf.put(mProtoBuf);
            mProtoBuf = nbuf;
        }
        mProtoBuf.put(buf);
        buf.clear();
        int mProtoLen;
        // Set on every call because a buffer from ByteBuffer.allocate starts out big-endian.
        mProtoBuf.order(ByteOrder.LITTLE_ENDIAN);
        while (mProtoBuf.position() >= 4) {
            mProtoLen = IProtoHelper.peekLength(mProtoBuf);
            // A length of zero or less can never be satisfied, so the pending bytes are dropped
            // and the link is failed instead of looping.
            if (mProtoLen <= 0) {
                Log.e("yysdk-network", "invalid proto length " + mProtoLen + " connId = " + mConnId);
                mProtoBuf.clear();
                onError();
                return;
            }
            // The peeked length covers the whole frame, including its header, so the loop waits
            // for more input until that many bytes are pending.
            if (mProtoBuf.position() < mProtoLen) {
                break;
            }
            if (mBytesBuf.length < mProtoLen) {
                mBytesBuf = new byte[mProtoLen];
            }
            mProtoBuf.flip();
            mProtoBuf.get(mBytesBuf, 0, mProtoLen);
            // compact() moves the rest to the start and returns the buffer to write mode, so the
            // position again counts the pending bytes.
            mProtoBuf.compact();
            if (mOutBuf.capacity() < mProtoLen) {
                mOutBuf = ByteBuffer.allocate(mProtoLen);
            }
            mOutBuf.clear();
            mOutBuf.put(mBytesBuf, 0, mProtoLen);
            mOutBuf.flip();
            if (mLinkHandler != null) {
                // mOutBuf is overwritten by the next frame, so onData must finish with the buffer
                // before it returns.
                mLinkHandler.onData(mOutBuf);
            }
        }
    }

    @Override
    public SelectableChannel channel() {
        return mChannel;
    }

    /**
     * Closes first, then notifies. Because close() is guarded by status, repeated calls close only
     * once, but each call notifies the link handler.
     */
    public void onError() {
        LinkdDebug.write("linkd-debug", "[TCPChannel]connect (lbs) onError(timeout)");
        Log.e("yysdk-network", "error happes " + mSockAddr + " connId = " + mConnId);
        close();
        if (mLinkHandler != null) {
            mLinkHandler.onError();
        }
    }

    @Override
    public void close() {
        // Makes close() idempotent: a second call finds STATUS_Closed and does nothing.
        if (mStatus != STATUS_Closed) {
            Log.i("yysdk-network", "close TCP channel " + mSockAddr + " connId = " + mConnId);
            try {
                if (mChannel != null) {
                    mChannel.close();
                    mChannel = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Removes a pending connect timeout so it cannot fire onError on a channel that is
            // already closed.
            stopConnectTimer();
            mStatus = STATUS_Closed;
        }
    }

    @Override
    public boolean sendData(ByteBuffer data) {
        return doSend(data) > 0;
    }

    /// SocksProxy

    private void sendSocksConnect() {
        // Builds a SOCKS5 CONNECT request (version 5, command 1, address type 1 for IPv4), reading
        // exactly four address bytes from the target.
        CSOCK_ConnectRequest csockConnReq = new CSOCK_ConnectRequest();
        byte[] ipBytes = mSockAddr.getAddress().getAddress();
        short port = (short) mSockAddr.getPort();
        // Swaps the two port bytes; for example, 443 (0x01BB) becomes 0xBB01.
        port = (short) (((port & 0xFF) << 8) | ((port >> 8) & 0xFF));
        csockConnReq.version = 5;
        csockConnReq.cmd = 1;
        csockConnReq.reserved = 0;
        csockConnReq.addr_type = 1;
        // Packs the first address octet into the lowest byte and the fourth octet into the highest
        // byte.
        csockConnReq.dest_ip = (ipBytes[3] & 0xFF) << 24 | (ipBytes[2] & 0xFF) << 16
                | (ipBytes[1] & 0xFF) << 8 | (ipBytes[0] & 0xFF);
        csockConnReq.dest_port = port;

        try {
            mChannel.write(csockConnReq.marshal());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply code of 0 means the proxy opened the tunnel; any other code fails the link.
     */
    private boolean recvSocksConnect(ByteBuffer buf) {
        if (mOutBuf.limit() < buf.limit()) {
            mOutBuf = ByteBuffer.allocate(buf.limit());
        }
        mOutBuf.clear();
        mOutBuf.put(buf);
        mOutBuf.flip();
        buf.clear();

        CSOCK_ConnectResponse resp = new CSOCK_ConnectResponse();
        resp.unmarshal(mOutBuf);
        if (resp.reply != 0) {
            Log.e("yysdk-network", "socks5 connect failed connId = " + mConnId + ", reply = " + (int) resp.reply);
            onError();
            return false;
        }
        return true;
    }

    /**
     * Offers exactly one method: 2 (username/password) when auth is enabled, otherwise 0 (no
     * auth).
     */
    private void sendSocksExchange() {
        CSOCK_ExchangeCmdRequest csockExReq = new CSOCK_ExchangeCmdRequest();
        csockExReq.version = 5;
        if (mProxyInfo.isAuthEnabled()) {
            csockExReq.methods = new byte[]{2};
        } else {
            csockExReq.methods = new byte[]{0};
        }
        try {
            mChannel.write(csockExReq.marshal());
        } catch (IOException e) {
            Log.e("yysdk-network", "sendSocksExchange exception connId = " + mConnId, e);
            onError();
        }
    }

    private boolean recvSocksExchange(ByteBuffer buf) {
        if (mOutBuf.limit() < buf.limit()) {
            mOutBuf = ByteBuffer.allocate(buf.limit());
        }
        mOutBuf.clear();
        mOutBuf.put(buf);
        mOutBuf.flip();
        buf.clear();

        CSOCK_ExchangeCmdResponse resp = new CSOCK_ExchangeCmdResponse();
        resp.unmarshal(mOutBuf);
        // -1 is the signed-byte form of 0xFF, the SOCKS5 reply meaning that none of the offered
        // methods was accepted.
        if (resp.select_method == -1) {
            Log.e("yysdk-network", "socks5 exchange cmd failed connId = " + mConnId);
            onError();
            return false;
        }
        return true;
    }

    private void sendSocksAuth() {
        CSOCK_AuthRequest authReq = new CSOCK_AuthRequest();
        // Version 1 of the username/password sub-negotiation.
        authReq.version = 1;
        authReq.uname = mProxyInfo.getUserName();
        authReq.passwd = mProxyInfo.getPassword();
        try {
            mChannel.write(authReq.marshal());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean recvSocksAuth(ByteBuffer buf) {
        if (mOutBuf.limit() < buf.limit()) {
            mOutBuf = ByteBuffer.allocate(buf.limit());
        }
        mOutBuf.clear();
        mOutBuf.put(buf);
        mOutBuf.flip();
        buf.clear();

        CSOCK_AuthResponse resp = new CSOCK_AuthResponse();
        resp.unmarshal(mOutBuf);
        // Status 0 means the credentials were accepted; the log masks the status to show it as an
        // unsigned byte.
        if (resp.status != 0) {
            Log.e("yysdk-network", "socks5 auth failed connId = " + mConnId + " , status = " + (resp.status & 0x00FF));
            onError();
            return false;
        } else {
            return true;
        }
    }

    private static final String TAG = "linkd-debug";
    private final int kConnTimeout;
    private final int kReadTimeout;
    /**
     * The numbers mark the order of the handshake; UDPChannel uses the same values for the states
     * the two classes share.
     */
    private static final int STATUS_Connecting = 1;
    private static final int STATUS_SocksConnecting = 2;
    private static final int STATUS_SocksAuthing = 3;
    private static final int STATUS_SocksConnectReging = 4;
    private static final int STATUS_ExchangeKeyWaiting = 5;
    private static final int STATUS_Connected = 6;
    private static final int STATUS_Closed = 7;
}
