/*
 * Process-wide worker pool created on the first getInstance call. post hands each task to a fixed
 * pool sized at twice the processor count, for example 8 threads on 4 cores, and extra tasks wait
 * in its queue.
 */
package com.priveria.duanxiu.child.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutorManaager {
	private static final String TAG = TaskExecutorManaager.class.getSimpleName();

	private static TaskExecutorManaager mInstance;

	public static synchronized TaskExecutorManaager getInstance() {
		if (mInstance == null) {
			mInstance = new TaskExecutorManaager();
		}

		return mInstance;
	}

	private ExecutorService mExecutorPool;

	private TaskExecutorManaager() {
		mExecutorPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	}

	public void post(Runnable runnable) {
		mExecutorPool.execute(runnable);
	}
}
