// A stand-in for the ad SDK's page-bridge host, the side the actions run on.
package com.daldarix.upsdk.rice.libs.adsbase.js.base.handler;

import android.content.Context;

import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;

public interface JsHost {
    Context getContext();

    InvokeResult invoke(int adId, int functionId, float holder);
}
