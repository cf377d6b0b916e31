/*
 * Entry point of the SDK. A static init call checks the app and exchange ids, saves them to a
 * persistent cache and records the context. Afterwards the lazily created singleton opens the home
 * screen: it shows a loading dialog and loads the home data on a background thread. Init must come
 * first, because showUserSystem and the title and channel setters depend on the stored context.
 * Listeners are kept in static fields and exposed through getters.
 */
package com.daldarix.upsdk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldarix.upsdk.net.NetUtils;
import com.daldarix.upsdk.net.task.HomeRunnable;
import com.daldarix.upsdk.utils.UPSUtils;
import com.daldarix.upsdk.utils.UpsHomeHandler;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;
import com.daldarix.upsdk.utils.view.LoadingDialog;

public class UPS {
    private static Context mContext;
    private static UPSListener mListener;
    private static UPS mInstance = null;
    private static UPSExitListener mUpsExitListener = null;
    private UpsHomeHandler mHomeHandler = null;
    private Dialog mLoadingDialog = null;

    private UPS() {
    }

    /**
     * A null or empty appid or exid shows a toast and returns without storing anything, so
     * mContext stays null and showUserSystem later reports that init never happened.
     */
    public static void initUserSystem(Context context, String appid, String exid) {
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(exid)) {
            Toast.makeText(context, context.getString(R.string.ups_main_params), Toast.LENGTH_SHORT).show();
            return;
        }
        mContext = context;
        Proxy_Common_CacheManager.saveCache(context, "ups_appid", appid, -1L);
        Proxy_Common_CacheManager.saveCache(context, "ups_exid", exid, -1L);
        UPSUtils.initUserSystem(context);
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static UPS getInstance() {
        if (mInstance == null) {
            mInstance = new UPS();
        }
        return mInstance;
    }

    public void showUserSystem(Context context) {
        // The check uses the context stored by init, not the argument, which is only used for the
        // dialog, toasts and loading.
        if (mContext == null) {
            Toast.makeText(context, context.getString(R.string.ups_no_init), Toast.LENGTH_SHORT).show();
        } else if (!NetUtils.isNetConnected(context)) {
            Toast.makeText(context, context.getString(R.string.ups_net_check_network), Toast.LENGTH_SHORT).show();
        } else {
            this.mLoadingDialog = LoadingDialog.createLoadingDialog(context, context.getString(R.string.ups_net_request_data));
            this.mLoadingDialog.show();
            this.mHomeHandler = new UpsHomeHandler(context, this.mLoadingDialog);
            // Home data is loaded off the UI thread; the handler dismisses the loading dialog
            HomeRunnable runnable = new HomeRunnable(context, this.mHomeHandler);
            new Thread(runnable).start();
            // This runs right after the thread starts and does not wait for the home data to
            // arrive.
            UPSUtils.unLockPost(context);
        }
    }

    public void setUpsListener(UPSListener listener) {
        mListener = listener;
    }

    /**
     * Depends on the context saved by initUserSystem, which stays null until init succeeds.
     */
    public void setUpsTitleText(String titleText) {
        Proxy_Common_CacheManager.saveCache(mContext, "ups_main_title", titleText, -1L);
    }

    public void setUpsChannel(String channel) {
        Proxy_Common_CacheManager.saveCache(mContext, "ups_channel", channel, -1L);
    }

    public UPSListener getListener() {
        return mListener;
    }

    public static UPSExitListener getUpsExitListener() {
        return mUpsExitListener;
    }

    public static void setUpsExitListener(UPSExitListener upsExitListener) {
        mUpsExitListener = upsExitListener;
    }
}
