// A stand-in for the ad SDK's page-bridge handler: a page calls handle(version, action, param);
// invoke runs an ad of the AdSetting as a Command.
package com.daldarix.upsdk.rice.libs.adsbase.js.base.handler;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.daldarix.upsdk.rice.libs.adsbase.config.ad.setting.AdSetting;
import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.Command;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.HandlerFactory;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;

public abstract class BaseBridgeHandler implements JsHost {
    protected Context context;
    private final AdSetting adSetting;
    private final HandlerFactory factory;

    public BaseBridgeHandler(Activity activity, AdSetting adSetting, HandlerFactory factory) {
        this((Context) activity, adSetting, factory);
    }

    public BaseBridgeHandler(Context context, AdSetting adSetting, HandlerFactory factory) {
        this.context = context;
        this.adSetting = adSetting;
        this.factory = factory;
    }

    /** null when the version or the action is not supported */
    @JavascriptInterface
    public String handle(int version, int action, String param) {
        Action handler = factory.isSupported(version) ? factory.createAction(version, action) : null;
        return handler == null ? null : handler.handle(this, new JsRequest(), param);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** the report names the ad and holds the time and the ad's package */
    @Override
    public InvokeResult invoke(int adId, int functionId, float holder) {
        String packageName = adSetting == null ? null : adSetting.getPackageName(adId);
        if (packageName == null) {
            return InvokeResult.NotFound;
        }
        return runCommand(new Command(packageName),
                new ReportData(String.valueOf(System.currentTimeMillis()), packageName, String.valueOf(adId)));
    }

    public abstract InvokeResult runCommand(Command cmd, ReportData writer);
}
