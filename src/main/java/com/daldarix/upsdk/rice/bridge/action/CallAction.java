/*
 * Passes an ad id and a JSON parameter object from JavaScript to the host's call method and turns
 * the InvokeResult into a result code: 0 for Success, 3 for Exception, 4 for anything else. The
 * host must be a JsBridge; otherwise the cast throws and the response is null.
 */
package com.daldarix.upsdk.rice.bridge.action;

import com.daldarix.upsdk.rice.bridge.JsBridge;
import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseAction;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsHost;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsRequest;
import com.daldarix.upsdk.rice.libs.common.json.JsonUtils;

import org.json.JSONObject;

/**
 * 回调js
 */
public final class CallAction extends BaseAction {
    public CallAction() {
    }

    @Override
    protected JSONObject handleJson(JsHost sender, final JsRequest request, JSONObject obj) {
        JSONObject response = null;

        try {
            int adId = 0;
            JSONObject param = null;

            try {
                // Absent fields give -999 and null; if reading throws, adId keeps 0, param stays
                // null, and the call still goes ahead.
                adId = JsonUtils.optInt(obj, "", -999);
                param = JsonUtils.optJSONObject(obj, "", null);
            } catch (Throwable e) {
            }

            InvokeResult result = ((JsBridge) sender).call(adId, param);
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
