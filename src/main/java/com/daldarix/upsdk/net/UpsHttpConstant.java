/*
 * Holds shared HTTP settings and endpoint addresses: the POST method name, a connect timeout, the
 * parameter encoding and local result codes. Each request URL is built by joining an endpoint path
 * to one of the host constants. API calls such as login, register, home data, captchas and task
 * detail use the API host. Web pages use the HTML host.
 */
package com.daldarix.upsdk.net;

/**
 * HTTP请求响应常量
 */
public class UpsHttpConstant {
    public static final String REQUEST_METHOD_POST = "POST";
    // 连接超时
    public static final int CONNECT_TIME_OUT = 6000;
    // 请求编码格式
    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    // 请求成功
    public static final int REQUEST_CODE_SUCCEED = 200;
    // 请求失败
    public static final int REQUEST_CODE_FAILED = 100;
    // 请求超时
    public static final int REQUEST_CODE_TIMEOUT = 101;


    /**
     * Four base hosts; paths in this class are joined only to HOST_ADDR and HOST_ADDR_HTML, and
     * the CDN and IP hosts are not joined to any path here.
     */
    public static final String HOST_ADDR_CDN = "https://cdn.sample-rewards.example";
    public static final String HOST_ADDR_HTML = "https://www.sample-rewards.example";
    public static final String HOST_ADDR_IP = "https://203.0.113.10";
    public static final String HOST_ADDR = "https://api.sample-rewards.example";

    // 用户登录接口
    public static final String UPS_USER_LOGIN = HOST_ADDR + "/user/login";
    // 用户首页相关接口
    public static final String UPS_HOME_ADDR = HOST_ADDR + "/user/home";
    // 用户名或者手机号修改登录
    public static final String UPS_CHANGE_LOGIN = HOST_ADDR + "/user/change/login";
    // 兑吧登录
    public static final String UPS_DUIBA_LOGIN = HOST_ADDR + "/duiba/login";
    // 一键注册
    public static final String UPS_ONE_KEY_REGISTER = HOST_ADDR + "/user/register";
    // 用户首页数据
    public static final String UPS_USER_HOME_DATA = HOST_ADDR + "/user/home/data";
    // 用户完善信息
    public static final String UPS_USER_FULLFILL = HOST_ADDR + "/user/fullfill";
    // 用户验证码
    public static final String UPS_USER_CAPTCHAS = HOST_ADDR + "/user/captchas";
    // 用户名、密码修改
    public static final String UPS_WEBAPP_USERCHANGE = HOST_ADDR + "/user/change";
    // 任务详情
    public static final String UPS_AD_TASKDETAIL = HOST_ADDR + "/ad/taskdetail";

    /**
     * Unlock task endpoint, on the same API host as the user endpoints above.
     */
    public static final String UPS_UNLOCK_TASK = HOST_ADDR + "/hongbao/unlock";

    /**
     * Web page addresses built on the HTML host rather than the API host; the guide page URL
     * already carries a fixed query parameter.
     */
    public static final String UPS_WEBAPP_USERINFOS = HOST_ADDR_HTML + "/user/info";
    public static final String UPS_WEBAPP_EXCHANGE = HOST_ADDR_HTML + "/exchange/index";
    public static final String UPS_WEBAPP_QUESTION = HOST_ADDR_HTML + "/user/login/help";
    public static final String UPS_WEBAPP_GUIDE = HOST_ADDR_HTML + "/static/page/_guide.html?cl=1";

    // 探针统计
    public static final String UPS_POINT_PROBE = HOST_ADDR + "/probe";

}
