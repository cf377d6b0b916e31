// A stand-in for the offer-wall ad SDK's offer summary: one offer of the wall, as the app lists it.
package com.daldarix.upsdk.rice.os.df;

import java.io.Serializable;

public class AppSummaryObject implements Serializable {
	private int adId;
	private String appName;
	private String packageName;
	private String iconUrl;
	private String adSlogan;
	private String appSize;
	private String taskSteps;
	private int points;
	private int adTaskStatus;
	private AppExtraTaskObjectList extraTaskList;
	private String description;
	/** the address a download hands to the system */
	private String url;

	public int getAdId() { return adId; }
	public void setAdId(int adId) { this.adId = adId; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getAdSlogan() { return adSlogan; }
	public void setAdSlogan(String adSlogan) { this.adSlogan = adSlogan; }
	public String getAppSize() { return appSize; }
	public void setAppSize(String appSize) { this.appSize = appSize; }
	public String getTaskSteps() { return taskSteps; }
	public void setTaskSteps(String taskSteps) { this.taskSteps = taskSteps; }
	public int getPoints() { return points; }
	public void setPoints(int points) { this.points = points; }
	/** 1: the offer's main task can be done now */
	public int getAdTaskStatus() { return adTaskStatus; }
	public void setAdTaskStatus(int adTaskStatus) { this.adTaskStatus = adTaskStatus; }
	public AppExtraTaskObjectList getExtraTaskList() { return extraTaskList; }
	public void setExtraTaskList(AppExtraTaskObjectList extraTaskList) { this.extraTaskList = extraTaskList; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
