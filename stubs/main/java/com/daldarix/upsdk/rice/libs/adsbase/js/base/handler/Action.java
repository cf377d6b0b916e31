// A stand-in for the ad SDK's page-bridge action: answers a page's request as text.
package com.daldarix.upsdk.rice.libs.adsbase.js.base.handler;

public interface Action {
    String handle(JsHost sender, JsRequest request, String param);
}
