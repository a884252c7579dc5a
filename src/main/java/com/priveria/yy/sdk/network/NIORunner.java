/*
 * Runs one shared background thread that multiplexes NIORunnable channels on a single Selector.
 * The first add() opens the selector and starts the thread, then registers the channel with the
 * runnable as its attachment. The loop sends readable keys to onRead and connectable keys to
 * onConnected, and switches a key to read interest once onConnected returns true. mSelectorGuard
 * coordinates add() with the loop. tryStop() tears everything down only when no keys remain, so a
 * later add() starts a new thread.
 */
package com.priveria.yy.sdk.network;

import com.priveria.yy.sdk.util.Log;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class NIORunner implements Runnable {
    /**
     * These fields are volatile because the loop thread reads them while ensureStart and tryStop
     * change them under the object lock.
     */
    private volatile Selector mSelector;
    private volatile Thread mThread;
    private volatile boolean mRunning;
    private ReentrantLock mSelectorGuard = new ReentrantLock();

    public static final int LOOP_INTERVAL = 1000;
    private static NIORunner mNIORunner = null;

    public static synchronized NIORunner getInstance() {
        if (mNIORunner == null) {
            mNIORunner = new NIORunner();
        }
        return mNIORunner;
    }

    /**
     * Synchronized with tryStop, so the selector and thread are created or torn down together. If
     * Selector.open fails, mSelector stays null and add() logs and returns.
     */
    private synchronized void ensureStart() {
        if (mThread == null) {
            try {
                mSelector = Selector.open();
            } catch (Exception e) {
                Log.e("yysdk-network", "NIO selector.open", e);
                mRunning = false;
                return ;
            }
            mThread = new Thread(this, "yymeet-NetLoop");
            Log.i("yysdk-network", "NIO selector thread starting...");
            mRunning = true;
            mThread.start();
        }
    }

    /**
     * Returns early while the selector still holds any key, including cancelled keys not yet
     * removed by a select pass. Otherwise it clears mRunning, interrupts the thread so a blocked
     * select returns, and joins before closing the selector, so the loop never uses a closed
     * selector.
     */
    public synchronized void tryStop() {
        if (mThread != null) {
            mSelectorGuard.lock();
            try {
                mSelector.wakeup();
                if (!mSelector.keys().isEmpty()) {
                    Log.w("yysdk-network", "NIO selector still running");
                    return;
                }
            } finally {
                mSelectorGuard.unlock();
            }
            mRunning = false;
            mThread.interrupt();
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
            try {
                mSelector.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSelector = null;
        }
    }

    public void add(final NIORunnable runnable, final int op) {
        // Runs before the null checks, so even a null runnable starts the loop thread.
        ensureStart();

        if (runnable == null) {
            Log.e("yysdk-network", "null NIORunnable");
            return ;
        }
        if (mSelector == null) {
            Log.e("yysdk-network", "mSelector is not started yet");
            return ;
        }

        mSelectorGuard.lock();
        try {
            // register blocks while another thread is inside select on this selector, so the loop
            // is woken first. Holding the lock stops the loop from re-entering select until the
            // registration is done.
            mSelector.wakeup();
            final SelectableChannel channel = runnable.channel();
            channel.register(mSelector, op, runnable);
        } catch (ClosedChannelException e) {
            e.printStackTrace();
        } finally {
            mSelectorGuard.unlock();
        }
    }

    @Override
    public void run() {
        Log.i("yysdk-network", "NIO selector thread started");
        while (mRunning) {
            // wait here while add() is registering a channel
            mSelectorGuard.lock();
            mSelectorGuard.unlock();
            try {
                try {
                    // The timeout makes the loop recheck mRunning at least once every
                    // LOOP_INTERVAL milliseconds.
                    mSelector.select(LOOP_INTERVAL);
                } catch (CancelledKeyException e) {
                    continue;
                }

                final Set<SelectionKey> keys = mSelector.selectedKeys();
                for (Iterator<SelectionKey> it = keys.iterator(); it.hasNext();)
                {
                    SelectionKey key = it.next();
                    try {
                        final NIORunnable runnable = (NIORunnable)key.attachment();
                        if (runnable == null)
                            continue;
                        if (!key.isValid()) {
                            continue;
                        }
                        if (key.isReadable())
                            runnable.onRead();
                        // onRead may close the channel and cancel the key. isConnectable throws
                        // CancelledKeyException on a cancelled key, so validity is checked again
                        // here.
                        if (!key.isValid()) {
                            continue;
                        }
                        if (key.isConnectable()) {
                            // Registering again on the same selector replaces the interest set
                            // with OP_READ and drops OP_CONNECT. This runs on the loop thread
                            // itself, so it does not block.
                            if(runnable.onConnected())
                                runnable.channel().register(mSelector, SelectionKey.OP_READ, runnable);
                        }
                    } finally {
                        // Removing the key in finally clears it from the selected set even on the
                        // continue paths; otherwise it would be reported again on the next pass.
                        it.remove();
                    }
                }

            } catch (Exception e) {
                // Any other exception is logged and the loop carries on with the next select, so
                // one failing runnable does not end the thread.
                Log.e("yysdk-network", "NIO selector thread exception", e);
            }
        }
        Log.i("yysdk-network", "NIO selector thread stopped");
    }

}
