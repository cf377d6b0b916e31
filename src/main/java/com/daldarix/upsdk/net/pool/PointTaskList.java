package com.daldarix.upsdk.net.pool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分轮询管理类
 *
 */
public class PointTaskList {
	// 线程池管理类的实例
	private ThreadPoolManager mThreadPoolManager;
	// 定时器
	private Timer mTimer;
	/**
	 * 构造方法
	 * @param threadPoolManager 线程池管理类的实例
	 */
	public PointTaskList(ThreadPoolManager threadPoolManager) {
		mThreadPoolManager = threadPoolManager;
		// One Timer means one background thread, so scheduled rounds run one after another on it.
		mTimer = new Timer();
	}
	
	/**
	 * 添加任务线程
	 * @param task 任务线程
	 */
	public void addTask(ThreadPoolTask task) {
		// A null task is silently ignored.
		if (task != null) {
			// 将任务线程添加到线程池
			mThreadPoolManager.addAsyncTask(task);
		}
	}
	
	/**
	 * 添加定时器任务
	 * @param task 定时任务
	 * @param delay 延迟
	 */
	public void addTimerTask(TimerTask task, long delay) {
		// 启动定时器任务
		mTimer.schedule(task, delay);
	}
}
