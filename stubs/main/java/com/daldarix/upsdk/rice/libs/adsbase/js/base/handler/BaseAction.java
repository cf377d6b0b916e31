// A stand-in for the ad SDK's base page-bridge action: the param is read as JSON, the result
// of handleJson answered as text (null when it has none).
package com.daldarix.upsdk.rice.libs.adsbase.js.base.handler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements Action {

    @Override
    public String handle(JsHost sender, JsRequest request, String param) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(param);
        } catch (Exception e) {
        }
        JSONObject result = handleJson(sender, request, obj);
        return result == null ? null : result.toString();
    }

    protected abstract JSONObject handleJson(JsHost sender, JsRequest request, JSONObject obj);

    /** {"code": code} */
    protected JSONObject buildResult(int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
        } catch (JSONException e) {
        }
        return result;
    }
}
