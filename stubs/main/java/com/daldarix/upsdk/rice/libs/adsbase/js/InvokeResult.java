// A stand-in for the ad SDK's outcome of a page-bridge call.
package com.daldarix.upsdk.rice.libs.adsbase.js;

public enum InvokeResult {
    Success, Exception, NotFound
}
