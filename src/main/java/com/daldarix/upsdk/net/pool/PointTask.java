/*
 * Polls a reward server for finished tasks and reports each one to the app listener and as a
 * status-bar notification. start() builds one ThreadPoolTask with this object as its callback and
 * hands it to the PointTaskList pool. The task's replies lead to onRetry, which schedules a
 * PointTimerTask on the list's Timer, and that timer re-adds the same task, so polling repeats.
 * The task's Handler is created in start(), so the calling thread must have a Looper, and the
 * callbacks run on that thread.
 */
package com.daldarix.upsdk.net.pool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UPSListener;
import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.utils.UpsLogger;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询积分任务的管理的类，主要负责积分轮询的管理的以及积分回调的处理
 */
public class PointTask implements ThreadPoolTask.TaskCallBack{
	/**
	 * Created once in start() and re-queued on every later poll, so all polls share one task and
	 * its Handler.
	 */
	private ThreadPoolTask task;
	/**
	 * Counts timer restarts: start() sets it to 0, and it rises by one each time PointTimerTask
	 * fires, e.g. 2 after the second timed poll.
	 */
	private int mRetryCount = 0;
	private PointTaskList mPointTaskList;
	private Context mContext;
	public PointTask(PointTaskList list, Context context) {
		mPointTaskList = list;
		mContext = context;
	}
	
	/**
	 * 启动任务线程，开始轮询
	 */
	public void start() {
		task = new ThreadPoolTask(mContext, this);
		start(0);
	}
	
	/**
	 * 启动任务线程，开始轮询
	 * @param retry 轮询的次数
	 */
	private void start(int retry) {
		mRetryCount = retry;
		mPointTaskList.addTask(task);
	}

	@Override
	public void onFailed(String failedMsg) {
		UpsLogger.i("test", "PointCallBack failed " + Thread.currentThread());
		// a failed poll is tried again, so later finished tasks are still reported
		onRetry(5000);
	}

	@Override
	public void onFinished(String msg, int resultCode) {
		
		// No listener means nothing is reported and no notification is shown.
		UPSListener mListener = UPS.getInstance().getListener();
		
		if (mListener != null) {
			mListener.onTaskFinished(msg);
		
			try {
				// A malformed msg or missing package info is only logged; the task schedules the
				// next poll itself after onFinished returns.
				sendNotification(msg);
			} catch (PackageManager.NameNotFoundException e) {
				UpsLogger.e("test_notifi", e.toString());
			} catch (JSONException e) {
				UpsLogger.e("test_notifi", e.toString());
			}
		}
	}

    /**
     * 发送状态栏通知
     * @throws PackageManager.NameNotFoundException
     * @throws JSONException
     */
	private void sendNotification(String msg) throws PackageManager.NameNotFoundException, JSONException {
        PackageManager pmm =  mContext.getPackageManager();
        PackageInfo info = pmm.getPackageInfo(mContext.getPackageName(), 0);
        ApplicationInfo appInfo = info.applicationInfo;
        int icon = appInfo.icon;
        
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence tickerText = "完成任务获取积分";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.defaults = Notification.DEFAULT_ALL;

        Intent intent = new Intent(mContext, UpsMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ups_main_type", 3001);
        intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        PendingIntent pit= PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // msg must be JSON object text; note becomes the body, and an empty or absent title falls
        // back to the default heading.
        JSONObject data = new JSONObject(msg);
        
		String tipmsg = data.optString("note");
		String contentTitle = data.optString("title");
		
        String title = TextUtils.isEmpty(contentTitle) ? "恭喜赚取奖励" : contentTitle;
        
        notification.setLatestEventInfo(mContext, title, tipmsg, pit);
        // The fixed id 1000 means a newer reward notification replaces one still showing.
        mNotificationManager.notify(1000, notification);
	}
	
	/**
	 * 返回轮询结果
	 * @param interval 下一次轮询的时间间隔
	 */
	@Override
	public void onRetry(long interval) {
		// 添加定轮询任务
		mPointTaskList.addTimerTask(new PointTimerTask(), interval);
	}
	
	/**
	 * 定时器任务，一般用于轮询
	 */
	private class PointTimerTask extends TimerTask {

		@Override
		public void run() {
			// 重新启动轮询任务
			start(mRetryCount + 1);
		}
		
	}

}
