// A stand-in for the ad SDK's report of a page event.
package com.daldarix.upsdk.rice.libs.adsbase.js.model;

public class ReportData {
    private final String timeStamp;
    private final String path;
    private final String name;

    public ReportData(String timeStamp, String path, String name) {
        this.timeStamp = timeStamp;
        this.path = path;
        this.name = name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
