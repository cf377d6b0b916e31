/*
 * Builds a ReportData from a name, timestamp and path sent by JavaScript and hands it to the
 * host's report method, mapping the outcome to result code 0, 3 or 4. A request that gives a name
 * but no path is rejected with result 2 before any report is made. Any Throwable, including a host
 * that is not a JsBridge, yields a null response.
 */
package com.daldarix.upsdk.rice.bridge.action;

import com.daldarix.upsdk.rice.bridge.JsBridge;
import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseAction;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsHost;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.JsRequest;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;
import com.daldarix.upsdk.rice.libs.common.json.JsonUtils;

import org.json.JSONObject;

/**
 * js report
 */
public final class ReportAction extends BaseAction {
    public ReportAction() {
    }

    @Override
    protected JSONObject handleJson(JsHost sender, final JsRequest request, JSONObject obj) {
        JSONObject response = null;

        try {
            String name = null;
            String timeStamp = "0";
            String path = null;
            // A null request object skips all parsing, so the report goes out with timestamp "0"
            // and a null name and path.
            if (obj != null) {
                name = JsonUtils.optString(obj, "", null);

                try {
                    // The timestamp is read as a long first and falls back to the raw string only
                    // if that throws, so a stored 42 becomes "42".
                    timeStamp = String.valueOf(JsonUtils.optLong(obj, "", 0L));
                } catch (Exception e) {
                    timeStamp = JsonUtils.optString(obj, "", "");
                }

                path = JsonUtils.optString(obj, "", null);
                boolean isZipPath = JsonUtils.optInt(obj, "", 0) == 1;
                // A flagged path is split on commas and joined with no separator, so "a,b,c"
                // becomes "abc".
                if (isZipPath && path != null) {
                    String[] paths = path.split(",");
                    StringBuilder pathBuilder = new StringBuilder();
                    for (String p : paths) {
                        pathBuilder.append(p);
                    }

                    path = pathBuilder.toString();
                }
            }

            // A null name with a null path is still reported; only a name without a path is
            // refused.
            if (name != null && path == null) {
                response = this.buildResult(2);
            } else {

                ReportData data = new ReportData(timeStamp, path, name);
                InvokeResult result = ((JsBridge) sender).report(data);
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
            }
        } catch (Throwable e) {
            response = null;
        }

        return response;
    }
}
