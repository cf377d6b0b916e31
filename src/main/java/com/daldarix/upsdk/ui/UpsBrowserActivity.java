/*
 * Hosts a single web page in a WebView, with a header title, a back control and a loading overlay.
 * The URL and title come from the launching Intent. initResString builds the final address and
 * reports whether either value is missing, and onCreate runs initWebView only when both are
 * present. initWebView sets up the page settings, a JavaScript bridge, cached session cookies and
 * three client objects, then loads the page. Link taps either stay in the WebView or go to the
 * system by host, and page file inputs open a system picker whose result onActivityResult passes
 * back to the pending WebView callback.
 */
package com.daldarix.upsdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.utils.ImageFileUtils;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.common.TextStringUtils;
import com.daldarix.upsdk.utils.view.GifView;
import com.daldarix.upsdk.webview.BrowserWebView;

import java.io.File;

/**
 * Expects the extras title and url, both non-empty, and optionally cdn; without both it shows the
 * bare layout and loads nothing.
 */
public class UpsBrowserActivity extends Activity{

    private String mBrowserUrl;
    private String mBrowserTitle;
    
    private LinearLayout mLinearLayoutBg;
    private GifView mGifViewLoading;
    private WebView mWebViewContent;
    private BrowserWebView mBrowserWebView;
    
    private TextView mTitle;
    /**
     * Joins the version parameters to the URL: it stays ? for a URL without a query and becomes &
     * when the URL already has one.
     */
    private String temp_separator = "?";
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ups_activity_browser);
        
        // initResString must run after setContentView because it looks up the header views. A true
        // result means the title or URL is missing, so the web view is never set up and the view
        // fields below stay null.
        if(!initResString())
        {
            mLinearLayoutBg = (LinearLayout) findViewById(R.id.ups_ll_bg);
            mGifViewLoading = (GifView) findViewById(R.id.ups_gifview_loading);
            mWebViewContent = (WebView) findViewById(R.id.ups_wv_browser_content);
            
            initWebView();
        }
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        mWebViewContent.getSettings().setJavaScriptEnabled(true);
        mWebViewContent.getSettings().setBuiltInZoomControls(true);
        mWebViewContent.getSettings()
                .setAllowFileAccessFromFileURLs(true);
        mWebViewContent.getSettings().setDefaultTextEncodingName(
                "utf-8");
        mWebViewContent.getSettings().setDomStorageEnabled(true);
        mBrowserWebView = new BrowserWebView(this, mWebViewContent);
        // Exposes the bridge object to page scripts under the name ups_sdk_browser; the same
        // instance is torn down in onDestroy.
        mWebViewContent.addJavascriptInterface(mBrowserWebView,
                "ups_sdk_browser");
        // A transparent background lets the layout's own background show behind the page while it
        // renders.
        mWebViewContent.setBackgroundColor(0);
        mWebViewContent.setVisibility(View.VISIBLE);
        mWebViewContent.setWebChromeClient(new UpsBrowserWebChromeClient());
        mWebViewContent.setWebViewClient(new UpsBrowserWebViewClient());
        mWebViewContent.setDownloadListener(new UpsBrowserDownloadListener());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Reuses the cached session cookie and appends the Secure attribute so it goes only over
        // HTTPS; it is set on each host the page may call so requests to any of them carry it.
        String cookie = Proxy_Common_CacheManager.getCache(this, "cookie", "") + "; Secure";
        String cookieRootUrl = "https://apphost.example";
        cookieManager.setCookie(cookieRootUrl, cookie);
        cookieManager.setCookie("https://api.apphost.example", cookie);
        cookieManager.setCookie("https://203.0.113.10", cookie);
        cookieManager.setCookie("https://cdn.apphost.example", cookie);
        cookieManager.setCookie("https://www.apphost.example", cookie);
        
        // Remote inspection of page content is turned on only on KitKat and later, and only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Loading starts only after the clients are attached, so the first page already reports
        // progress and link overrides to them.
        mWebViewContent.loadUrl(mBrowserUrl);
    }
    
    /**
     * Reads the Intent extras and builds mBrowserUrl; returns false when url and title are both
     * non-empty, true otherwise. Any URL containing http is taken as absolute. Any other URL is a
     * path appended to the CDN host when cdn is 1, or to the web host when cdn is 0. For example,
     * url /a?id=3 with cdn 1 gives the CDN host plus /a?id=3&vc=8&vn=V1.7. A relative URL with any
     * other cdn value, including the default -1, leaves mBrowserUrl null.
     */
    private boolean initResString()
    {
        boolean ret = true;
        mBrowserTitle = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        int cdn = getIntent().getIntExtra("cdn", -1);
        
        if(!TextStringUtils.isEmpty(url) && !TextStringUtils.isEmpty(mBrowserTitle)){
            
            ret = false;
            
            if(url.contains("?")){
                temp_separator = "&";
            }
            
            if(url.contains("http")){
                mBrowserUrl = url+temp_separator+"vc=8&vn=V1.7";
            }else{
                // cdn 1: load from the CDN host, cdn 0: load from the web host
                if(cdn==1){
                    mBrowserUrl = "https://cdn.apphost.example" + url+temp_separator+"vc=8&vn=V1.7";
                }else if(cdn==0){
                    mBrowserUrl = "https://www.apphost.example" + url+temp_separator+"vc=8&vn=V1.7";
                }
            }
            
            mTitle = (TextView) findViewById(R.id.ups_tv_head_title);
            mTitle.setText(mBrowserTitle);
            // The header back control walks back through the page history first and closes the
            // screen only when there is none.
            findViewById(R.id.ups_tv_head_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mWebViewContent.canGoBack())
                    {
                        mWebViewContent.goBack();
                    }else{
                        finish();
                    }
                }
            });
        }
        return ret;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also goes back in page history when it can; otherwise it falls
        // through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mWebViewContent.canGoBack()) {
            mWebViewContent.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge exists only if initWebView ran, hence the null check.
        if (mBrowserWebView != null) {
            mBrowserWebView.onDestroy();
        }
    }
    
    /**
     * Delivers the picker result to whichever WebView callback is pending. The newer array
     * callback is always handed to onActivityResultAboveL. The older single-Uri callback gets a
     * file Uri built from the resolved path, or null when the picker was cancelled or the path
     * cannot be resolved. Each callback is cleared once it is answered, so the next file input can
     * open a picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or results that arrive with no pending callback, are
        // ignored.
        if (requestCode != FILECHOOSER_RESULTCODE
                || (mUploadMessage == null && mUploadCallbackAboveL == null)) {
            return;
        }

        Uri result = null;

        if (data != null && resultCode == RESULT_OK) {
            result = data.getData();
        }

        if (result == null) {
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else {
            // ImageFileUtils.getPath turns the returned Uri into a file system path; an empty path
            // is treated like no result.
            String path = ImageFileUtils.getPath(UpsBrowserActivity.this, result);
            if (TextUtils.isEmpty(path)) {
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } else {
                Uri uri = Uri.fromFile(new File(path));

                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
        }
    }
    
    /**
     * Builds the Uri array for the newer callback: every ClipData item for a multi-select,
     * replaced by the single data Uri when the Intent also carries one. A cancelled picker or a
     * missing Intent yields null, which the WebView takes as no file chosen.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }
    
    /**
     * Pending callback from the older openFileChooser entry points, answered with one Uri.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a Uri array.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code that ties picker results back to these callbacks.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    
    /**
     * Drives the loading overlay from page progress and opens a system file picker for page file
     * inputs.
     */
    private class UpsBrowserWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The overlay covers the page until progress reaches 100, and it reappears whenever a
            // new load reports lower values.
            if (newProgress >= 100) {
                mLinearLayoutBg.setVisibility(View.GONE);
                mGifViewLoading.setVisibility(View.GONE);
            } else {
                mLinearLayoutBg.setVisibility(View.VISIBLE);
                mGifViewLoading.setVisibility(View.VISIBLE);
            }

            super.onProgressChanged(view, newProgress);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        @SuppressWarnings("rawtypes")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            // A callback that is still pending is answered with null before it is replaced, so an
            // earlier file input does not wait forever.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            mUploadMessage = uploadMsg;
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // An empty accept type falls back to images.
            intent.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);

            startActivityForResult(Intent.createChooser(intent, "请选择文件"), FILECHOOSER_RESULTCODE);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }

            mUploadCallbackAboveL = filePathCallback;
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Only the first accept type is used; with none, images are requested.
            if (fileChooserParams != null &&
                    fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("image/*");
            }

            startActivityForResult(Intent.createChooser(intent, "请选择文件"), FILECHOOSER_RESULTCODE);
            // Returning true tells the WebView that this client will answer the callback.
            return true;
        }
    }
    
    /**
     * Decides for each navigation whether it stays in the WebView or goes to another app.
     */
    private class UpsBrowserWebViewClient extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {

                // Other schemes, and pages off this screen's own hosts, go to the system, away
                // from the page bridge.
                Uri uri = Uri.parse(url);
                String host = uri.getHost() == null ? "" : uri.getHost();
                // A host counts as its own when it matches the first page's host, or is the fixed
                // domain or any subdomain of it. Prepending a dot lets the bare domain match,
                // while a host that only ends in the same letters without a dot boundary does not.
                boolean ownHost = host.equals(Uri.parse(mBrowserUrl).getHost())
                        || ("." + host).endsWith(".apphost.example");
                // Any URL whose scheme is not an http or https page on one of the own hosts, such
                // as tel: or a foreign site, goes to the system through ACTION_VIEW. A scheme-less
                // URL falls to the last two branches, where one without http is treated as a path
                // on the web host.
                if (uri.getScheme() != null && !(url.startsWith("http") && ownHost)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else if(!TextStringUtils.isEmpty(url) && url.contains("http"))
                {
                    view.loadUrl(url);
                }else{
                    view.loadUrl("https://www.apphost.example"+url);
                }

            } catch (Exception e) {
                // A failure here, such as no app to handle the Intent, is only logged.
                e.printStackTrace();
            }

            // Always true, so the WebView never loads a URL by itself; every load above is issued
            // explicitly.
            return true;
        }
    }
    
    /**
     * Hands each download URL to whichever installed app handles ACTION_VIEW for it, instead of
     * downloading in place.
     */
    private class UpsBrowserDownloadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent);  
        }
    }
}
