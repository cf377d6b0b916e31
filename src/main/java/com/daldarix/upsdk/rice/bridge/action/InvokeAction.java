/*
 * Reads an ad id and a function id from the JavaScript request, calls the host's invoke with them
 * and a ratio, and maps the InvokeResult to result code 0, 3 or 4 as the call action does. Parse
 * failures fall back to defaults and still invoke; only a throw during the invoke or the mapping
 * makes the response null.
 */
package com.daldarix.upsdk.rice.bridge.action;

import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseAction;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsHost;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsRequest;
import com.daldarix.upsdk.rice.libs.common.json.JsonUtils;

import org.json.JSONObject;

/**
 * invoke js functions
 */
public final class InvokeAction extends BaseAction {
    public InvokeAction() {
    }

    @Override
    protected JSONObject handleJson(JsHost sender, final JsRequest request, JSONObject obj) {
        JSONObject response = null;
        int functionId = -1;
        int adId = 0;

        try {
            // Absent fields give -999 and -1; if reading throws, adId stays 0 and functionId stays
            // -1.
            adId = JsonUtils.optInt(obj, "", -999);
            functionId = JsonUtils.optInt(obj, "", -1);
        } catch (Throwable e) {
        }

        try {
            // With defaultHolder at 1.0F the first branch applies, so holder is 1.0 for every
            // functionId; the other branch would give 0.8333333 for ids other than 0 and -1, and
            // 1.6666666 for those two.
            float defaultHolder = 1.0F;
            // without a default ratio the ratio depends on the function
            float holder = defaultHolder != -1.0F ? defaultHolder
                    : functionId != 0 && functionId != -1 ? 0.8333333F : 1.6666666F;

            // Unlike the call and report actions, this goes through JsHost directly, so no cast to
            // JsBridge is needed.
            InvokeResult result = sender.invoke(adId, functionId, holder);
            switch (result) {
                case Success:
                    response = this.buildResult(0);
                    break;
                case Exception:
                    response = this.buildResult(3);
                    break;
                default:
                    response = this.buildResult(4);
            }
        } catch (Throwable e) {
            response = null;
        }

        return response;
    }
}
