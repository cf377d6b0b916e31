/*
 * Hosts the main earnings screen. It starts a background service, then sends the integer
 * "ups_main_type" extra to AccountHandler. That handler either parses home JSON carried in the
 * intent or fetches it on a worker thread, whose reply reaches CallBackHandler.
 * delWithResponseJson fills the menu grid, banner carousel and balance texts, caches user and lock
 * settings, and may open a full-screen WebView dialog whose JavaScript bridge closes it or
 * triggers a refresh. Pull-to-refresh and later resumes post a user-data request whose reply
 * updates the balances in AccountHandler.
 */
package com.daldarix.upsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarix.upsdk.adapter.MainGridAdapter;
import com.daldarix.upsdk.entity.MenuItem;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.net.task.FullfillTaskRunnable;
import com.daldarix.upsdk.net.task.HomeRunnable;
import com.daldarix.upsdk.net.task.ImageLoadTask;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;
import com.daldarix.upsdk.tasks.UPSTaskService;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.ui.UpsZhuanTaskActivity;
import com.daldarix.upsdk.utils.UPSUtils;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.CuScrollGridView;
import com.daldarix.upsdk.utils.view.ImageCycleView;
import com.daldarix.upsdk.utils.view.MagicScrollView;
import com.daldarix.upsdk.utils.view.MagicTextView;
import com.daldarix.upsdk.utils.view.PullScrollView;
import com.daldarix.upsdk.webview.JSEventsInterface;
import com.daldarix.upsdk.webview.JSInterfaceConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpsMainActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private WebView mWebView;
	private TextView mTitle;
	private MagicScrollView mScrollView;
	/**
	 * Message code posted with a 500 ms delay after the balances change, so the animated texts are
	 * measured once the new values are laid out.
	 */
	private static final int ACCOUT_MAGIC_TEXT = 0;
	private CuScrollGridView mGridViewMenu;
	private ArrayList<MenuItem> mMenuItems;
	/**
	 * Static, so it is shared by every instance for the life of the process; onResume skips the
	 * refresh only while it is still 0.
	 */
	private static int count = 0;
	private String mMainHomeJson;
	private PullScrollView mPullScrollView;
	private TextView mTvHeaderHintTime;
	private ProgressBar mPbHeaderProgress;
	private ImageView mIvHeaderArrow;
	private ImageCycleView mAdBannerView;
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ArrayList<MenuItem> mBannerList = new ArrayList<MenuItem>();
	private TextView mTvMainUic;
	private MagicTextView mTvNowBalance;
	private MagicTextView mTvTodayEarn;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Accepted value of the "ups_main_type" extra; it makes AccountHandler start HomeRunnable on a
	 * new thread.
	 */
	private static final int PULL_UPS_MAIN_DATA = 3001;
	/**
	 * Height of the visible window frame, read once in initView and public static so other classes
	 * can read it without holding the activity.
	 */
	public static int mWinheight;
	private UPSExitListener mUpsExitListener;
	/**
	 * Both handlers use the no-argument Handler constructor during field initialisation, so they
	 * bind to the thread that builds the activity and their messages run there.
	 */
	private AccountHandler mAccountHandler = new AccountHandler();
	/**
	 * Accepted value of the "ups_main_type" extra; it makes AccountHandler parse the "home_json"
	 * string extra instead of going to the network.
	 */
	private static final int FULL_UPS_MAIN_DATA = 3000;
	private CallBackHandler mCallBackHandler = new CallBackHandler();
	private MagicTextView mTvTotalPoints;
	/**
	 * Reused buffer for getLocationInWindow in onMeasureTxt: index 0 holds x and index 1 holds y.
	 */
	int[] location = new int[2];
	/**
	 * Replaced by each delWithResponseJson call whose data has "act" or "activity"; dismissed by
	 * the JavaScript bridge and by onDestroy.
	 */
	private Dialog mEventsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ups_activity_main);
		// Views must be bound before any handler message runs, because every handler branch
		// touches them.
		initView();
		UPS.getInstance();
		mUpsExitListener = UPS.getUpsExitListener();
		initAdsManager();
		// A missing extra yields 0, which shows a data-error toast and loads nothing until a later
		// resume refreshes.
		int type = getIntent().getIntExtra("ups_main_type", 0);
		if (type != 0) {
			// Posted rather than handled inline, so the loading starts after onCreate has
			// returned.
			mAccountHandler.sendEmptyMessage(type);
		} else {
			Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void initAdsManager() {
		Intent intent = new Intent(UpsMainActivity.this, UPSTaskService.class);
		startService(intent);
	}

	private void initView() {
		Rect fram = new Rect();
		// The frame is measured at creation time and stored in the static mWinheight.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(fram);
		mWinheight = fram.height();

		findViewById(R.id.ups_btn_exchange).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(UpsMainActivity.this,
								UpsBrowserActivity.class);
						intent.putExtra("title", "兑换提现");
						intent.putExtra("url",
								"https://www.app-service.example/exchange/index");
						startActivity(intent);
					}
				});
		mTitle = (TextView) findViewById(R.id.ups_tv_head_title);
		// Falls back to the default title when nothing is cached under "ups_main_title".
		mTitle.setText(Proxy_Common_CacheManager.getCache(this,
				"ups_main_title", "红包赚钱"));

		findViewById(R.id.ups_tv_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ImageView imageView = (ImageView) findViewById(R.id.ups_iv_menu_setting);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UpsMainActivity.this,
						UpsBrowserActivity.class);
				intent.putExtra("title", "用户中心");
				intent.putExtra("url", "https://www.app-service.example/user/info");
				startActivity(intent);
			}
		});

		mTvMainUic = (TextView) findViewById(R.id.ups_tv_main_uic);

		mTvNowBalance = (MagicTextView) findViewById(R.id.ups_tv_now_balance);
		mTvTodayEarn = (MagicTextView) findViewById(R.id.ups_tv_today_earn);
		mTvTotalPoints = (MagicTextView) findViewById(R.id.ups_tv_main_total_points);
		// The alpha byte 0x88 is 136 of 255, so these texts draw white at about 53% opacity.
		mTvMainUic.setTextColor(0x88ffffff);
		mTvNowBalance.setTextColor(0x88ffffff);
		mTvTodayEarn.setTextColor(0x88ffffff);

		mGridViewMenu = (CuScrollGridView) findViewById(R.id.gv_ups_main);
		mGridViewMenu.setOnItemClickListener(this);
		mGridViewMenu.setFocusable(false);
		mGridViewMenu.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mScrollView = (MagicScrollView) findViewById(R.id.ups_sv_content);

		// Posted so that the scroll to the top happens after the first layout pass and not before
		// the content has a size.
		mScrollView.post(new Runnable() {
			public void run() {
				// 手动指定一开始显示的位置
				mScrollView.scrollTo(0, 0);
			}
		});

		mPullScrollView = (PullScrollView) findViewById(R.id.ups_sv_main_pull);

		// The listener uses header views assigned just below; this works because a refresh can
		// only fire after initView has finished.
		mPullScrollView
				.setOnRefreshListener(new PullScrollView.onRefreshListener() {

					@Override
					public void refresh() {
						mIvHeaderArrow.setVisibility(View.GONE);
						mTvHeaderHintTime.setText(formatter.format(System
								.currentTimeMillis()));
						mPbHeaderProgress.setVisibility(View.VISIBLE);
						// Refreshing also hides the arrow and shows the spinner; AccountHandler
						// restores both on success or failure.
						onRefreshData();
					}
				});
		mTvHeaderHintTime = (TextView) findViewById(R.id.header_hint_time);
		mPbHeaderProgress = (ProgressBar) findViewById(R.id.header_progressbar);
		mIvHeaderArrow = (ImageView) findViewById(R.id.header_arrow);
		mAdBannerView = (ImageCycleView) findViewById(R.id.iv_main_ad_banner_view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mMenuItems, the same list handed to MainGridAdapter in
		// delWithResponseJson, so grid cells and items stay aligned.
		MenuItem item = mMenuItems.get(position);
		int type = item.getItem_type();
		// Kind 0 opens the browser only when the item has a title, kind 1 opens the task screen,
		// and any other kind is ignored.
		switch (type) {
		case 0:
			if (!TextStringUtils.isEmpty(item.getItem_desc())) {
				Intent intent = new Intent(UpsMainActivity.this,
						UpsBrowserActivity.class);
				intent.putExtra("title", item.getItem_desc());
				intent.putExtra("url", item.getItem_cdn_url());
				intent.putExtra("cdn", item.getItem_cdn());
				startActivity(intent);
			}
			break;
		case 1:
			Intent intent = new Intent(UpsMainActivity.this,
					UpsZhuanTaskActivity.class);
			intent.putExtra("title", item.getItem_desc());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already loads data, so only later resumes
		// re-request user data.
		if (count != 0) {
			onRefreshData();
		}
		++count;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With an exit listener set, Back is always consumed; the activity finishes only when
		// onProcessExit returns true. Without a listener the default handling applies.
		if (null != mUpsExitListener && keyCode == KeyEvent.KEYCODE_BACK) {
			if (mUpsExitListener.onProcessExit()) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mEventsDialog) {
			mEventsDialog.dismiss();
		}
		DiyOfferWallManager.getInstance(this).onAppLaunch();
	}

	// Handler
	private class AccountHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Handles the user-data reply from onRefreshData plus the intent type codes posted
			// from onCreate.
			switch (msg.what) {
			case ACCOUT_MAGIC_TEXT:
				onMeasureTxt(mTvNowBalance);
				onMeasureTxt(mTvTodayEarn);
				onMeasureTxt(mTvTotalPoints);
				// Runs after the three texts have recorded their window positions in onMeasureTxt.
				mScrollView.sendScroll(1, 0);
				break;
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				mPullScrollView.stopRefresh();
				mIvHeaderArrow.setVisibility(View.VISIBLE);
				mPbHeaderProgress.setVisibility(View.GONE);
				Toast.makeText(UpsMainActivity.this,
						getString(R.string.ups_net_check_network),
						Toast.LENGTH_SHORT).show();
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					mPullScrollView.stopRefresh();
					mIvHeaderArrow.setVisibility(View.VISIBLE);
					mPbHeaderProgress.setVisibility(View.GONE);
					// msg.obj carries the response text. A non-zero code leaves the balances
					// unchanged, with only the refresh header reset above.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					int code = jsonObject.optInt("code");
					if (code == 0) {
						JSONObject json_data = jsonObject.optJSONObject("data");
						JSONObject user = json_data.optJSONObject("user");
						mTvTodayEarn.setText(user.optString("today_earn"));
						mTvNowBalance.setText(user.optString("points"));
						mTvTotalPoints.setValue(user.optDouble("total_points"));
						mTvMainUic.setText(user.optString("tid"));
						Proxy_Common_CacheManager.saveCache(
								UpsMainActivity.this, "tid",
								user.optString("tid"), -1);
						mScrollView.AddListener(mTvTotalPoints);
						// The 500 ms delay lets the new text lay out before onMeasureTxt reads
						// positions.
						sendEmptyMessageDelayed(ACCOUT_MAGIC_TEXT, 500);
					}
				} catch (JSONException e) {
					Toast.makeText(UpsMainActivity.this,
							getString(R.string.ups_net_data_exception),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FULL_UPS_MAIN_DATA:
				// Reads the extra again on every message, so it always reflects the launching
				// intent.
				mMainHomeJson = getIntent().getStringExtra("home_json");
				try {
					delWithResponseJson(mMainHomeJson);
				} catch (JSONException e) {
					Toast.makeText(UpsMainActivity.this,
							getString(R.string.ups_net_data_exception),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case PULL_UPS_MAIN_DATA:
				// The result goes to mCallBackHandler, not this handler, because the home payload
				// needs the full delWithResponseJson parsing.
				HomeRunnable runnable = new HomeRunnable(UpsMainActivity.this,
						mCallBackHandler);
				new Thread(runnable).start();
				break;
			}
		}
	}

	private class CallBackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpsHttpConstant.REQUEST_CODE_FAILED:
				Toast.makeText(UpsMainActivity.this,
						getString(R.string.ups_net_check_network),
						Toast.LENGTH_SHORT).show();
				break;
			case UpsHttpConstant.REQUEST_CODE_SUCCEED:
				try {
					// unLockPost runs only when parsing completes without a JSONException.
					delWithResponseJson(msg.obj.toString());
					UPSUtils.unLockPost(UpsMainActivity.this);
				} catch (JSONException e) {
					Toast.makeText(UpsMainActivity.this,
							getString(R.string.ups_net_data_exception),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void onRefreshData() {
		// The request sends no parameters; its success or failure code comes back to
		// mAccountHandler.
		HashMap<String, String> params = new HashMap<String, String>();
		UpsHttpRunnableTask httpRunnableTask = new UpsHttpRunnableTask(this,
				"https://api.app-service.example/user/home/data", params,
				mAccountHandler);
		UpsHttpManager.getInstance(this).addRequest(httpRunnableTask);
	}

	private class UPSEventsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				String separator = url.contains("?") ? "&" : "?";
				// Any URL containing "http" counts as absolute; anything else is treated as a path
				// under the site root.
				if (!TextStringUtils.isEmpty(url) && url.contains("http")) {
					view.loadUrl(url + separator + "vc=8&vn=V1.7");
				} else {
					view.loadUrl("https://www.app-service.example" + url
							+ separator + "vc=8&vn=V1.7");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}
	}

	// Interface
	public class EventsWebView implements JSEventsInterface {
		/**
		 * Any call from the page dismisses the events dialog; only action JS_ACT_102 also reloads
		 * the user data.
		 */
		@Override
		@JavascriptInterface
		public void doSomething(int act, int type, String params) {
			if (null != mEventsDialog) {
				mEventsDialog.dismiss();
			}
			if (act == JSInterfaceConstants.JS_ACT_102) {
				onRefreshData();
			}
		}

		@Override
		@JavascriptInterface
		public void onClose() {
			if (null != mEventsDialog) {
				mEventsDialog.dismiss();
			}
		}
	}

	/**
	 * Wraps the inflated layout's dialog_view in a themed dialog and points the mWebView field at
	 * its WebView, replacing any earlier one.
	 */
	public Dialog getEventsView(Context ctx, String url) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.ups_layout_events_webview, null);
		RelativeLayout dialogLayout = (RelativeLayout) view
				.findViewById(R.id.dialog_view);
		mWebView = (WebView) view.findViewById(R.id.wv_packet_main);
		webViewSetting(url);
		Dialog dialog = new Dialog(ctx, R.style.ups_events_dialog);
		dialog.setContentView(dialogLayout);
		// Back and Search are swallowed, so the dialog closes only through the JavaScript bridge
		// or onDestroy.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)
						|| (keyCode == KeyEvent.KEYCODE_BACK)) {
					return true;
				} else {
					return false;
				}
			}
		});
		// Remote WebView debugging is turned on only for debuggable builds on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		Window window = dialog.getWindow();
		// Stretches the dialog window to fill the screen in both directions.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	private void webViewSetting(String url) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Page scripts reach EventsWebView through the global object name
		// JSEventsInterface.CLAZZ_NAME.
		mWebView.addJavascriptInterface(new EventsWebView(), JSEventsInterface.CLAZZ_NAME);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.setWebViewClient(new UPSEventsWebViewClient());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The cached cookie string gets a "; Secure" attribute and is set on each service host
		// before loading, so the page's requests carry it.
		String cookie = Proxy_Common_CacheManager
				.getCache(this, "cookie", "") + "; Secure";
		String cookieRootUrl = "https://app-service.example";
		cookieManager.setCookie(cookieRootUrl, cookie);
		cookieManager.setCookie("https://api.app-service.example", cookie);
		cookieManager.setCookie("https://203.0.113.10", cookie);
		cookieManager.setCookie("https://cdn.app-service.example", cookie);
		cookieManager.setCookie("https://www.app-service.example", cookie);
		// Builds the URL the same way as UPSEventsWebViewClient: absolute URLs keep their host,
		// and paths get the site root, with the query suffix added either way.
		String separator = url.contains("?") ? "&" : "?";
		if (!TextStringUtils.isEmpty(url) && url.contains("http")) {
			mWebView.loadUrl(url + separator + "vc=8&vn=V1.7");
		} else {
			mWebView.loadUrl("https://www.app-service.example" + url
					+ separator + "vc=8&vn=V1.7");
		}
		// Software layer rendering is applied only on API 11 and above, where setLayerType exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	private void delWithResponseJson(String response) throws JSONException {
		// A null or empty response is ignored silently, leaving the current screen untouched.
		if (!TextUtils.isEmpty(response)) {
			JSONObject jsonObject = new JSONObject(response);
			int code = jsonObject.optInt("code");
			JSONObject json_data = jsonObject.optJSONObject("data");
			// A non-zero code shows the error object's "msg", or the generic data-error string
			// when "err" is absent.
			if (code == 0) {
				String act = json_data.optString("act");
				// "act" takes priority and is a path appended to the API root; "activity" is used
				// only when "act" is empty.
				if (!TextUtils.isEmpty(act)) {
					mEventsDialog = getEventsView(this,
							"https://api.app-service.example" + act);
					mEventsDialog.show();
				} else {
					String activity = json_data.optString("activity");
					if (!TextUtils.isEmpty(activity)) {
						mEventsDialog = getEventsView(this, activity);
						mEventsDialog.show();
					}
				}
				int status = json_data.optInt("status");
				// The uid is cached only for status 2 or 3; other statuses keep the previously
				// cached value.
				if (status == 2 || status == 3) {
					String ups_uid = json_data.optString("uid");
					Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
							"ups_uid", ups_uid, -1);
				}
				// The list is rebuilt on every call and the adapter replaced, which keeps
				// onItemClick positions in step with the grid.
				mMenuItems = new ArrayList<MenuItem>();
				JSONArray menus = json_data.optJSONArray("menus");
				// A missing "menus" array gives a length of 0 and an empty grid.
				int len = menus == null ? 0 : menus.length();

				for (int i = 0; i < len; i++) {
					MenuItem item = new MenuItem();
					JSONObject object = menus.optJSONObject(i);
					item.setItem_cdn_url(object.optString("url"));
					item.setItem_icon_url(object.optString("icon"));
					item.setItem_desc(object.optString("title"));
					item.setItem_type(object.optInt("kind"));
					item.setItem_cdn(object.optInt("cdn"));
					item.setTipIconUrl(object.optString("tipicon"));
					mMenuItems.add(item);
				}
				mGridViewMenu.setAdapter(new MainGridAdapter(this, mMenuItems));

				// Both banner lists are rebuilt together, one entry each per banner, so a clicked
				// carousel position maps to the same index in mBannerList.
				mBannerList = new ArrayList<MenuItem>();
				mImageUrls = new ArrayList<String>();

				JSONArray banners = json_data.optJSONArray("banners");

				int blen = banners == null ? 0 : banners.length();

				for (int i = 0; i < blen; i++) {
					MenuItem item = new MenuItem();
					JSONObject object = banners.optJSONObject(i);
					item.setItem_icon_url(object.optString("image"));
					item.setItem_desc(object.optString("title"));
					item.setItem_cdn_url(object.optString("url"));
					mBannerList.add(item);
					mImageUrls.add(object.optString("image"));
				}
				mAdBannerView.setImageResources(mImageUrls, mAdCycleViewListener);
				JSONObject user = json_data.optJSONObject("user");

				mTvMainUic.setText(user.optString("tid"));
				mTvTodayEarn.setText(user.optString("today_earn"));
				mTvNowBalance.setText(user.optString("points"));

				mTvTotalPoints.setValue(user.optDouble("total_points"));

				JSONObject lockearn = json_data.optJSONObject("lockearn");
				// A missing "lockearn" becomes an empty object, so each optInt below stores 0 and
				// each optString stores "".
				if (lockearn == null) {
					lockearn = new JSONObject();
				}

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_on", lockearn.optInt("on"), -1);

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_time", lockearn.optInt("i"), -1);

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_max", lockearn.optInt("m"), -1);

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_strategy", lockearn.optString("p"), -1);

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_sound", lockearn.optString("s"), -1);

				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"lock_vibrate", lockearn.optString("v"), -1);

				int user_binded = user.optInt("binded");
				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"user_binded", user_binded, -1);
				// The bind tip is stored only for unbound users; otherwise any earlier cached tip
				// remains.
				if (user_binded == 0) {
					String user_bindtip = json_data.optString("bindtip");
					Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
							"user_bindtip", user_bindtip, -1);
				}
				String user_id = user.optString("id");
				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"ups_user_id", user_id, -1);
				JSONObject wallratio = json_data.optJSONObject("wallratio");
				// Same empty-object fallback as lockearn, so a missing ratio stores "".
				if (wallratio == null) {
					wallratio = new JSONObject();
				}
				String domob = wallratio.optString("domob");
				UpsLogger.e("test_domob", domob);
				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"ups_wallratio_domob", domob, -1);
				mScrollView.AddListener(mTvTotalPoints);
				// Same delayed measurement as the user-data success branch, after the total-points
				// view is added as a scroll listener.
				mAccountHandler.sendEmptyMessageDelayed(ACCOUT_MAGIC_TEXT, 500);
				// 保存UIC
				Proxy_Common_CacheManager.saveCache(UpsMainActivity.this,
						"tid", user.optString("tid"), -1);
				int up_full = json_data.optInt("fill");
				// A non-zero "fill" starts FullfillTaskRunnable on its own thread; 0 or an absent
				// field starts nothing.
				if (up_full != 0) {
					FullfillTaskRunnable runnable = new FullfillTaskRunnable(
							UpsMainActivity.this);
					new Thread(runnable).start();
				}
			} else {
				JSONObject err = jsonObject.optJSONObject("err");
				String err_msg = err == null ? getString(R.string.ups_net_data_exception)
						: err.optString("msg");
				Toast.makeText(UpsMainActivity.this, err_msg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// The click position indexes mBannerList, built in the same loop as the image URLs the
			// carousel shows.
			if (mBannerList != null && !mBannerList.isEmpty()) {
				MenuItem imageCycle = mBannerList.get(position);
				if (!TextUtils.isEmpty(imageCycle.getItem_cdn_url())) {
					Intent intent = new Intent(UpsMainActivity.this,
							UpsBrowserActivity.class);
					intent.putExtra("title", imageCycle.getItem_desc());
					intent.putExtra("url", imageCycle.getItem_cdn_url());
					startActivity(intent);
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Each call starts a new load task for one image into the given view.
			ImageLoadTask imageLoadTask = new ImageLoadTask(imageURL, imageView);
			imageLoadTask.execute();
		}
	};

	private void onMeasureTxt(MagicTextView textView) {
		// Passes the view's y coordinate in the window (location[1]) to setLocHeight; it must run
		// after layout, hence the delayed ACCOUT_MAGIC_TEXT message.
		textView.getLocationInWindow(location);
		textView.setLocHeight(location[1]);
	}
}
