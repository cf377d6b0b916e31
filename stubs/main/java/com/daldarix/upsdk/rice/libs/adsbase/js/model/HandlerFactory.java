// A stand-in for the ad SDK's page-bridge factory: makes the action for a bridge version and action number.
package com.daldarix.upsdk.rice.libs.adsbase.js.model;

import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.Action;

public interface HandlerFactory {
    Action createAction(int version, int action);

    boolean isSupported(int version);
}
