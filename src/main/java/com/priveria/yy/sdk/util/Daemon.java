/*
 * Lazily creates three named background message-loop threads, each with its own handler, so
 * callers can post work to a shared daemon queue, a request queue or a third general queue. Each
 * accessor is synchronized on the class, starts its thread on first use and returns the same
 * handler afterwards. In debug or non-release builds, all three handlers log how long each
 * dispatched message took, together with the handler's flag.
 */
package com.priveria.yy.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.priveria.duanxiu.child.util.MyTimingLogger;
import com.priveria.duanxiu.child.util.TaskLogger;

public class Daemon {
    public static final String TAG = "DaemonHandler";

    /**
     * Handler subclass that times each dispatch; only the looper-and-flag constructor is used in
     * this class.
     */
    private static final class CustomHandler extends Handler {
        private MyTimingLogger mLogger = new MyTimingLogger("yysdk-task", "");
        /**
         * Label written into each task log line so entries can be told apart by queue.
         */
        private String flag;

        private CustomHandler(Looper looper) {
            super(looper);
        }

        private CustomHandler(Callback callback) {
            super(callback);
        }

        private CustomHandler(Looper looper, Callback callback) {
            super(looper, callback);
        }

        private CustomHandler(Looper looper, String flag) {
            this(looper);
            this.flag = flag;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Timing runs only in debug or non-release builds, and the same condition guards the
            // log write, so startTick is always set whenever it is read.
            long startTick = 0;
            if (YYDebug.DEBUG || !YYDebug.RELEASE_VER)
                startTick = SystemClock.elapsedRealtime();
            super.dispatchMessage(msg);
            if (YYDebug.DEBUG || !YYDebug.RELEASE_VER) {
                long use = SystemClock.elapsedRealtime() - startTick;
                // Each log entry holds the message's callback text, the elapsed milliseconds and
                // this handler's flag.
                String writer = msg.getCallback().toString() + ":      " + use + " ms, " + this.flag + " run task";
                TaskLogger.write("yysdk-task", writer);
            }
        }
    }

    private static HandlerThread sHT;
    private static Handler sHandler;

    /**
     * The thread is started before getLooper is called because its looper exists only once the
     * thread runs; later calls skip both steps and return the cached handler.
     */
    public static synchronized Handler handler() {
        if (sHT == null) {
            sHT = new HandlerThread("bigo-daemon");
            sHT.start();
        }
        if (sHandler == null) {
            sHandler = new CustomHandler(sHT.getLooper(), "handler");
        }
        return sHandler;
    }

    private static HandlerThread sReqHT;
    private static Handler sReqHandler;

    public static synchronized Handler reqHandler() {
        if (sReqHT == null) {
            sReqHT = new HandlerThread("bigo-req");
            sReqHT.start();
        }
        if (sReqHandler == null) {
            sReqHandler = new CustomHandler(sReqHT.getLooper(), "reqHandler");
        }
        return sReqHandler;
    }

    private static HandlerThread sOtherHT;
    private static Handler sOtherHandler;

    public static synchronized Handler otherHandler() {
        if (sOtherHT == null) {
            sOtherHT = new HandlerThread("yycall-other");
            sOtherHT.start();
        }
        if (sOtherHandler == null) {
            sOtherHandler = new CustomHandler(sOtherHT.getLooper(), "otherHandler");
        }
        return sOtherHandler;
    }
}
