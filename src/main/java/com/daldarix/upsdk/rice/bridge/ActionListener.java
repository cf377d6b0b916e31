package com.daldarix.upsdk.rice.bridge;

import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;

import org.json.JSONObject;

/**
 * receives the page's calls and reports, handed in by whoever makes a BridgeHandler
 */
public interface ActionListener {

    /**
     * Action codes are passed through unchanged. This interface does not define their values.
     */
    void onCall(int action, JSONObject dataMap);

    void onReport(ReportData data);
}
