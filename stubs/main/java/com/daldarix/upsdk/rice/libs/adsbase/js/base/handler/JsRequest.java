// A stand-in for the ad SDK's page-bridge request; the actions read nothing from it.
package com.daldarix.upsdk.rice.libs.adsbase.js.base.handler;

public class JsRequest {
}
