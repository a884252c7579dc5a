/*
 * Contract for objects that NIORunner drives: each exposes its selectable channel and address and
 * handles read and connect events.
 */
package com.priveria.yy.sdk.network;

import java.net.InetSocketAddress;
import java.nio.channels.SelectableChannel;

public interface NIORunnable {
    public final static int MAX_PKT_SIZE = 1034;

    SelectableChannel channel();
    InetSocketAddress address();

    void onRead();
    boolean onConnected();
}
