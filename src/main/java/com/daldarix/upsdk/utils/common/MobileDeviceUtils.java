/*
 * Reads device identifiers from Android settings, the telephony service, the wlan0 interface and
 * the build serial. Each public method catches every exception and turns it, like a null result,
 * into an empty string, so callers get neither null nor a throw. A refused permission therefore
 * looks the same as a missing value.
 */
package com.daldarix.upsdk.utils.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * 设备标识；取不到（没有或被系统拒绝）时返回空串
 */
public class MobileDeviceUtils {

    public static String getAndroidId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return nonNull(getTelephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEIString(Context context) {
        try {
            TelephonyManager tm = getTelephony(context);
            // From API level O getImei is used; below it only getDeviceId is available.
            return nonNull(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的MAC地址，形如 aa:bb:cc:dd:ee:ff
     */
    public static String getMacAddrString() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing interface and an address the system withholds both end as an empty string.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null)
                return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Colons go only between bytes, so six bytes give 17 characters.
                if (sb.length() > 0)
                    sb.append(':');
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerialNumber() {
        try {
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            // Build.UNKNOWN, the platform's value when it has no serial, is mapped to an empty
            // string too.
            return Build.UNKNOWN.equals(serial) ? "" : nonNull(serial);
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }
}
