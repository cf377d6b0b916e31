/*
 * Drives the main earnings screen, which shows the account numbers, a menu list defined by the
 * server and an optional events web dialog. onCreate reads an int extra that picks the first load:
 * either parse a home JSON string already passed in the intent, or start a HomeRunnable thread
 * whose reply comes back through mCallBackHandler. Both paths end in delWithResponseJson, which
 * fills the views, caches many user and lock settings, and may open the events dialog. Later
 * resumes and pull-to-refresh post a lighter request through mAccountHandler that only updates the
 * account numbers. A delayed ACCOUT_MAGIC_TEXT message then records the counters' positions for
 * the scroll view.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.daldarix.upsdk.adapter.MenuAdapter;
import com.daldarix.upsdk.entity.MenuItem;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.net.UpsHttpManager;
import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;
import com.daldarix.upsdk.net.task.FullfillTaskRunnable;
import com.daldarix.upsdk.net.task.HomeRunnable;
import com.daldarix.upsdk.tasks.MyTaskManager;
import com.daldarix.upsdk.tasks.UPSTaskService;
import com.daldarix.upsdk.ui.UpsBrowserActivity;
import com.daldarix.upsdk.ui.UpsLoginActivity;
import com.daldarix.upsdk.ui.UpsZhuanTaskActivity;
import com.daldarix.upsdk.utils.UPSUtils;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.ActionItem;
import com.daldarix.upsdk.utils.view.MagicScrollView;
import com.daldarix.upsdk.utils.view.MagicTextView;
import com.daldarix.upsdk.utils.view.NoScrollListView;
import com.daldarix.upsdk.utils.view.PopSetting;
import com.daldarix.upsdk.utils.view.PullScrollView;
import com.daldarix.upsdk.webview.JSEventsInterface;
import com.daldarix.upsdk.webview.JSInterfaceConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



/**
 * Also serves as the click listener for the menu list, so onItemClick maps a tapped row back to
 * mMenuItems by its position.
 */
public class UpsZhuanActivity extends Activity implements AdapterView.OnItemClickListener {


    /**
     * Animated total-points counter. It receives a double through setValue, and after each load it
     * is registered with mScrollView as a listener.
     */
    private MagicTextView mTvTotalPoints;

    private MagicTextView mTvTodayEarn;
    private MagicTextView mTvNowBalance;

    /**
     * Message code for the delayed step that records the counters' window positions. It shares
     * AccountHandler's switch with the HTTP result codes and with the start-up codes 3000 and
     * 3001.
     */
    private final static int ACCOUT_MAGIC_TEXT = 0;

    private TextView mTvMainUic;

    private NoScrollListView mListViewMenu;
    /**
     * Rebuilt from scratch on every full parse: the server's menus in their order, plus one blank
     * MenuItem at the end. onItemClick indexes it by list position, so it must stay the same list
     * the adapter was given.
     */
    private ArrayList<MenuItem> mMenuItems;

    private MagicScrollView mScrollView;
    private PullScrollView mPullScrollView;
    private TextView mTvHeaderHintTime;
    private ProgressBar mPbHeaderProgress;
    private ImageView mIvHeaderArrow;

    /**
     * Reused output buffer for getLocationInWindow. Index 0 receives x and index 1 receives y;
     * only y is read.
     */
    int[] location = new int[2];
    /**
     * Created during construction on the main thread, so its messages run there. It handles
     * refresh results, the delayed position step and the start-up code sent from onCreate.
     */
    private AccountHandler mAccountHandler = new AccountHandler();
    /**
     * Receives only the result of the HomeRunnable thread started for PULL_UPS_MAIN_DATA, and runs
     * the full parse on success.
     */
    private CallBackHandler mCallBackHandler = new CallBackHandler();

    private SimpleDateFormat formatter;
    private static final int PULL_UPS_MAIN_DATA = 3001;


    private TextView mTitle;

    private static final int FULL_UPS_MAIN_DATA = 3000;
    private PopSetting popSetting;
    /**
     * Height of the visible display frame measured in initView. Because it is static, it holds the
     * value from the most recently created instance.
     */
    public static int mWinheight;

    /**
     * Raw JSON read from the "home_json" intent extra when the screen starts with
     * FULL_UPS_MAIN_DATA.
     */
    private String mMainHomeJson;
    private UPSExitListener mUpsExitListener;



    /**
     * Static, so it counts resumes across every instance in the process, not only this one.
     */
    private static int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ups_activity_main);

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        initView();

        // The return value is ignored; the call comes before the exit listener is read from UPS.
        UPS.getInstance();
        mUpsExitListener = UPS.getUpsExitListener();

        initAdsManager();

        // 0 is both the default and the rejected value, so a launch without this extra only shows
        // a toast and loads nothing. 3000 parses the intent's home_json; 3001 fetches the home
        // data on a new thread.
        int ups_main_type = getIntent().getIntExtra("ups_main_type", 0);

        if (ups_main_type != 0) {
            // The type is sent as the message code, so it passes through AccountHandler's switch
            // like any other message.
            mAccountHandler.sendEmptyMessage(ups_main_type);
        } else {
            Toast.makeText(UpsZhuanActivity.this, "数据异常", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    private void initAdsManager() {

        // Lets the task manager set up its ad config if it needs to, then starts the background
        // task service.
        MyTaskManager.getInstance(this).maybeNeedToInitAdsConfig();
        Intent intent = new Intent(UpsZhuanActivity.this, UPSTaskService.class);
        startService(intent);

    }

    private void initView() {

        Rect rect = new Rect();
        // The visible frame excludes system-covered areas such as the status bar; its height is
        // stored in the static mWinheight.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        mWinheight = rect.height();
        // The exchange button always opens the in-app browser with a fixed title and URL.
        findViewById(R.id.ups_btn_exchange).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UpsZhuanActivity.this, UpsBrowserActivity.class);
                        intent.putExtra("title", "兑换提现");
                        intent.putExtra("url", "https://www.app-server.example/exchange/index");
                        startActivity(intent);
                    }
                });
        mTitle = (TextView) findViewById(R.id.ups_tv_head_title);
        // The title comes from the cache, with the literal shown here used when nothing has been
        // cached under "ups_main_title".
        mTitle.setText(Proxy_Common_CacheManager.getCache(UpsZhuanActivity.this, "ups_main_title", "红包赚钱"));
        findViewById(R.id.ups_tv_head_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });


        // Popup with three actions, each holding a title, a URL and an icon. The order of
        // addAction calls matters, because the click listener below dispatches by position.
        popSetting = new PopSetting(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popSetting.addAction(new ActionItem(this,
                getString(R.string.ups_menu_userinfo), "https://www.app-server.example/user/info",
                R.drawable.ups_setting_icon_userinfo));
        popSetting.addAction(new ActionItem(this,
                getString(R.string.ups_menu_change), "https://api.app-server.example/user/change",
                R.drawable.ups_setting_icon_change));
        popSetting.addAction(new ActionItem(this,
                getString(R.string.ups_menu_guide), "https://www.app-server.example/static/page/_guide.html?cl=1", R.drawable.ups_setting_icon_guide));

        ImageView iv_setting = (ImageView) findViewById(R.id.ups_iv_menu_setting);
        iv_setting.setVisibility(View.VISIBLE);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popSetting.show(view);
            }
        });

        // Position 1, the second action, opens the login screen and ignores its URL. Every other
        // position opens the action's URL in the in-app browser under its title.
        popSetting.setItemOnClickListener(new PopSetting.OnItemOnClickListener() {
                                              public void onItemClick(ActionItem item, int position) {
                                                  if (position == 1) {
                                                      Intent intent = new Intent(UpsZhuanActivity.this, UpsLoginActivity.class);
                                                      startActivity(intent);
                                                  } else {
                                                      Intent intent = new Intent(UpsZhuanActivity.this, UpsBrowserActivity.class);
                                                      intent.putExtra("title", item.mTitle);
                                                      intent.putExtra("url", item.mUrl);
                                                      startActivity(intent);
                                                  }
                                              }
                                          }
        );

        mTvMainUic = (TextView) findViewById(R.id.ups_tv_main_uic);

        mTvNowBalance = (MagicTextView) findViewById(R.id.ups_tv_now_balance);
        mTvTodayEarn = (MagicTextView) findViewById(R.id.ups_tv_today_earn);
        mTvTotalPoints = (MagicTextView) findViewById(R.id.ups_tv_main_total_points);

        // 0x88ffffff is white with alpha 0x88, about half opacity. The total-points counter keeps
        // the color from its layout.
        mTvMainUic.setTextColor(0x88ffffff);
        mTvNowBalance.setTextColor(0x88ffffff);
        mTvTodayEarn.setTextColor(0x88ffffff);

        mListViewMenu = (NoScrollListView) findViewById(R.id.lv_ups_main);
        mListViewMenu.setOnItemClickListener(this);

        mScrollView = (MagicScrollView) findViewById(R.id.ups_sv_content);

        // Posted so the reset to the top runs after the view has been laid out, not before its
        // content has a size.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });

        mPullScrollView = (PullScrollView) findViewById(R.id.ups_sv_main_pull);
        // The pull header swaps its arrow for a spinner and shows the current time. Both the
        // success and failure branches of AccountHandler undo this.
        mPullScrollView.setOnRefreshListener(new PullScrollView.onRefreshListener() {

            @Override
            public void refresh() {
                mIvHeaderArrow.setVisibility(View.GONE);
                mTvHeaderHintTime.setText(formatter.format(System.currentTimeMillis()));
                mPbHeaderProgress.setVisibility(View.VISIBLE);
                // The refresh result arrives later on mAccountHandler; nothing here waits for it.
                onRefreshData();
            }
        });

        // These header views are looked up after the listener is registered. The listener only
        // reads them when the user pulls, which happens after initView returns.
        mTvHeaderHintTime = (TextView) findViewById(R.id.header_hint_time);
        mPbHeaderProgress = (ProgressBar) findViewById(R.id.header_progressbar);
        mIvHeaderArrow = (ImageView) findViewById(R.id.header_arrow);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position maps straight into mMenuItems, the same list the current MenuAdapter was
        // built from.
        MenuItem item = mMenuItems.get(position);
        int type = item.getItem_type();

        // kind 0 opens the item's URL in the browser, but only when its title is non-empty. kind 1
        // opens the task screen with the title. Any other kind does nothing.
        if (type == 0) {
            if (!TextStringUtils.isEmpty(item.getItem_desc())) {
                Intent intent = new Intent(UpsZhuanActivity.this,
                        UpsBrowserActivity.class);
                intent.putExtra("title", item.getItem_desc());
                intent.putExtra("url", item.getItem_cdn_url());
                // The server's cdn flag is passed through unchanged as an int extra.
                intent.putExtra("cdn", item.getItem_cdn());
                startActivity(intent);
            }
        } else if (type == 1) {
            Intent intent = new Intent(UpsZhuanActivity.this,
                    UpsZhuanTaskActivity.class);
            intent.putExtra("title", item.getItem_desc());
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which already loads the data.
        if (count != 0) {
            onRefreshData();
        }
        // Incremented after the check, so the first resume in the process sees 0 and every later
        // one sees at least 1.
        count++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from staying attached to a destroyed activity.
        if (mEventsDialog != null) {
            mEventsDialog.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only when an exit listener exists. The key is then
        // always consumed, and the screen finishes only if onProcessExit returns true.
        if (mUpsExitListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUpsExitListener.onProcessExit()) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onRefreshData() {

        HashMap<String, String> requestParams = new HashMap<String, String>();

        // No parameters are added. Results go to mAccountHandler, so a refresh updates only the
        // header numbers; it does not rebuild the menu or reopen the events dialog.
        UpsHttpRunnableTask httpRunnableTask = new UpsHttpRunnableTask(
                this, "https://api.app-server.example/user/home/data", requestParams, mAccountHandler);

        UpsHttpManager.getInstance(this).addRequest(httpRunnableTask);
    }




    /**
     * The current events dialog. It is replaced on each parse that finds an act or activity, and
     * dismissed by the JS callbacks and by onDestroy.
     */
    private Dialog mEventsDialog;
    /**
     * The web view inside the newest events dialog; each getEventsView call overwrites it.
     */
    private WebView mWebView;



    private class UPSEventsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Example: "/task/list" becomes the site root plus "/task/list?vc=8&vn=V1.7",
                // while "…?id=5" gets "&vc=8&vn=V1.7". Any URL containing "http" anywhere is
                // treated as absolute.
                String separator = url.contains("?") ? "&" : "?";
                if (!TextStringUtils.isEmpty(url) && url.contains("http")) {
                    view.loadUrl(url + separator + "vc=8&vn=V1.7");
                } else {
                    view.loadUrl("https://www.app-server.example" + url + separator + "vc=8&vn=V1.7");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    public class EventsWebView implements JSEventsInterface {
        @JavascriptInterface
        public void doSomething(int act, int type, String params) {
            // Any action closes the dialog. Act JS_ACT_102 also triggers the light refresh; type
            // and params are not read.
            if (mEventsDialog != null) {
                mEventsDialog.dismiss();
            }
            if (act == JSInterfaceConstants.JS_ACT_102) {
                onRefreshData();
            }
        }

        @JavascriptInterface
        public void onClose() {
            if (mEventsDialog != null) {
                mEventsDialog.dismiss();
            }
        }
    }


    /**
     * Builds a new dialog around a freshly inflated web view, which it loads with url. The caller
     * stores the dialog in mEventsDialog and shows it.
     */
    public Dialog getEventsView(Context ctx, String url) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View myDialogView = inflater.inflate(R.layout.ups_layout_events_webview, null);
        RelativeLayout myDialogLayout = (RelativeLayout) myDialogView.findViewById(R.id.dialog_view);
        mWebView = (WebView) myDialogView.findViewById(R.id.wv_packet_main);
        webViewSetting(url);
        Dialog dialog = new Dialog(ctx, R.style.ups_events_dialog);
        dialog.setContentView(myDialogLayout);
        // Search and back are swallowed, so keys cannot close the dialog. It closes only through
        // the page's script callbacks or onDestroy.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                    return true;
                else if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });

        // Remote debugging of web content is turned on only for debuggable builds on API 19 and
        // above. webViewSetting runs the same check again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        Window window = dialog.getWindow();
        // Stretches the dialog window to fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        return dialog;
    }

    private void webViewSetting(String url) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Registered before loadUrl below, so the page can reach the bridge from its first script.
        mWebView.addJavascriptInterface(new EventsWebView(), JSEventsInterface.CLAZZ_NAME);

        mWebView.setVisibility(View.VISIBLE);

        // onJsAlert defers to the default behaviour; the client is set so that alerts go through
        // WebChromeClient.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        mWebView.setWebViewClient(new UPSEventsWebViewClient());

        // The cached cookie string gets "; Secure" appended and is set for each of the five
        // origins listed, so the dialog's requests to them carry it.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String rawCookie = Proxy_Common_CacheManager.getCache(UpsZhuanActivity.this, "cookie", "") + "; Secure";
        String cookieRootUrl = "https://app-server.example";
        cookieManager.setCookie(cookieRootUrl, rawCookie);
        cookieManager.setCookie("https://api.app-server.example", rawCookie);
        cookieManager.setCookie("https://203.0.113.10", rawCookie);

        cookieManager.setCookie("https://cdn.app-server.example", rawCookie);

        cookieManager.setCookie("https://www.app-server.example", rawCookie);

        // Same rule as UPSEventsWebViewClient: a URL containing "http" loads as given, anything
        // else is joined to the site root; both get the query parameters.
        String separator = url.contains("?") ? "&" : "?";
        if (!TextStringUtils.isEmpty(url) && url.contains("http")) {
            mWebView.loadUrl(url + separator + "vc=8&vn=V1.7");
        } else {
            mWebView.loadUrl("https://www.app-server.example" + url + separator + "vc=8&vn=V1.7");
        }


        // Forces software rendering for this web view on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * Full parse of a home reply, used for both start-up paths. Empty or null input does nothing.
     * Invalid JSON throws JSONException to the caller, which shows a toast.
     */
    private void delWithResponseJson(String response) throws JSONException {
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when "code" is absent, so a reply without it takes the success
            // branch.
            int result_code = jsonObject.optInt("code");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (result_code == 0) {
                String act = dataJson.optString("act");
                // act, a path, takes priority and is joined to the API host. activity is used only
                // when act is empty, and is passed to getEventsView as is, which accepts either an
                // absolute URL or a path.
                if (!TextUtils.isEmpty(act)) {
                    mEventsDialog = getEventsView(this, "https://api.app-server.example" + act);
                    mEventsDialog.show();
                } else {
                    String activity = dataJson.optString("activity");
                    if (!TextUtils.isEmpty(activity)) {
                        mEventsDialog = getEventsView(this, activity);
                        mEventsDialog.show();
                    }
                }
                // The uid is cached only for status 2 or 3; other statuses leave any earlier
                // "ups_uid" in place.
                int status = dataJson.optInt("status");
                if (status == 2 || status == 3) {
                    String ups_uid = dataJson.optString("uid");
                    Proxy_Common_CacheManager.saveCache(this, "ups_uid", ups_uid, -1);
                }

                mMenuItems = new ArrayList<MenuItem>();
                JSONArray jsonArray = dataJson.optJSONArray("menus");
                // A missing "menus" array counts as length 0, so the list then holds only the
                // blank trailing item.
                int jsonArrayLength = jsonArray == null ? 0 : jsonArray.length();
                for (int i = 0; i < jsonArrayLength; i++) {

                    MenuItem item = new MenuItem();
                    JSONObject jsonObject_item = jsonArray.optJSONObject(i);
                    item.setItem_cdn_url(jsonObject_item.optString("url"));
                    item.setItem_icon_url(jsonObject_item.optString("icon"));
                    item.setItem_desc(jsonObject_item.optString("title"));
                    item.setItem_type(jsonObject_item.optInt("kind"));
                    item.setItem_cdn(jsonObject_item.optInt("cdn"));
                    mMenuItems.add(item);
                }

                // The blank item is appended after the server entries, so the adapter always gets
                // at least one row.
                mMenuItems.add(new MenuItem());
                mListViewMenu.setAdapter(new MenuAdapter(this, mMenuItems));

                JSONObject jsonObject_user = dataJson.optJSONObject("user");
                // tid is shown here and cached again further down under "tid".
                mTvMainUic.setText(jsonObject_user.optString("tid"));
                mTvTodayEarn.setText(jsonObject_user.optString("today_earn"));
                mTvNowBalance.setText(jsonObject_user.optString("points"));
                mTvTotalPoints.setValue(jsonObject_user.optDouble("total_points"));
                // A missing lockearn object is replaced with an empty one, so each lock setting is
                // cached as optInt's 0 or optString's empty string rather than failing.
                JSONObject lockearn = dataJson.optJSONObject("lockearn");
                if (lockearn == null) {
                    lockearn = new JSONObject();
                }
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_on", lockearn.optInt("on"), -1);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_time", lockearn.optInt("i"), -1);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_max", lockearn.optInt("m"), -1);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_strategy", lockearn.optString("p"), -1);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_sound", lockearn.optString("s"), -1);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "lock_vibrate", lockearn.optString("v"), -1);
                int user_binded = jsonObject_user.optInt("binded");
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "user_binded", user_binded, -1);
                // The bind tip is cached only while the user is unbound (binded 0); once bound,
                // the previously cached tip is left untouched.
                if (user_binded == 0) {
                    String user_bindtip = dataJson.optString("bindtip");
                    Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "user_bindtip", user_bindtip, -1);
                }
                String user_id = jsonObject_user.optString("id");
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "ups_user_id", user_id, -1);

                JSONObject jsonObject_wallratio = dataJson.optJSONObject("wallratio");
                // Same defaulting as lockearn: with no wallratio object, an empty domob string is
                // cached.
                if (jsonObject_wallratio == null) {
                    jsonObject_wallratio = new JSONObject();
                }
                String domob = jsonObject_wallratio.optString("domob");
                UpsLogger.e("test_domob", domob);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "ups_wallratio_domob", domob, -1);

                mScrollView.AddListener(mTvTotalPoints);
                // After 500 ms the counters' window positions are recorded; see ACCOUT_MAGIC_TEXT
                // in AccountHandler.
                mAccountHandler.sendEmptyMessageDelayed(ACCOUT_MAGIC_TEXT, 500);
                Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "tid", jsonObject_user.optString("tid"), -1);
                // Any non-zero "fill" starts a FullfillTaskRunnable on a new thread; this method
                // does not wait for it.
                if (dataJson.optInt("fill") != 0) {

                    FullfillTaskRunnable fullfillTaskRunnable = new FullfillTaskRunnable(UpsZhuanActivity.this);
                    Thread thread = new Thread(fullfillTaskRunnable);

                    thread.start();

                }

            } else {
                JSONObject err = jsonObject.optJSONObject("err");
                // On a non-zero code, the server's err.msg is shown, or the generic data-error
                // string when no err object is present.
                String errResult = err == null ? getString(R.string.ups_net_data_exception) : err.optString("msg");
                Toast.makeText(UpsZhuanActivity.this, errResult, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Handles the HomeRunnable reply. Success runs the full parse; failure only shows a network
     * toast.
     */
    private class CallBackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UpsHttpConstant.REQUEST_CODE_SUCCEED:
                    try {
                        delWithResponseJson(msg.obj.toString());
                        // unLockPost runs only when the parse finished without throwing
                        // JSONException.
                        UPSUtils.unLockPost(UpsZhuanActivity.this);

                    } catch (JSONException e) {
                        Toast.makeText(UpsZhuanActivity.this, getString(R.string.ups_net_data_exception), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UpsHttpConstant.REQUEST_CODE_FAILED:
                    Toast.makeText(UpsZhuanActivity.this, getString(R.string.ups_net_check_network), Toast.LENGTH_SHORT).show();

                    break;
            }
        }

    }

    /**
     * Shared dispatch for the light refresh, the delayed position step and the two start-up codes
     * passed from onCreate.
     */
    private class AccountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Records each counter's current y position in the window, then nudges the scroll
                // view with sendScroll(1, 0).
                case ACCOUT_MAGIC_TEXT:
                    onMeasureTxt(mTvNowBalance);
                    onMeasureTxt(mTvTodayEarn);
                    onMeasureTxt(mTvTotalPoints);
                    mScrollView.sendScroll(1, 0);
                    break;

                case UpsHttpConstant.REQUEST_CODE_SUCCEED:
                    try {
                        // The header is reset before parsing, so the spinner stops even when the
                        // JSON turns out to be invalid.
                        mPullScrollView.stopRefresh();
                        mIvHeaderArrow.setVisibility(View.VISIBLE);
                        mPbHeaderProgress.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int code = jsonObject.optInt("code");
                        // A non-zero code is ignored here without a message, unlike the full
                        // parse, which shows the server's error.
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONObject user = data.optJSONObject("user");
                            mTvTodayEarn.setText(user.optString("today_earn"));
                            mTvNowBalance.setText(user.optString("points"));
                            mTvTotalPoints.setValue(user.optDouble("total_points"));
                            mTvMainUic.setText(user.optString("tid"));
                            Proxy_Common_CacheManager.saveCache(UpsZhuanActivity.this, "tid", user.optString("tid"), -1);

                            mScrollView.AddListener(mTvTotalPoints);
                            sendEmptyMessageDelayed(ACCOUT_MAGIC_TEXT, 500);
                        }

                    } catch (JSONException e) {
                        Toast.makeText(UpsZhuanActivity.this, getString(R.string.ups_net_data_exception), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UpsHttpConstant.REQUEST_CODE_FAILED:
                    mPullScrollView.stopRefresh();
                    mIvHeaderArrow.setVisibility(View.VISIBLE);
                    mPbHeaderProgress.setVisibility(View.GONE);
                    Toast.makeText(UpsZhuanActivity.this, getString(R.string.ups_net_check_network), Toast.LENGTH_SHORT).show();
                    break;
                case FULL_UPS_MAIN_DATA:
                    // The extra is kept in mMainHomeJson and parsed directly; a missing extra
                    // gives null, which delWithResponseJson skips.
                    mMainHomeJson = getIntent().getStringExtra("home_json");
                    try {
                        delWithResponseJson(mMainHomeJson);
                    } catch (JSONException e) {
                        Toast.makeText(UpsZhuanActivity.this, getString(R.string.ups_net_data_exception), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case PULL_UPS_MAIN_DATA:
                    // The home request runs on its own thread, and its reply goes to
                    // mCallBackHandler, not back to this handler.
                    HomeRunnable homeRunnable = new HomeRunnable(
                            UpsZhuanActivity.this, mCallBackHandler);
                    Thread thread = new Thread(homeRunnable);

                    thread.start();
                    break;
            }
        }

    }


    /**
     * Stores the view's current y offset in the window on the view itself, through setLocHeight,
     * using the shared location buffer.
     */
    private void onMeasureTxt(MagicTextView textView) {
        textView.getLocationInWindow(location);
        textView.setLocHeight(location[1]);
    }


}
