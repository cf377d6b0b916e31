/*
 * Shows the detail screen for one earning task passed in as a serialized ZhuanTaskObject, and
 * fills it from one of several sources chosen by the task's type. For YOUMI tasks, detail comes
 * through DiyOfferWallManager callbacks, which are handed to the main thread through
 * UiRefreshHandler. For DOW tasks, a detail map comes back from getAdDetail and is parsed by
 * setData. Other types show the task's own data at once. Each of these paths ends in
 * initViewContent, which needs the views bound earlier by initView, fills them and closes the
 * loading dialog. Separately, initView requests a banner whose reply AdTaskDetail handles, and
 * download callbacks from both SDKs drive the DownloadProgress button.
 */
package com.daldarix.upsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.dow.android.listener.DataListener;
import cn.dow.android.listener.DownloadListener;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.adapter.UpsZhuanTaskAdapter;
import com.daldarix.upsdk.entity.DowTaskObject;
import com.daldarix.upsdk.net.NetWorkImageView;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.net.task.ImageLoadTask;
import com.daldarix.upsdk.rice.os.df.AppDetailDataInterface;
import com.daldarix.upsdk.rice.os.df.AppDetailObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.DiyAppNotify;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.tasks.ZhuanTaskExtend;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.daldarix.upsdk.utils.UPSUtils;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.DownloadProgress;
import com.daldarix.upsdk.utils.view.LoadingDialog;
import com.daldarix.upsdk.utils.view.NoScrollListView;
import com.jalvetro.AdType;
import com.jalvetro.DevInit;
import com.jalvetro.OnAddPointsListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpsTaskDetailActivity extends Activity implements View.OnClickListener,
		DiyAppNotify, AppDetailDataInterface, DownloadListener {
	/**
	 * Intent extra key; onCreate goes on only when it holds a ZhuanTaskObject, otherwise no views
	 * are bound and the loading dialog stays shown.
	 */
	private static final String KEY_TASK_OBJECT = "task_object";
	/**
	 * Message code sent by onLoadAppDetailDataSuccess so that updateViewFromYoumi runs through
	 * mUiRefreshHandler instead of inside the SDK callback.
	 */
	private static final int YOUMI_UPDATE_DATA = 1;
	private NoScrollListView noScrollListView;
	private ScrollView mSvTaskDetail;
	private Dialog mLoadingDialog;
	private NetWorkImageView mIvTaskDetailIcon;
	private NetWorkImageView mIvTaskDetailAds;
	private TextView mTvTaskDetailPkgname;
	private TextView mTvTaskDetailPkgsize;
	private DownloadProgress mDownloadProgress;
	private ZhuanTaskObject mZhuanTaskObject;
	private UiRefreshHandler mUiRefreshHandler;
	private TextView mTvTaskDetailSteps;
	private TextView mTvTaskDetailPoints;
	private TextView mTvTaskDetailDescription;
	private AdTaskDetail mAdTaskDetail = new AdTaskDetail();
	/**
	 * Banner title and link taken from the AdTaskDetail reply; onClick opens the browser only
	 * after mTitle has been set.
	 */
	private String mTitle;
	private String mUrl;
	/**
	 * Detail map for DOW tasks; onClick also uses it, so the DOW download branch works only after
	 * this has been set.
	 */
	private Map<String, Object> mData;
	private boolean isPackageExist = false;
	private AppSummaryObject mAppSummaryObject;
	/**
	 * Set once YOUMI detail has loaded; while it is non-null, onClick prefers it over every type
	 * branch, and onDownloadProgressUpdate only reacts to its ad id.
	 */
	private AppDetailObject mAppDetailObject;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ups_activity_task_detail);
		mLoadingDialog = LoadingDialog.createLoadingDialog(this,
				getString(R.string.ups_net_request_data));
		mLoadingDialog.show();
		TextView mTvHeadTitle = (TextView) findViewById(R.id.ups_tv_head_title);
		mTvHeadTitle.setText(getString(R.string.ups_title_task_detail));
		findViewById(R.id.ups_tv_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Serializable object = getIntent().getSerializableExtra(KEY_TASK_OBJECT);
		if (object != null && object instanceof ZhuanTaskObject) {
			mZhuanTaskObject = (ZhuanTaskObject) object;
			// Views must be bound before branching, because every branch can reach
			// initViewContent, which writes to them.
			initView();
			if (mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.YOUMI) {
				mAppSummaryObject = mZhuanTaskObject.getmYoumiTask();
				DiyOfferWallManager.getInstance(this).loadAppDetailData(
						mAppSummaryObject, this);
				// Registration lets the DiyAppNotify download callbacks reach this activity;
				// onDestroy removes it.
				DiyOfferWallManager.getInstance(this).registerListener(this);
				mUiRefreshHandler = new UiRefreshHandler();
				mTvHeadTitle.setText(getString(R.string.ups_title_task_detail)
						+ "△");
			} else if (mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DOW) {
				mTvHeadTitle.setText(getString(R.string.ups_title_task_detail)
						+ "◇");
				final DowTaskObject dowTaskObject = mZhuanTaskObject
						.getmDowTaskObject();
				final int task_id = dowTaskObject.getTask_id();
				DOW.getInstance(this).getAdDetail(this, task_id,
						new DataListener() {

							@Override
							public void onResponse(Object... data) {
								if (data != null) {
									if (data.length > 0) {
										// Only the first element is used, taken as a map whose
										// "tasks", "description", "id" and "pack_name" keys are
										// read later.
										mData = (Map<String, Object>) data[0];
										setData();
									}
								}
							}

							@Override
							public void onError(String message) {
								Toast.makeText(getApplicationContext(), message,
										Toast.LENGTH_SHORT).show();
								// On error the task's own data is shown instead, which also closes
								// the loading dialog.
								initViewContent();
							}
						});
				DOW.getInstance(this).registerDownLoadListener(this);
			} else {
				mTvHeadTitle.setText(getString(R.string.ups_title_task_detail)
						+ "○");
				initViewContent();
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setData() {
		if (mData != null) {
			try {
				JSONArray jsonArray = new JSONArray(mData.get("tasks")
						.toString());
				int length = jsonArray.length();
				ArrayList<ZhuanTaskExtend> list = new ArrayList<ZhuanTaskExtend>();
				String ratio = Proxy_Common_CacheManager.getCache(this,
						"ups_wallratio_domob", "1.0");
				double dRatio = Double.valueOf(ratio);
				for (int i = 0; i < length; i++) {
					// optJSONObject gives null for an entry that is not an object; the next line
					// then throws, and the catch below drops the whole list.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					ZhuanTaskExtend task = new ZhuanTaskExtend();
					task.setTask_desc(jsonObject.optString("desc"));
					double number = jsonObject.optDouble("number");
					task.setTask_point(UPSUtils.formatNumber(number * dRatio));
					list.add(task);
				}
				mZhuanTaskObject.setList(list);
			} catch (Exception e) {
			}
			mZhuanTaskObject.setDescription(mData.get("description").toString());
			initViewContent();
		}
	}

	/**
	 * Fills the header, steps, points, extra list and description from mZhuanTaskObject and closes
	 * the loading dialog. It can run more than once, and each run sets a new adapter. The
	 * description view is written only when the object has text, so text set earlier by
	 * updateViewFromYoumi stays otherwise.
	 */
	private void initViewContent() {
		mIvTaskDetailIcon.loadImage(mZhuanTaskObject.getIconUrl());
		mTvTaskDetailPkgname.setText(mZhuanTaskObject.getAppName());
		mTvTaskDetailPkgsize.setText(mZhuanTaskObject.getAppPkgSize());
		mTvTaskDetailSteps.setText(Html.fromHtml(mZhuanTaskObject
				.getCurrentDesc()));
		// Point value is shown with a leading "+" and a trailing "元" around the
		// UPSUtils.formatNumber result.
		mTvTaskDetailPoints.setText("+"
				+ UPSUtils.formatNumber(mZhuanTaskObject.getCurrentPoint())
				+ "元");
		ArrayList<ZhuanTaskExtend> list = mZhuanTaskObject.getList();
		UpsZhuanTaskAdapter adapter = new UpsZhuanTaskAdapter(list, this);
		noScrollListView.setAdapter(adapter);
		String description = mZhuanTaskObject.getDescription();
		if (!TextStringUtils.isEmpty(description)) {
			mTvTaskDetailDescription.setText(Html.fromHtml(description));
		}
		mDownloadProgress.setCurrentText("打开体验");
		mLoadingDialog.dismiss();
		// Posted so that the scroll to the top happens after the list and text just set have been
		// laid out.
		mSvTaskDetail.post(new Runnable() {

			@Override
			public void run() {
				mSvTaskDetail.scrollTo(0, 0);
			}

		});
	}

	/**
	 * Binds the views, makes this activity the click listener for the banner, the points text and
	 * the download button, and starts the banner request with empty params; its reply goes to
	 * mAdTaskDetail.
	 */
	private void initView() {
		mIvTaskDetailAds = (NetWorkImageView) findViewById(R.id.ups_nwiv_td_ads);
		mIvTaskDetailIcon = (NetWorkImageView) findViewById(R.id.ups_iv_td_icon);
		mTvTaskDetailPkgname = (TextView) findViewById(R.id.ups_tv_td_pkgname);
		mTvTaskDetailPkgsize = (TextView) findViewById(R.id.ups_tv_td_pkgsize);
		mTvTaskDetailSteps = (TextView) findViewById(R.id.ups_tv_td_steps);
		mTvTaskDetailPoints = (TextView) findViewById(R.id.ups_tv_td_points);
		mTvTaskDetailPoints.setOnClickListener(this);
		noScrollListView = (NoScrollListView) findViewById(R.id.nslv_task_detail_steps_extra);
		mTvTaskDetailDescription = (TextView) findViewById(R.id.tv_task_detail_description);
		mDownloadProgress = (DownloadProgress) findViewById(R.id.dp_task_detail_download);
		mDownloadProgress.setOnClickListener(this);
		findViewById(R.id.ups_nwiv_td_ads).setOnClickListener(this);
		mSvTaskDetail = (ScrollView) findViewById(R.id.ups_sv_task_detail);
		HashMap<String, String> params = new HashMap<String, String>();
		UpsHttpRunnableTask task = new UpsHttpRunnableTask(
				this, "https://api.tasks.example/ad/taskdetail", params, mAdTaskDetail);
		UpsHttpManager.getInstance(this).addRequest(task);
	}

	@Override
	public void onClick(View v) {
		// Banner clicks are ignored until AdTaskDetail has stored a title.
		if (v.getId() == R.id.ups_nwiv_td_ads && mTitle != null) {
			Intent intent = new Intent(this, UpsBrowserActivity.class);
			intent.putExtra("title", mTitle);
			intent.putExtra("url", mUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.dp_task_detail_download
				|| v.getId() == R.id.ups_tv_td_points) {
			// Checked in order: loaded YOUMI detail, then the DIANJOY type through DevInit, then
			// DOW once mData is present; anything else only shows a toast saying a download link
			// is being looked for.
			if (mAppDetailObject != null) {
				DiyOfferWallManager.getInstance(this).openOrDownloadApp(this,
						mAppDetailObject);
			} else if (mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DIANJOY) {
				DevInit.download(this, mZhuanTaskObject.getAppName(),
						AdType.ADLIST, new OnAddPointsListener() {

							@Override
							public void addPointsSucceeded(String id,
									String message, int pointsLeft) {
							}

							@Override
							public void addPointsFailed(String id) {
								UpsLogger.e("test_dianjoy", id);
							}
						});
			} else if (mZhuanTaskObject.getmTaskType() == ZhuanTaskObject.TASK_TYPE.DOW
					&& mData != null) {
				// The map's "id" value must be a boxed Integer for this cast to succeed.
				int task_id = (Integer) mData.get("id");
				DOW.getInstance(this).download(this, task_id,
						mData.get("pack_name").toString());
			} else {
				Toast.makeText(this, "正在为您寻找下载链接！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onLoadAppDetailDataSuccess(Context context,
			AppDetailObject data) {
		// A null result keeps the previous detail, but a refresh is still sent; the view update
		// itself goes through mUiRefreshHandler.
		if (data != null) {
			this.mAppDetailObject = data;
		}
		mUiRefreshHandler.sendEmptyMessage(YOUMI_UPDATE_DATA);
	}

	@Override
	public void onLoadAppDetailDataFailed() {
		// Without the detail the task's own data is shown, which also closes the loading dialog.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initViewContent();
			}
		});
	}

	@Override
	public void onLoadAppDetailDataFailedWithErrorCode(int errorCode) {
		onLoadAppDetailDataFailed();
	}

	@Override
	public void onDownloadStart(int id) {
		if (mDownloadProgress != null) {
			mDownloadProgress.setState(0);
			mDownloadProgress.setCurrentText("即将开始下载......");
		}
	}

	@Override
	public void onProgressChange(int id, long max, long progress) {
		if (mDownloadProgress != null) {
			mDownloadProgress
					.setState(1);
			// Byte counts become a percentage and a corner radius; for example 250 of 1000 bytes
			// gives 25.0, and with a height of 80 the radius is 0.25 × 80 / 2 = 10. The division
			// is in float, so a max of 0 gives a non-finite value, not an exception.
			mDownloadProgress.setProgressText("正在下载，", progress * 100.0F
					/ max);
			mDownloadProgress.setButtonRadius(progress * 1.0F / max
					* mDownloadProgress.getHeight() / 2);
			mDownloadProgress.postInvalidate();
		}
	}

	@Override
	public void onDownloadFailed(int id, String md5) {
	}

	@Override
	public void onDownloadProgressUpdate(int adId, long startSize,
			long downloadSize, int percent, long downloadSpeed) {
		// Reacts only to the ad whose detail was loaded; percent runs from 0 to 100, so 50 with a
		// height of 80 gives a radius of 20.
		if (mAppDetailObject != null && adId == mAppDetailObject.getAdId()) {
			mDownloadProgress
					.setState(1);
			mDownloadProgress.setProgressText("正在下载，", percent);
			mDownloadProgress.setButtonRadius(percent / (float) 100
					* mDownloadProgress.getHeight() / 2);
			mDownloadProgress.postInvalidate();
		}
	}

	@Override
	public void onDownloadSuccess(int adId) {
		if (mDownloadProgress != null) {
			mDownloadProgress.setState(0);
			mDownloadProgress.setCurrentText("下载成功,请安装!");
		}
	}

	@Override
	public void onDownloadFailed(int adId) {
		if (mDownloadProgress != null) {
			mDownloadProgress.setState(0);
			mDownloadProgress.setCurrentText("下载失败,请稍候重试!");
		}
	}

	@Override
	public void onInstallSuccess(int adId) {
		if (mDownloadProgress != null) {
			mDownloadProgress.setState(0);
			mDownloadProgress.setCurrentText("已安装成功,打开");
		}
	}

	/**
	 * 从有米更新界面数据
	 */
	private synchronized void updateViewFromYoumi() {
		try {
			if (mAppDetailObject != null) {
				mTvTaskDetailDescription.setText(Html.fromHtml(mAppDetailObject
						.getDescription()));
				initViewContent();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here as well, because on some paths initViewContent is never reached.
		mLoadingDialog.dismiss();
		DiyOfferWallManager.getInstance(this).removeListener(this);
	}

	/**
	 * Receives the banner request result; only REQUEST_CODE_SUCCEED is handled, and malformed JSON
	 * is ignored.
	 */
	private class AdTaskDetail extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					delWithResponseJson(msg.obj.toString());
				} catch (JSONException e) {
				}
				break;
			}
		}

		private void delWithResponseJson(String responseJson)
				throws JSONException {
			JSONObject jsonObject = new JSONObject(responseJson);
			int code = jsonObject.optInt("code");
			JSONObject data = jsonObject.optJSONObject("data");// 服务器返回的数据
			// Code 0 means success: title and url are stored for onClick and the icon is loaded
			// into the banner asynchronously. Any other code shows the "err" object's "msg", or a
			// generic message when "err" is missing.
			if (code == 0) {
				mTitle = data.optString("title");
				mUrl = data.optString("url");
				String icon = data.optString("icon");
				new ImageLoadTask(icon, mIvTaskDetailAds).execute();
			} else {
				JSONObject err = jsonObject.optJSONObject("err");
				String errorMsg = err == null ? getString(R.string.ups_net_data_exception)
						: err.optString("msg");
				Toast.makeText(UpsTaskDetailActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs updateViewFromYoumi for YOUMI_UPDATE_DATA messages; it is created in onCreate only for
	 * YOUMI tasks.
	 */
	private class UiRefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case YOUMI_UPDATE_DATA:
				updateViewFromYoumi();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

}
