/*
 * Runs message-decoding tasks on one lazily created, process-wide fixed pool of two threads.
 * Callers get the shared instance through getInstance and submit Runnables to execute.
 */
package com.priveria.yy.sdk.module.msg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DecoderService {

    private static final int POOL_SIZE = 2;

    private final ExecutorService mService;

    private static DecoderService mInstance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance and one pool.
     */
    public static synchronized DecoderService getInstance() {
        if (mInstance == null) {
            mInstance = new DecoderService();
        }
        return mInstance;
    }

    private DecoderService() {
        // With two worker threads, at most two tasks run at once and the rest wait in the pool's
        // queue.
        mService = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public void execute(Runnable r) {
        mService.execute(r);
    }
}
