/*
 * Started service whose receiver lives from onCreate to onDestroy and passes each
 * ACTION_USER_PRESENT broadcast to UPSUtils.onLockScreen. Each start command runs MyTaskManager's
 * user check. Returning null from onBind refuses binding.
 */
package com.daldarix.upsdk.tasks;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.daldarix.upsdk.utils.UPSUtils;

/**
 * 后台服务: 每次启动把当前用户交给积分墙, 运行期间每次解锁屏幕都交给 UPSUtils.onLockScreen 计算解锁奖励
 */
public class UPSTaskService extends Service {

	private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				UPSUtils.onLockScreen(context);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy. The pair must stay matched, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	/** 每次启动都把当前用户交给积分墙 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyTaskManager.getInstance(this).maybeNeedToInitAdsConfig();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mUnlockReceiver);
		super.onDestroy();
	}
}
