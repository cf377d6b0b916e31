// A stand-in for the ad SDK's app launcher.
package com.daldarix.upsdk.rice.libs.common.app;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {
    /** starts the package's launcher activity; throws when it has none */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
