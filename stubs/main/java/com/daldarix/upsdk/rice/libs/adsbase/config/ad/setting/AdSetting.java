// A stand-in for the ad SDK's ad settings of a page: the page's ads by id, each with its app's package.
package com.daldarix.upsdk.rice.libs.adsbase.config.ad.setting;

import java.util.HashMap;
import java.util.Map;

public class AdSetting {
    private final Map<Integer, String> packages = new HashMap<Integer, String>();

    public void addAd(int adId, String packageName) {
        packages.put(adId, packageName);
    }

    public String getPackageName(int adId) {
        return packages.get(adId);
    }
}
