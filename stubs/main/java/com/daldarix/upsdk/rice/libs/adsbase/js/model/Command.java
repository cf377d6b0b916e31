// A stand-in for the ad SDK's command to run an ad: the ad and the app it offers.
package com.daldarix.upsdk.rice.libs.adsbase.js.model;

public class Command {
    private final Ad ad;

    public Command(String packageName) {
        ad = new Ad(new App(packageName));
    }

    public Ad getAd() {
        return ad;
    }

    public static class Ad {
        private final App app;

        Ad(App app) {
            this.app = app;
        }

        public App getApp() {
            return app;
        }
    }

    public static class App {
        private final String packageName;

        App(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
