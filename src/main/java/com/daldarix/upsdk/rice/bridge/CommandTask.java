/*
 * Runnable that searches the offer wall's type 1 and type 6 lists for the command's app package.
 * It opens or downloads the first match and then reports the writer data through the handler. When
 * nothing matches, nothing is opened or reported.
 */
package com.daldarix.upsdk.rice.bridge;

import com.daldarix.upsdk.rice.libs.adsbase.js.model.Command;
import com.daldarix.upsdk.rice.libs.adsbase.js.model.ReportData;
import com.daldarix.upsdk.rice.os.df.AppDetailObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;
import com.daldarix.upsdk.rice.os.df.DiyOfferWallManager;

/**
 * gets a command's app that is not installed through the offer wall, then reports through the handler
 */
public class CommandTask implements Runnable {
    private final BridgeHandler handler;
    private final Command cmd;
    private final ReportData writer;

    public CommandTask(BridgeHandler handler, Command cmd, ReportData writer) {
        this.handler = handler;
        this.cmd = cmd;
        this.writer = writer;
    }

    @Override
    public void run() {
        String packageName = cmd.getAd().getApp().getPackageName();
        DiyOfferWallManager wall = DiyOfferWallManager.getInstance(handler.getContext());
        // normal (1) and extend (6) offers
        for (int type : new int[]{1, 6}) {
            // Only the entries returned for these arguments are searched, so an app outside them
            // is never found.
            for (AppSummaryObject app : wall.getOfferWallAdList(type, 1, 100)) {
                if (packageName.equals(app.getPackageName())) {
                    wall.openOrDownloadApp(handler.getContext(), new AppDetailObject(app));
                    handler.report(writer);
                    // Returning here leaves both loops, so at most one app is opened and one
                    // report is sent.
                    return;
                }
            }
        }
    }
}
