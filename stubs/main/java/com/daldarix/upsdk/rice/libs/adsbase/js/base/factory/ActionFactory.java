// A stand-in for the ad SDK's base of page-bridge action factories.
package com.daldarix.upsdk.rice.libs.adsbase.js.base.factory;

import com.daldarix.upsdk.rice.libs.adsbase.js.model.HandlerFactory;

public abstract class ActionFactory implements HandlerFactory {
}
