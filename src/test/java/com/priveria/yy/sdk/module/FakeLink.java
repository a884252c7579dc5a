package com.priveria.yy.sdk.module;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.Marshallable;
import com.priveria.yy.sdk.protocol.DataSource;
import com.priveria.yy.sdk.protocol.UriDataHandler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The linkd connection in place of a server: keeps the frames the managers send and hands reply
 * frames to the handlers registered for their URI, with the header, as LinkdManager does.
 */
public class FakeLink implements DataSource {
    private final List<ByteBuffer> mSent = new ArrayList<ByteBuffer>();
    private final Map<Integer, List<UriDataHandler>> mHandlers = new HashMap<Integer, List<UriDataHandler>>();

    @Override
    public synchronized boolean send(ByteBuffer data) {
        mSent.add(data);
        notifyAll();
        return true;
    }

    @Override
    public void ensureSend(ByteBuffer data, int resUri) {
        send(data);
    }

    @Override
    public synchronized void regUriHandler(int uri, UriDataHandler handler) {
        if (!mHandlers.containsKey(uri)) {
            mHandlers.put(uri, new ArrayList<UriDataHandler>());
        }
        mHandlers.get(uri).add(handler);
    }

    @Override
    public synchronized void unregUriHandler(int uri, UriDataHandler handler) {
        if (mHandlers.containsKey(uri)) {
            mHandlers.get(uri).remove(handler);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    /** Waits up to 5 s for a frame on the URI and returns its body (the frame after its header). */
    public synchronized ByteBuffer awaitSent(int uri) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (ByteBuffer frame : mSent) {
                if (IProtoHelper.peekUri(frame) == uri) {
                    mSent.remove(frame);
                    ByteBuffer copy = ByteBuffer.wrap(frame.array(), 0, frame.limit()).order(ByteOrder.LITTLE_ENDIAN);
                    IProtoHelper.skipHeader(copy);
                    return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            wait(50);
        }
        throw new AssertionError("nothing sent on uri " + uri);
    }

    /** Delivers a reply whose body is already written in little-endian order. */
    public void reply(int uri, ByteBuffer body) {
        body.flip();
        ByteBuffer frame = ByteBuffer.allocate(body.remaining() + 10).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(body.remaining() + 10).putInt(uri).putShort((short) 200).put(body);
        frame.flip();
        deliver(uri, frame);
    }

    /** Delivers a reply marshalled from a protocol object. */
    public void reply(int uri, Marshallable body) {
        deliver(uri, IProtoHelper.protoToByteBuffer(uri, body));
    }

    private void deliver(int uri, ByteBuffer frame) {
        List<UriDataHandler> handlers;
        synchronized (this) {
            handlers = new ArrayList<UriDataHandler>(mHandlers.containsKey(uri) ? mHandlers.get(uri) : new ArrayList<UriDataHandler>());
        }
        if (handlers.isEmpty()) {
            throw new AssertionError("no handler for uri " + uri);
        }
        for (UriDataHandler h : handlers) {
            h.onData(uri, frame.duplicate().order(ByteOrder.LITTLE_ENDIAN), true);
        }
    }
}
