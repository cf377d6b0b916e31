package com.jalvetro;

/**
 * 广告类型
 */

public enum AdType {
	/**
	 * 广告列表
	 */
	ADLIST,
	/**
	 * 签到任务
	 */
	ADSIGNTASKLIST,

	/**
	 * 定时任务
	 */
	ADTIMETASKLIST,
	/**
	 * 安装任务
	 */
	ADINSTALLTASKLIST

}
