/*
 * Answers bridge requests by passing call and report data to an ActionListener and by opening or
 * queueing ad commands. Each method turns its outcome into an InvokeResult: Success when the work
 * was handed on, Exception when there is no listener, the executor refuses the task, or something
 * throws. The call and report actions cast their host to JsBridge and turn these results into
 * response codes.
 */
package com.daldarix.upsdk.rice.bridge;

import android.app.Activity;
import android.content.Context;

import com.daldarix.upsdk.rice.libs.adsbase.config.ad.setting.AdSetting;
import com.daldarix.upsdk.rice.libs.adsbase.js.InvokeResult;
import com.daldarix.upsdk.rice.libs.adsbase.js.base.handler.BaseBridgeHandler;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.Command;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.HandlerFactory;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;
import com.daldarix.upsdk.rice.libs.common.app.AppLauncher;
import com.daldarix.upsdk.rice.libs.common.app.PackageChecker;
import com.daldarix.upsdk.rice.libs.common.app.TaskExecutor;

import org.json.JSONObject;

public class BridgeHandler extends BaseBridgeHandler implements JsBridge {
    /**
     * May be null; call and report then return Exception without doing anything.
     */
    ActionListener listener;

    public BridgeHandler(Activity activity, AdSetting adSetting, ActionListener listener, HandlerFactory factory) {
        super(activity, adSetting, factory);
        this.listener = listener;
    }

    public BridgeHandler(Context context, AdSetting adSetting, ActionListener listener, HandlerFactory factory) {
        super(context, adSetting, factory);
        this.listener = listener;
    }

    /**
     * Forwards the action number and its JSON to the listener; an exception from the listener is
     * printed and reported as Exception.
     */
    @Override
    public InvokeResult call(int action, JSONObject dataMap) {
        try {
            if (this.listener != null) {
                this.listener.onCall(action, dataMap);
                return InvokeResult.Success;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return InvokeResult.Exception;
    }

    /**
     * Opens the app when it is already installed, otherwise hands the command to the task executor.
     */
    @Override
    public InvokeResult runCommand(Command cmd, final ReportData writer) {
        try {
            // A null ad or app in the command throws here and is caught below as Exception.
            if (PackageChecker.isInstalled(this.context, cmd.getAd().getApp().getPackageName())) {
                AppLauncher.launch(this.context, cmd.getAd().getApp().getPackageName());
                return InvokeResult.Success;
            }

            // The task gets this handler, the command and the writer; submit returning false also
            // ends in Exception.
            boolean result = TaskExecutor.getInstance().submit(new CommandTask(this, cmd, writer));
            if (result) {
                return InvokeResult.Success;
            }
        } catch (Throwable e) {
            return InvokeResult.Exception;
        }

        return InvokeResult.Exception;
    }

    /**
     * Follows the same pattern as call: Success only when a listener exists and onReport returns
     * normally.
     */
    @Override
    public InvokeResult report(ReportData writer) {
        try {
            if (listener != null) {
                listener.onReport(writer);
                return InvokeResult.Success;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return InvokeResult.Exception;
    }
}
