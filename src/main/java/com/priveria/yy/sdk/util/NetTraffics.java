/*
 * In debug builds only, adds up protocol traffic bytes per URI, with sent and received packets
 * kept apart. A per-URI report goes to the "traffic" log file through YYDebug.logfile once 20 KiB
 * have built up, or when forceDump is called. markSend and markRecv update the maps under the
 * instance lock and call dumpToFile while still holding it. dumpToFile resets the running total
 * and clears both maps, so each report covers only traffic since the last one. Outside debug
 * builds all three public methods do nothing.
 */
package com.priveria.yy.sdk.util;

import com.priveria.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class NetTraffics {

    private static NetTraffics sInstance = new NetTraffics();

    /** 大于这个长度的包会打印警告日志 */
    private static final int MAX_TCP_PACKET_SIZE = 1400;

    /** 大于这个流量的时候，输出一次统计信息 */
    private static final int DUMP_THRESHOLD = 1024 * 20;

    /**
     * Maps each URI to the bytes seen since the last dump; guarded by the instance lock.
     */
    private HashMap<Integer, Integer> mUplinkMap = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> mDownlinkMap = new HashMap<Integer, Integer>();

    private AtomicInteger mTotalBytes = new AtomicInteger(0);

    public static NetTraffics instance() {
        return sInstance;
    }

    public void markSend(ByteBuffer data) {
        if (YYDebug.DEBUG) {
            int uri = IProtoHelper.peekUri(data);
            // Counts limit() plus a fixed 40 bytes per packet, whatever the buffer position. For
            // example, a 1380-byte buffer counts as 1420 and triggers the size warning.
            int bytes = data.limit() + 40;
            if (bytes > MAX_TCP_PACKET_SIZE) {
                android.util.Log.e("mark", "[traffic]tx packet size too large:" + bytes + ",uri=" + uri);
            }

            synchronized (this) {
                Integer val = mUplinkMap.get(uri);
                if (val != null) {
                    mUplinkMap.put(uri, val +  bytes);
                } else {
                    mUplinkMap.put(uri, bytes);
                }

                // The threshold is 20480 bytes, and the shared total adds both directions
                // together.
                if (mTotalBytes.addAndGet(bytes) >= DUMP_THRESHOLD) {
                    dumpToFile();
                }
            }
        }
    }

    public void markRecv(int uri, ByteBuffer data) {
        if (YYDebug.DEBUG) {
            int bytes = data.limit() + 40;
            if (bytes > MAX_TCP_PACKET_SIZE) {
                android.util.Log.e("mark", "[traffic]rx packet size too large:" + bytes + ",uri=" + uri);
            }

            synchronized (this) {
                Integer val = mDownlinkMap.get(uri);
                if (val != null) {
                    mDownlinkMap.put(uri, val +  bytes);
                } else {
                    mDownlinkMap.put(uri, bytes);
                }

                if (mTotalBytes.addAndGet(bytes) >= DUMP_THRESHOLD) {
                    dumpToFile();
                }
            }
        }
    }

    public void forceDump() {
        if (YYDebug.DEBUG) {
            synchronized (this) {
                dumpToFile();
            }
        }
    }

    /**
     * Must run with the instance lock held, as every caller does, because it walks and clears
     * plain HashMaps.
     */
    private void dumpToFile() {
        int totalBytes = mTotalBytes.getAndSet(0);
        StringBuilder builder = new StringBuilder();

        builder.append("===== dump network traffic:" + totalBytes + " bytes =====\n");

        builder.append("== uplink ==\n");
        for (Map.Entry<Integer, Integer> entry : mUplinkMap.entrySet()) {
            int uri = entry.getKey();
            // Prints the URI split into its bits above the low byte and the low byte itself; for
            // example, uri 4660 prints as "( 18 << 8 | 52 )".
            builder.append("( ").append(uri >> 8).append(" << 8 | ").append(uri & 255).append(" ) -> ").append(entry.getValue()).append("B\n");
        }
        builder.append("== downlink ==\n");
        for (Map.Entry<Integer, Integer> entry : mDownlinkMap.entrySet()) {
            int uri = entry.getKey();
            builder.append("( ").append(uri >> 8).append(" << 8 | ").append(uri & 255).append(" ) -> ").append(entry.getValue()).append("B\n");
        }

        builder.append("==============================================\n");

        YYDebug.logfile("traffic", builder.toString());

        mUplinkMap.clear();
        mDownlinkMap.clear();

        Log.d("mark", "### dump traffic to log file:" + totalBytes);
    }
}
