/*
 * Hosts a web page in a WebView with a title bar styled from Intent extras. It exposes a
 * JavaScript object through which the page asks for sharing or login, and forwards those calls on
 * the UI thread to the static creditsListener. With no listener set, those calls do nothing. Back,
 * from the key or the header button, walks the web history before closing the activity.
 */
package com.daldarix.upsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldarix.upsdk.R;

/**
 * 积分商城页面：标题栏颜色、标题和地址由Intent传入；页面的分享和登录交给creditsListener
 */
public class CreditActivity extends Activity {
    /**
     * Static and shared by every instance, so it outlives any single activity and must be set
     * before the page calls in.
     */
    public static CreditsListener creditsListener;
    private WebView mWebView;

    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
                String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ups_activity_credit);
        // titleColor and navColor must be color strings that Color.parseColor accepts, such as
        // "#ffffff". Otherwise parseColor throws and onCreate fails.
        int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
        findViewById(R.id.the_head_layout).setBackgroundColor(
                Color.parseColor(getIntent().getStringExtra("navColor")));
        TextView title = (TextView) findViewById(R.id.ups_tv_head_title);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextColor(titleColor);
        View back = findViewById(R.id.ups_tv_head_back);
        // The back control may be any view; only a TextView gets the title color.
        if (back instanceof TextView) {
            ((TextView) back).setTextColor(titleColor);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_credit_main);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // Pages reach this object under the name duiba_app, for example duiba_app.login().
        mWebView.addJavascriptInterface(new CreditJsInterface(), "duiba_app");
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 页面调用的接口（名称duiba_app） */
    public class CreditJsInterface {
        @JavascriptInterface
        public void shareInfo(final String shareUrl, final String shareThumbnail, final String shareTitle,
                final String shareSubtitle) {
            // JavaScript interface methods are called on a WebView background thread, and WebView
            // methods such as getUrl need the UI thread, so each call is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle,
                                shareSubtitle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (creditsListener != null) {
                        creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                    }
                }
            });
        }
    }
}
