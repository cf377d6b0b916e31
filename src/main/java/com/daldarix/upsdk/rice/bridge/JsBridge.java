/*
 * Contract for the page host: a generic call by action code with JSON data, a report, and running
 * a command with report data. Each returns an InvokeResult.
 */
package com.daldarix.upsdk.rice.bridge;

import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.Command;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;

import org.json.JSONObject;

/**
 * what the bridge actions ask of the page's host
 */
public interface JsBridge {

    InvokeResult call(int action, JSONObject dataMap);

    InvokeResult report(ReportData writer);

    InvokeResult runCommand(Command cmd, ReportData writer);
}
