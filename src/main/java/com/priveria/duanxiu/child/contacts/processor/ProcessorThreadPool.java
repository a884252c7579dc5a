/*
 * Shares one ThreadPoolExecutor with 2 core threads, up to 3 threads, a 200 ms keep-alive for the
 * extra thread, and a queue of 40. When the queue is full and 3 threads are busy, execute throws
 * RejectedExecutionException under AbortPolicy.
 */
package com.priveria.duanxiu.child.contacts.processor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * pre-processing thread pool
 */
public class ProcessorThreadPool {

	private static final int THREAD_POOL_SIZE = 2;
	private static final int THREAD_POOL_MAX_SIZE = 3;
	private static final int BLOCKING_QUEUE_SIZE = 40;

	private static ProcessorThreadPool s_instance;
	private BlockingQueue<Runnable> mBlockingQueue = new LinkedBlockingQueue<Runnable>(
			BLOCKING_QUEUE_SIZE);
	private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(
			THREAD_POOL_SIZE, THREAD_POOL_MAX_SIZE, 200,
			TimeUnit.MILLISECONDS, mBlockingQueue,
			new ThreadPoolExecutor.AbortPolicy());

	private ProcessorThreadPool() {
	}

	public static synchronized ProcessorThreadPool getInstance() {
		if (null == s_instance)
			s_instance = new ProcessorThreadPool();
		return s_instance;
	}

	public ThreadPoolExecutor getExecutor() {
		return mThreadPool;
	}

	public void remove(Runnable command) {
		mThreadPool.getQueue().remove(command);
	}

	/**
	 * Looks only at tasks waiting in the queue; a task already running is not found.
	 */
	public boolean contains(Runnable command) {
		return mThreadPool.getQueue().contains(command);
	}
}
