/*
 * Base class for network channels. It holds the target address, the optional proxy settings, the
 * link callbacks and the key-exchange handler, and gives each instance a connection id that is
 * unique within the process. Subclasses supply connect, sendData and close. The static factories
 * return a TCPChannel or UDPChannel, and one TCP form also passes connect and read timeouts.
 */
package com.priveria.yy.sdk.network;

import com.priveria.yy.sdk.network.proxy.ProxyInfo;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractChannel {

    /**
     * State codes for subclasses. They run from initial through connecting, SOCKS5 negotiation,
     * key exchange and data receipt to closed.
     */
    protected static final int CONN_INIT = 0;
    protected static final int CONN_CONNECTING = 1;
    protected static final int CONN_SOCK5_EXCHANGE_METHOD = 2;
    protected static final int CONN_SOCK5_AUTH_NAME_PASSWD = 3;
    protected static final int CONN_SOCK5_CONNECTING = 4;
    protected static final int CONN_EXCHANGE_KEY = 5;
    protected static final int CONN_RECV_DATA = 6;
    protected static final int CONN_CLOSE = 7;

    /**
     * Taken from the shared counter at construction: the first channel gets 1, the next 2, and so
     * on.
     */
    protected final int mConnId;
    protected final InetSocketAddress mSockAddr;
    protected final ProxyInfo mProxyInfo;
    protected final ILinkHandler mLinkHandler;
    protected final IExchangeKeyHandler mExchangeKeyHandler;

    private final static AtomicInteger globalConnId = new AtomicInteger(0);

    public AbstractChannel (final InetSocketAddress sockAddr,
            final ProxyInfo proxyInfo,
            final ILinkHandler linkHandler,
            final IExchangeKeyHandler exchangeKeyHandler) {
        mSockAddr = sockAddr;
        mProxyInfo = proxyInfo;
        mLinkHandler = linkHandler;
        mExchangeKeyHandler = exchangeKeyHandler;
        mConnId = globalConnId.incrementAndGet();
    }

    public abstract boolean sendData(final ByteBuffer bb);
    public abstract boolean connect();
    public abstract void close();

    public InetSocketAddress address() {
        return mSockAddr;
    }
    /**
     * Proxy use depends only on whether a ProxyInfo was supplied; null means no proxy.
     */
    public boolean isProxyEnabled() {
        return mProxyInfo != null;
    }

    public static AbstractChannel createTCPChannel(final InetSocketAddress sockaddr,
            final ProxyInfo proxyInfo, final ILinkHandler handler, final IExchangeKeyHandler exchangeKeyHandler) {
        return new TCPChannel(sockaddr, proxyInfo, handler, exchangeKeyHandler);
    }

    /**
     * Same as the four-argument form, but hands both timeouts through unchanged to TCPChannel.
     */
    public static AbstractChannel createTCPChannel(final InetSocketAddress sockaddr,
            final ProxyInfo proxyInfo, final ILinkHandler handler, final IExchangeKeyHandler exchangeKeyHandler,
            final int connTimeout, final int readTimeout) {
        return new TCPChannel(sockaddr, proxyInfo, handler, exchangeKeyHandler, connTimeout, readTimeout);
    }

    public static AbstractChannel createUDPChannel(final InetSocketAddress sockaddr,
            final ProxyInfo proxyInfo, final ILinkHandler handler, final IExchangeKeyHandler exchangeKeyHandler) {
        return new UDPChannel(sockaddr, proxyInfo, handler, exchangeKeyHandler);
    }

}
