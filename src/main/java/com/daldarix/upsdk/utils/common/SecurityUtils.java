/*
 * Holds the exid cached under ups_exid as a static ssid, reread from the cache on every
 * getInstance call.
 */
package com.daldarix.upsdk.utils.common;

import android.content.Context;

import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

/**
 * 安全参数：ssid 为宿主在 UPS.initUserSystem 传入的 exid（缓存键 ups_exid），初始化时读入
 */
public class SecurityUtils {
    private static String mSsid = "";
    private static SecurityUtils mInstance;

    private SecurityUtils() {
    }

    public static synchronized SecurityUtils getInstance(Context context) {
        mSsid = Proxy_Common_CacheManager.getCache(context, "ups_exid", "");
        if (mInstance == null)
            mInstance = new SecurityUtils();
        return mInstance;
    }

    /**
     * Empty until getInstance has run, and never newer than the last getInstance call.
     */
    public static String getSsid() {
        return mSsid;
    }
}
