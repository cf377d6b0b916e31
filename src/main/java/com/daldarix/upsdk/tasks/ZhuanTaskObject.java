/*
 * Holds one offer-wall task in a shape shared by all three sources. The ZhuanTaskUtils converters
 * copy display fields from a source record into it, keep that record in the field that matches
 * mTaskType, and fill in a total point, the currently doable step and a list of ZhuanTaskExtend
 * sub-steps. Its natural ordering ranks tasks by point, highest first, and it is Serializable.
 */
package com.daldarix.upsdk.tasks;

import com.daldarix.upsdk.entity.DianjoyObject;
import com.daldarix.upsdk.entity.DowTaskObject;
import com.daldarix.upsdk.rice.os.df.AppSummaryObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务列表的通用对象
 * 
 * 
 */
public class ZhuanTaskObject implements
		Comparable<ZhuanTaskObject>, Serializable {

	/** 任务来源对应的标示符 **/
	public enum TASK_TYPE {
		YOUMI, DIANJOY, DOW
	};

	/** 根据任务来源的标识于,放入不同的原始对象 **/
	private TASK_TYPE mTaskType;

	private AppSummaryObject mYoumiTask;

	private DianjoyObject mDianjoyTask;

	private DowTaskObject mDowTaskObject;

	/** 合并多平台图标地址 **/
	private String iconUrl;

	/** 合并多平台的简要描述 **/
	private String adShortDesc;

	/** 合并多平台的包名地址 **/
	private String appPkgName;

	/** 合并多平台的描述 **/
	private String description;

	/** 合并多平台的应用名 **/
	private String appName;

	/** 合并多平台的积分 **/
	private double point;

	/** 合并多平台的包体大小 **/
	private String appPkgSize;

	/** 合并多平台的安装提示 **/
	private String setupTips;

	/** 合并多平台的详细页面 **/
	private String detailUrl;

	/** 合并多平台的任务列表 **/
	private ArrayList<ZhuanTaskExtend> list;

	/** 合并多平台当前可完成的积分 **/
	private double currentPoint;

	/** 合并多平台当前可完成的任务描述 **/
	private String currentDesc;

	/**
	 * 重写排序操作
	 */
	@Override
	public int compareTo(ZhuanTaskObject other) {
		/** 积分越大,排名越靠前 **/
		// 第一关键字降序
		int first = 0;
		// Ordering is descending by point: comparing 3.5 against 2.0 returns -1, so a
		// natural-order sort puts 3.5 first. Equal points return 0, which sorted sets such as
		// TreeSet treat as the same element, keeping only one of them.
		if (this.point == other.point) {
			first = 0;
		} else {
			if (this.point < other.point) {
				first = 1;
			} else if (this.point > other.point) {
				first = -1;
			}
		}
		return first;
	}

	/** 当前的任务类型 **/
	public TASK_TYPE getmTaskType() {
		return mTaskType;
	}

	public void setmTaskType(TASK_TYPE mTaskType) {
		this.mTaskType = mTaskType;
	}

	/** 对应有米的任务对象 **/
	public AppSummaryObject getmYoumiTask() {
		return mYoumiTask;
	}

	public void setmYoumiTask(AppSummaryObject mYoumiTask) {
		this.mYoumiTask = mYoumiTask;
	}

	/** 点乐的参数对象 **/
	public DianjoyObject getmDianjoyTask() {
		return mDianjoyTask;
	}

	public void setmDianjoyTask(DianjoyObject mDianjoyTask) {
		this.mDianjoyTask = mDianjoyTask;
	}

	public DowTaskObject getmDowTaskObject() {
		return mDowTaskObject;
	}

	public void setmDowTaskObject(DowTaskObject mDowTaskObject) {
		this.mDowTaskObject = mDowTaskObject;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAdShortDesc() {
		return adShortDesc;
	}

	public void setAdShortDesc(String adShortDesc) {
		this.adShortDesc = adShortDesc;
	}

	public String getAppPkgName() {
		return appPkgName;
	}

	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Total for the whole task after conversion; it stays 0.0 for Dianjoy entries built in extend
	 * mode, because setPoint is never called there.
	 */
	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public String getAppPkgSize() {
		return appPkgSize;
	}

	public void setAppPkgSize(String appPkgSize) {
		this.appPkgSize = appPkgSize;
	}

	public String getSetupTips() {
		return setupTips;
	}

	public void setSetupTips(String setupTips) {
		this.setupTips = setupTips;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	/**
	 * Sub-steps built by the converter; null for Dianjoy entries built in extend mode or whose
	 * tasks JSON failed to parse.
	 */
	public ArrayList<ZhuanTaskExtend> getList() {
		return list;
	}

	public void setList(ArrayList<ZhuanTaskExtend> list) {
		this.list = list;
	}

	/**
	 * Point of the step the user can do now; each converter picks it from the matching source
	 * step, for example the Dow step at task_index.
	 */
	public double getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(double currentPoint) {
		this.currentPoint = currentPoint;
	}

	public String getCurrentDesc() {
		return currentDesc;
	}

	public void setCurrentDesc(String currentDesc) {
		this.currentDesc = currentDesc;
	}
}
