/*
 * Runs one connected, non-blocking UDP socket through NIORunner. connect() registers the socket
 * for OP_READ, connects it, and calls onConnected at once. onConnected either sends an RC4 key and
 * waits for the reply or reports the link ready. Each onRead reads one datagram into a fresh
 * buffer. doRead then checks the key reply or decrypts the datagram and passes it whole to the
 * link handler, without any length framing. Failures go through onError, which closes the socket
 * once and notifies the handler on every call.
 */
package com.priveria.yy.sdk.network;

import android.os.SystemClock;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

public class UDPChannel extends AbstractChannel implements NIORunnable{
    private DatagramChannel mChannel;
    private ByteBuffer      mReadBuf;
    private int           mStatus = 0;

    public UDPChannel(InetSocketAddress addr, ProxyInfo proxyInfo,
                     ILinkHandler linkHandler, IExchangeKeyHandler exchangeKeyHandler) {
        super(addr, proxyInfo, linkHandler, exchangeKeyHandler);
    }

    @Override
    public boolean connect() {
        long startTime = 0;
            Log.i("bigo-network", "UDP Connecting to: " + mSockAddr.toString() + " connId = " + mConnId);
            startTime = SystemClock.elapsedRealtime();
            try {
                mChannel = DatagramChannel.open();
                mChannel.configureBlocking(false);
                mChannel.socket().setSoTimeout(YYTimeouts.IP_READ_TIMEOUT);
                NIORunner.getInstance().add(this, SelectionKey.OP_READ);
                // Connecting fixes the peer, so read and write exchange datagrams only with
                // mSockAddr.
                mChannel.connect(mSockAddr);
                mStatus = STATUS_Connecting;
                // UDP has no handshake, so the channel counts as connected right away
                if (!onConnected()) {
                    // onConnected has already called onError when it returns false, so nothing
                    // more is needed here.
                    return false;
                }
            } catch (Exception e) {
                int useTime = (int)(SystemClock.elapsedRealtime() - startTime);
                Log.e("bigo-network", "UDP Connect to " + mSockAddr.toString() + " Failed, time use " + useTime);
                onError();
                return false;
            }
        return true;
    }

    @Override
    public boolean onConnected() {
            Log.i("bigo-network", "UDP Connected to: " + mSockAddr.toString() + " connId = " + mConnId);
        if(mExchangeKeyHandler != null) {
            ByteBuffer rc4Key = mExchangeKeyHandler.getRC4Key();
            // If the key handler gives no key, the link cannot be encrypted and is failed right
            // away.
            if (rc4Key != null) {
                doSend(rc4Key);
                mStatus = STATUS_ExchangeKeyWaiting;
            }
            else {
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

    @Override
    public void onRead() {
        if (mChannel == null) {
            Log.e("bigo-network", "trying to read null channel " + mSockAddr + " connId = " + mConnId);
            return;
        }
        try {
            // A fresh buffer per read keeps the one already passed to onData from being
            // overwritten by the next datagram.
            mReadBuf = ByteBuffer.allocate(MAX_PKT_SIZE);
            int readLen = mChannel.read(mReadBuf);
            // Both zero and a negative count are treated as failure.
            if (readLen <= 0) {
                Log.e("bigo-network", "readLen : " + readLen + ", generally it means server has closed the connection");
                onError();
                return;
            }
            mReadBuf.flip();
            doRead();
        } catch (NullPointerException e) {
            Log.e("bigo-network", "onRead exception, " + mSockAddr, e);
            onError();
        } catch (Throwable t) {
            Log.e("bigo-network", "onRead exception, " + mSockAddr, t);
            onError();
        }
    }

    private void doRead() {
        if (mStatus == STATUS_ExchangeKeyWaiting) {
            // A missing key handler in this state counts as a failed key exchange.
            if(mExchangeKeyHandler == null || !mExchangeKeyHandler.readRC4Key(mReadBuf)) {
                onError();
            } else {
                mStatus = STATUS_Connected;
                if (mLinkHandler != null) {
                    mLinkHandler.onConnected();
                }
            }
        } else if (mStatus == STATUS_Connected) {
            if(mExchangeKeyHandler != null) {
                mExchangeKeyHandler.decrypt(mReadBuf);
            }
            if (mLinkHandler != null) {
                // Each datagram is delivered as exactly one message.
                mLinkHandler.onData(mReadBuf);
            }
        } else {
            Log.w("bigo-network", "recv data in invalid conn");
        }
    }

    /**
     * Makes a single write, since a datagram is sent whole or not at all. It returns the same
     * codes as TCPChannel: -2 for a null buffer, 0 when encryption fails, -1 when there is no
     * channel or the write threw.
     */
    private int doSend(ByteBuffer buf) {
        if (buf == null) {
            return -2;
        }
        if (mChannel == null) {
            Log.e("bigo-network", "trying to write null channel " + mSockAddr + " connId = " + mConnId);
            return -1;
        }
        try {
            ByteBuffer tmpByteBuf = buf;
            if(mExchangeKeyHandler != null) {
                tmpByteBuf = mExchangeKeyHandler.encrypt(buf);
            }
            if (tmpByteBuf != null) {
                return mChannel.write(tmpByteBuf);
            } else {
                Log.e("bigo-network", "doSend crypt failed");
                return 0;
            }
        } catch (NullPointerException e) {
        } catch (Throwable t) {
            Log.e("bigo-network", "doSend exception, " + mSockAddr, t);
            onError();
        }
        return -1;
    }

    @Override
    public SelectableChannel channel() {
        return mChannel;
    }

    public void onError() {
        Log.e("bigo-network", "error happes " + mSockAddr + " connId = " + mConnId);
        close();
        if (mLinkHandler != null) {
            mLinkHandler.onError();
        }
    }

    @Override
    public void close() {
        // Guarded by status, so the socket is closed at most once.
        if (mStatus != STATUS_Closed) {
            Log.i("bigo-network", "close UDP channel " + mSockAddr + " connId = " + mConnId);
            try {
                if (mChannel != null) {
                    mChannel.close();
                    mChannel = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mStatus = STATUS_Closed;
        }
    }

    @Override
    public boolean sendData(ByteBuffer data) {
        return doSend(data) > 0;
    }

    /**
     * The values match TCPChannel's constants for the same states.
     */
    private static final int STATUS_Connecting = 1;
    private static final int STATUS_ExchangeKeyWaiting = 5;
    private static final int STATUS_Connected = 6;
    private static final int STATUS_Closed = 7;
}
