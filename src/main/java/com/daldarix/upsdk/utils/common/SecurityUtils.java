package com.daldarix.upsdk.utils.common;

import android.content.Context;

import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

/**
 * 安全参数：ssid 为宿主在 UPS.initUserSystem 传入的 exid（缓存键 ups_exid）
 */
public class SecurityUtils {
    private static Context mContext;
    private static SecurityUtils mInstance;

    private SecurityUtils() {
    }

    public static synchronized SecurityUtils getInstance(Context context) {
        if (mContext == null)
            mContext = context;
        if (mInstance == null)
            mInstance = new SecurityUtils();
        return mInstance;
    }

    public static String getSsid() {
        return Proxy_Common_CacheManager.getCache(mContext, "ups_exid", "");
    }
}
