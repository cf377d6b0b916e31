/*
 * Maps an action number from the JavaScript bridge to a new action object, but only for bridge
 * version 103, where numbers 0 to 3 give the app-info, invoke, report and call actions. Any other
 * version or action number yields null, and each call creates a fresh instance.
 */
package com.daldarix.upsdk.rice.bridge;

import com.daldarix.upsdk.rice.bridge.action.AppInfoAction;
import com.daldarix.upsdk.rice.bridge.action.CallAction;
import com.daldarix.upsdk.rice.bridge.action.InvokeAction;
import com.daldarix.upsdk.rice.bridge.action.ReportAction;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.factory.ActionFactory;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.Action;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseAction;

public class BridgeFactory extends ActionFactory {
    public BridgeFactory() {
    }

    @Override
    public Action createAction(int version, int action) {
        BaseAction actionReference = null;
        if (this.isSupported(version)) {
            // For example, createAction(103, 2) returns a ReportAction, while createAction(103, 7)
            // and createAction(102, 0) both return null.
            switch (action) {
                case 0:
                    actionReference = new AppInfoAction();
                    break;
                case 1:
                    actionReference = new InvokeAction();
                    break;
                case 2:
                    actionReference = new ReportAction();
                    break;
                case 3:
                    actionReference = new CallAction();
                    break;
            }
        }

        return actionReference;
    }

    // only bridge version 103 is handled
    @Override
    public boolean isSupported(int version) {
        return 103 == version;
    }
}
