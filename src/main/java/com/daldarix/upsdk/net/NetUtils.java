/*
 * Reports whether the device has any connected network by checking each network that the
 * connectivity service lists.
 */
package com.daldarix.upsdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetUtils {

    /***
     * 是否连接到网络
     */
    public static boolean isNetConnected(Context context) {
        // Starts false, so a null context, a missing service or an empty or null network list all
        // give false.
        boolean is = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // 获取网络连接管理的所有信息
                NetworkInfo[] networkInfos = connectivity
                        .getAllNetworkInfo();
                // 判断当前网络是否已经连接
                if (networkInfos != null && networkInfos.length > 0) {
                    // Stops at the first connected entry, because one connected network is enough
                    // for a true result.
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.isConnected()) {
                            is = true;
                            break;
                        }
                    }
                }
            }
        }
        return is;
    }

}
