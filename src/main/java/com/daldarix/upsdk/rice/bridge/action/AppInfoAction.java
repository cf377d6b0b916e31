/*
 * Looks up an installed package by name for a JavaScript caller and returns its label, version
 * name, version code and, on request, its icon as a Base64 PNG. The lookup scans the
 * installed-package list and stops at the first exact name match. Result 3 comes back when nothing
 * matched, result 0 with the app data otherwise, and any Throwable makes the response null.
 */
package com.daldarix.upsdk.rice.bridge.action;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseAction;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsHost;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsRequest;
import com.daldarix.upsdk.rice.libs.common.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * app package information
 */
public class AppInfoAction extends BaseAction {

    @Override
    public String handle(JsHost sender, JsRequest request, String param) {
        // Delegates unchanged; the JSON work happens in handleJson.
        return super.handle(sender, request, param);
    }

    @Override
    protected JSONObject handleJson(JsHost sender, JsRequest request, JSONObject obj) {
        JSONObject response = null;

        try {
            // A missing name gives null, which never equals a package name, so the lookup ends
            // with result 3.
            String packageName = JsonUtils.optString(obj, "", null);
            boolean withIcon = JsonUtils.optInt(obj, "", 0) == 1;
            String appName = "";
            String appVersionName = "";
            int appVersionCode = 0;
            String appIconBase64 = "";
            Drawable appIconDrawable = null;
            List<PackageInfo> packages = sender.getContext().getPackageManager().getInstalledPackages(0);

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    appName = packageInfo.applicationInfo.loadLabel(sender.getContext().getPackageManager()).toString();
                    appVersionName = packageInfo.versionName;
                    appVersionCode = packageInfo.versionCode;
                    appIconDrawable = packageInfo.applicationInfo.loadIcon(sender.getContext().getPackageManager());
                    break;
                }
            }

            // An empty label is the not-found marker, so a matched package whose label is empty is
            // also answered with result 3.
            if (appName.equals("")) {
                response = this.buildResult(3);
                return response;
            }

            if (withIcon) {
                // drawn, so that any kind of icon gives a picture
                Bitmap bitmap = Bitmap.createBitmap(appIconDrawable.getIntrinsicWidth(),
                        appIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                // The bounds match the bitmap so the drawable fills it; a drawable with no
                // intrinsic size reports -1, createBitmap then throws, and the catch returns null.
                appIconDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                appIconDrawable.draw(new Canvas(bitmap));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Base64.DEFAULT inserts line breaks, so the string has a newline every 76
                // characters.
                appIconBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }

            response = this.buildResult(0);
            JSONObject appInfo = new JSONObject();
            // The values go in as label, version name, version code and icon; the icon stays ""
            // when it was not requested.
            appInfo.put("", appName);
            appInfo.put("", appVersionName);
            appInfo.put("", appVersionCode);
            appInfo.put("", appIconBase64);
            response.put("", appInfo);
        } catch (Throwable e) {
            response = null;
        }
        return response;
    }
}
