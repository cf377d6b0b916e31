/*
 * Reads device identifiers, the app's version code and two channel codes from the installed APK.
 * getInstance must run first, because it fills the shared static context and system managers that
 * every getter uses. Each getter queries the system once and keeps the result in a static field
 * for later calls. getApkParents scans the APK's META-INF entries and writes any code it finds to
 * Proxy_Common_CacheManager.
 */
package com.daldarix.upsdk.utils.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * 获取当前手机设备信息
 *
 */
public class PhoneInfos {
    /**
     * Only the first context passed to getInstance is kept; later calls reuse it.
     */
    private static Context mContext;
    private static PackageManager mPackageManager;
    private static TelephonyManager mTelephonyManager;
    private static String phoneImsi;
    private static String phoneImei;
    private static String phoneNumber;
    /**
     * Zero doubles as "not loaded yet", so a failed lookup is retried on the next call.
     */
    private static int versinCode = 0;
    private static PhoneInfos mInstance;

    private PhoneInfos() {

    }

    public static PhoneInfos getInstance(Context context) {
        if (mContext == null)
            mContext = context;
        if (mTelephonyManager == null) {
            // The package manager is fetched together with the telephony manager, so both are set
            // up once.
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mPackageManager = mContext.getPackageManager();
        }
        if (mInstance == null) {
            mInstance = new PhoneInfos();
        }
        // Runs on every getInstance call, so the APK is reopened and rescanned each time.
        getApkParents();
        return mInstance;
    }

    /**
     * sim标志号
     */
    public static String getPhoneImsi() {
        // A null result is not remembered, so the next call asks the system again; without
        // getInstance first, mTelephonyManager is null here.
        if (phoneImsi == null)
            phoneImsi = mTelephonyManager.getSubscriberId();
        return phoneImsi;
    }

    /**
     * 手机唯一标志
     */
    public static String getPhoneImei() {
        if (phoneImei == null)
            phoneImei = mTelephonyManager.getDeviceId();
        return phoneImei;
    }

    /**
     * 手机号码
     */
    public static String getPhoneNumber() {
        if (phoneNumber == null)
            phoneNumber = mTelephonyManager.getLine1Number();
        return phoneNumber;
    }

    /**
     * 应用版本
     */
    public static int getVersinCode() {
        if (versinCode == 0) {
            try {
                // Any exception is swallowed, leaving versinCode at 0.
                PackageInfo pi = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
                versinCode = pi.versionCode;
            } catch (Exception e) {
            }
        }
        return versinCode;
    }

    /**
     * 获取父渠道码
     */
    public static void getApkParents() {
        ApplicationInfo appinfo = mContext.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String cno = "";
        String uic = "";
        ZipFile zipfile = null;
        try {
            // sourceDir is the installed APK path, which is read as a zip archive.
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The loop stops at the first entry whose name starts with either prefix.
                if (entryName.startsWith("META-INF/cno")) {
                    cno = entryName;
                    break;
                } else if (entryName.startsWith("META-INF/uic")) {
                    uic = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "META-INF/cno_ab_1" splits into three parts, and the substring after the first
        // underscore, "ab_1", is saved; an empty name gives one part and is skipped.
        String[] cnos = cno.split("_");
        if (cnos != null && cnos.length >= 2)
            Proxy_Common_CacheManager.saveCache(mContext, "cno", cno.substring(cnos[0].length() + 1), -1L);
        String[] uics = uic.split("_");
        if (uics != null && uics.length >= 2)
            Proxy_Common_CacheManager.saveCache(mContext, "uic", uic.substring(uics[0].length() + 1), -1L);
    }
}
