/*
 * Wraps a fixed-size ThreadPoolExecutor that is created by start(). Tasks wait in an unbounded
 * queue and are taken either in arrival order or newest first. After stop(), the executor rejects
 * new tasks and DiscardPolicy drops them without an exception.
 */
package com.daldarix.upsdk.net.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：start() 后接收任务，stop() 后新任务被悄悄丢弃
 */
public class ThreadPoolManager {
	// 排队方式：先进先出 / 后进先出
	public static final int TYPE_FIFO = 0;
	public static final int TYPE_LIFO = 1;

	private int mType;
	private int mPoolSize;
	private ThreadPoolExecutor mExecutor;

	/**
	 * @param type 排队方式 TYPE_FIFO(0) 或 TYPE_LIFO(1)
	 * @param poolSize 工作线程数
	 */
	public ThreadPoolManager(int type, int poolSize) {
		mType = type == TYPE_LIFO ? TYPE_LIFO : TYPE_FIFO;
		mPoolSize = poolSize > 0 ? poolSize : 1;
	}

	public synchronized void start() {
		// Once an executor exists, even a stopped one, start() returns here.
		if (mExecutor != null)
			return;
		BlockingQueue<Runnable> queue = mType == TYPE_FIFO ? new LinkedBlockingQueue<Runnable>()
				: new LinkedBlockingDeque<Runnable>() {
					@Override
					public boolean offer(Runnable r) {
						// The executor enqueues through offer, and workers take from the head.
						// Pushing new tasks to the head therefore makes the newest task run first.
						return offerFirst(r);
					}
				};
		mExecutor = new ThreadPoolExecutor(mPoolSize, mPoolSize, 0L, TimeUnit.MILLISECONDS, queue,
				new ThreadPoolExecutor.DiscardPolicy());
	}

	public synchronized void stop() {
		if (mExecutor != null)
			mExecutor.shutdownNow();
	}

	/**
	 * 添加任务；未启动或已停止时丢弃
	 */
	public synchronized void addAsyncTask(Runnable task) {
		if (mExecutor != null)
			mExecutor.execute(task);
	}
}
