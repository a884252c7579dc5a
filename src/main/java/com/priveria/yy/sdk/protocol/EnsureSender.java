/*
 * Sends a message right away and queues it until a response with the given uri arrives or its
 * timeout passes. A check task on the request handler runs every second, drops expired items and
 * resends those whose next slot has passed. onRes removes matching items, and the task stops
 * itself once the queue is empty. mCheckTaskRunning keeps at most one task posted.
 */
package com.priveria.yy.sdk.protocol;

import android.os.Handler;
import android.os.SystemClock;

import com.priveria.duanxiu.child.outlets.YYTimeouts;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Daemon;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * ensure send data, callback by reqHandler
 * */
public class EnsureSender {
	final private static String TAG = EnsureSender.class.getSimpleName();
	/**
	 * Tick in milliseconds. Resends and expiry happen only on these ticks, so they can be up to
	 * one tick late.
	 */
	private final static int CHECK_INTERNAL = 1000;
	private final static int DEF_RESEND_COUNT = 2;

	final LinkedList<EnsureItem> mEnsureQueue = new LinkedList<EnsureItem>();
	private DataSource mDataSource;
	private boolean mCheckTaskRunning;

    private Handler mHandler = Daemon.reqHandler();
    private Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            synchronized (mEnsureQueue) {
                Log.v(TAG, "checkTask count=" + mEnsureQueue.size());

                Iterator<EnsureItem> iter = mEnsureQueue.iterator();
                while (iter.hasNext()) {
                    EnsureItem item = iter.next();
                    // Expired items are dropped silently. With timeout 6000 and resendCount 2 the
                    // slot is 2000 ms, so resends follow roughly at 2000 and 4000 ms and the item
                    // expires after 6000.
                    if (item.startTS + item.timeout < now) {
                        iter.remove();
                        Log.v(TAG, "checkTask remove resUri=" + item.resUri);
                    } else if (item.nextTS < now) {
                        // Resets the position to zero so the same message is read from its start
                        // again.
                        item.msg.rewind();
                        mDataSource.send(item.msg);
                        // Advances from the previous due time, not from now, so the schedule stays
                        // on fixed slots.
                        item.nextTS += item.timeout / (item.resendCount + 1);
                        Log.v(TAG, "checkTask send resUri=" + item.resUri);
                    }
                }

                // Reschedules itself while work remains, and otherwise clears the running flag so
                // the next send starts a new task.
                if (mEnsureQueue.isEmpty()) {
                    stopCheckTask();
                } else {
                    mHandler.postDelayed(mCheckTask, CHECK_INTERNAL);
                }
            }
        }
    };

	public EnsureSender(DataSource ds) {
		mDataSource = ds;
	}
	
	public void send(ByteBuffer data, int resUri) {
		send(data, resUri, YYTimeouts.IP_READ_TIMEOUT, DEF_RESEND_COUNT);
	}
	
	/** not reuse data */
	public void send(ByteBuffer data, int resUri, int timeout, int resendCount) {
		Log.v(TAG, "send: resUri=" + resUri);
		mDataSource.send(data);
		EnsureItem item = new EnsureItem();
		item.msg = data;
		item.resUri = resUri;
		item.startTS = SystemClock.elapsedRealtime();
		item.timeout = timeout;
		item.resendCount = resendCount;
		item.nextTS = item.startTS + item.timeout / (item.resendCount + 1);
		synchronized (mEnsureQueue) {
			mEnsureQueue.add(item);
		}

		// Posts the check task only if none is running.
		startCheckTask();
	}
	
	/**
	 * Removes every pending item with this resUri, so one response settles all sends that wait for
	 * it.
	 */
	public void onRes(int resUri) {
		Log.v(TAG, "onRes: " + resUri);
		long now = SystemClock.elapsedRealtime();
		synchronized (mEnsureQueue) {
			Iterator<EnsureItem> iter = mEnsureQueue.iterator();
			while (iter.hasNext()) {
				EnsureItem item = iter.next();
				if (item.resUri == resUri) {
					iter.remove();
					Log.v(TAG, "onRes remove, total time=" + (now - item.startTS));
				}
			}
		}
		
	}

	/**
	 * Pending items are dropped without being sent again.
	 */
	public void reset() {
		Log.v(TAG, "reset");
		synchronized (mEnsureQueue) {
			mEnsureQueue.clear();
		}
		stopCheckTask();
	}
	
	/**
	 * Locks on this, separately from mEnsureQueue.
	 */
	private synchronized void startCheckTask() {
		Log.v(TAG, "startCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
		if (!mCheckTaskRunning) {
			mHandler.postDelayed(mCheckTask, CHECK_INTERNAL);
			mCheckTaskRunning = true;
		}
	}
	private synchronized void stopCheckTask() {
		Log.v(TAG, "stopCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
		mHandler.removeCallbacks(mCheckTask);
		mCheckTaskRunning = false;
	}

	/**
	 * startTS and nextTS are elapsedRealtime milliseconds, and nextTS is when the next resend is
	 * due.
	 */
	static class EnsureItem {
		public ByteBuffer msg;
		public int resUri;
		public int timeout;
		public int resendCount;
		public long startTS;
		
		public long nextTS;
	}
}
