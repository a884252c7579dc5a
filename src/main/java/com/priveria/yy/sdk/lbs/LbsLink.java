/*
 * Wraps one TCP channel to an LBS server and passes its events to an LbsLinkManager and a
 * UriDataHandler. openLink creates the channel, with key exchange and an optional proxy, and
 * connects it. The channel's connect, error and data callbacks are reposted onto the Daemon
 * request handler, so the manager and the data handler run on that handler's thread. closeLink
 * closes the channel once, and connect notifications that arrive after it are dropped.
 */
package com.priveria.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;

import com.priveria.yy.sdk.linkd.LinkdDebug;
import com.priveria.yy.sdk.network.AbstractChannel;
import com.priveria.yy.sdk.network.ILinkHandler;
import com.priveria.yy.sdk.network.proxy.ProxyInfo;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.protocol.ExchangeKeyImpl;
import com.priveria.yy.sdk.protocol.UriDataHandler;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LbsLink implements ILinkHandler {
    private AbstractChannel mChannel = null;
    private InetSocketAddress mSocketAddress = null;

    private LbsLinkManager mLinkManager = null;
    private Context mContext = null;
    /**
     * Set once by closeLink and never reset, so a closed LbsLink cannot be reopened for connect
     * notifications.
     */
    private boolean isClosed = false;

    private UriDataHandler mDataHandler;
    private Handler mCallHandler;

    public LbsLink(Context context, LbsLinkManager localManager) {
        mCallHandler = Daemon.reqHandler();
        mContext = context;
        mLinkManager = localManager;
    }

    /**
     * Returns false without creating a channel when there is no network; otherwise returns
     * connect's result. Each call replaces mChannel.
     */
    public boolean openLink(InetAddress ip, short port, ProxyInfo info) {
        if (!Utils.isNetworkAvailable(mContext)) {
            Log.w("yysdk-lbs", "network not available when lbs.connect");
            return false;
        }
        LinkdDebug.write("linkd-debug", "[LbsLink]openLink");
        mSocketAddress = new InetSocketAddress(ip, port);
        mChannel = AbstractChannel.createTCPChannel(mSocketAddress, info, this, new ExchangeKeyImpl());
        Log.i("yysdk-lbs", "connect to " + mSocketAddress.toString());
        return mChannel.connect();
    }

    /**
     * Repeated calls do nothing after the first.
     */
    public void closeLink() {
        Log.d("yysdk-lbs", "closeLink " + mSocketAddress + ", isClosed = " + isClosed);
        if (!isClosed) {
            isClosed = true;
            if (mChannel != null)
                mChannel.close();
        }
    }

    public boolean isProxyEnabled() {
        return (mChannel != null) && mChannel.isProxyEnabled();
    }

    /**
     * Returns false when openLink never created a channel.
     */
    public boolean sendData(ByteBuffer buffer) {
        if (mChannel != null) {
            return mChannel.sendData(buffer);
        }
        return false;
    }

    // ILinkHandler
    @Override
    public void onConnected() {
        LinkdDebug.write("linkd-debug", "[LbsLink]onConnected (lbs)");
        Log.i("yysdk-lbs", "connected to " + mSocketAddress.toString());
        // Checked here and again inside the runnable, because closeLink can run between the post
        // and its execution.
        if (!isClosed) {
            mCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isClosed) {
                        LinkdDebug.write("linkd-debug", "[LbsLink]notify LinkManager#onConnected");
                        mLinkManager.onConnected(LbsLink.this);
                    }
                }
            });
        }
    }

    @Override
    public void onError() {
        Log.w("yysdk-lbs", "failed to connect " + mSocketAddress.toString());
        // Posted whether or not the link is closed.
        mCallHandler.post(new Runnable() {
            @Override
            public void run() {
                mLinkManager.onError(LbsLink.this);
            }
        });
    }

    public void setUriDataHandler(UriDataHandler h) {
        mDataHandler = h;
    }

    @Override
    public void onData(ByteBuffer buffer) {

        // The uri is read before copying, and the handler is told the data is tunnelled, so it
        // skips the header itself.
        final int uri = IProtoHelper.peekUri(buffer);

        Log.v("yysdk-lbs", "onData uri=" + uri + ", len=" + buffer.limit());

        if (mDataHandler != null) {

            // The whole frame is copied so the posted runnable reads its own bytes. The source is
            // rewound before and after the copy, and flip sets the copy to position 0 with limit
            // equal to the length; a 40-byte frame gives a 40-byte buffer at position 0, limit 40.
            final ByteBuffer data = ByteBuffer.allocate(buffer.limit());
            data.order(ByteOrder.LITTLE_ENDIAN);
            ((Buffer) buffer).rewind();
            data.put(buffer);
            ((Buffer) buffer).rewind();
            ((Buffer) data).flip();

            mCallHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDataHandler.onData(uri, data, true);
                }
            });
        } else {
            Log.w("yysdk-lbs", "LbsLink.onData UriDataHandler not found for uri=" + uri);
        }
    }

    @Override
    public String toString() {
        // Uses the server address once openLink has set it.
        return mSocketAddress != null ? mSocketAddress.toString() : super.toString();
    }
}
