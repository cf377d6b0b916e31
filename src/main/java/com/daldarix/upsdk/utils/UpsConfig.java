package com.daldarix.upsdk.utils;

/**
 * UP SDK的配置参数
 * <p>
 * 本类可以存放一些固定值，如版本号 等要用到的值
 */
public class UpsConfig {

    /**
     * UPS 版本号
     */
    public static final int UPS_VERSION_CODE = 8;

    /**
     * UPS 版本名称
     */
    public static final String UPS_VERSION_NAME = "V1.7";

    /**
     * UPS 拼接到游览器 url 里的参数
     */
    public static final String UPS_BROSWER_PARAMS = "vc=" + UPS_VERSION_CODE + "&vn=" + UPS_VERSION_NAME;
}
