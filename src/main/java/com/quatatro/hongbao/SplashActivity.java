/*
 * Launch screen that configures the UPS singleton with app credentials, title, channel, a share
 * listener and an exit listener, then opens its user system one second later through a delayed
 * handler message. It also acts as the exit listener, closing only on two presses within two
 * seconds.
 */
package com.quatatro.hongbao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daldarix.upsdk.UPS;
import com.daldarix.upsdk.UPSExitListener;
import com.daldarix.upsdk.UPSListener;

public class SplashActivity extends Activity implements UPSExitListener {

	private SplashHandler mSplashHandler = new SplashHandler(); // 闪频页跳转主界面

	private long mExitTime = 0;// 退出时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		UPS.initUserSystem(SplashActivity.this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		UPS.getInstance().setUpsTitleText("内涵红包");
		UPS.getInstance().setUpsChannel("default");
		UPS.getInstance().setUpsListener(new UPSListener() {

			@Override
			public void onTaskFinished(String taskId) {

			}

			@Override
			public void onShare(String url, String thumbnail, String title,
					String subtitle) {
				Toast.makeText(SplashActivity.this,
						"You click the share .....", Toast.LENGTH_SHORT).show();

			}
		});

		UPS.getInstance().setUpsExitListener(SplashActivity.this);

		// 1001 is matched by SplashHandler; the 1000 ms delay keeps the splash visible for one
		// second.
		mSplashHandler.sendEmptyMessageDelayed(1001, 1000); // 闪频页跳转主界面
	}

	@Override
	public boolean onProcessExit() {
		boolean isExit = false;
		// mExitTime starts at 0, so the first press always warns; presses at 0 and 1500 ms exit,
		// while 0 and 2500 ms warn twice.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(SplashActivity.this, "再按一次退出程序！",
					Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			isExit = true;
		}
		return isExit;
	}

	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				UPS.getInstance().showUserSystem(SplashActivity.this);
				break;

			default:
				break;
			}
		}
	}
}
