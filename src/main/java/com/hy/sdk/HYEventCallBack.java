package com.hy.sdk;

/**
 * 出现异常游戏可以获取相关事件，用于排查问题
 */
public interface HYEventCallBack {
    /**
     * 初始化事件
     */
    String INIT = "init";
    /**
     * 绑定账号
     */
    String BIND_CANDY = "bind_hy";
    /**
     * 绑定第三方账号
     */
    String THIRD_BIND = "third_bind";
    /**
     * 解绑第三方账号
     */
    String THIRD_UNBIND = "third_unbind";
    /**
     * 用户中心打开事件日志
     */
    String USER_CENTER_OPEN = "user_center_open";
    /**
     * 登录框打开事件日志
     */
    String LOGIN_OPEN = "login_open";
    /**
     * Facebook登录
     */
    String FACEBOOK_LOGIN_ACTION = "facebook_login_action";
    /**
     * Facebook登录返回
     */
    String FACEBOOK_LOGIN_RETURN = "facebook_login_return";
    /**
     * 谷歌登录
     */
    String GOOGLE_LOGIN_ACTION = "google_login_action";
    /**
     * 谷歌登录返回日志
     */
    String GOOGLE_LOGIN_RETURN = "google_login_return";
    /**
     * 创建订单日志
     */
    String CREATE_ORDER_SDK = "create_order_sdk";
    /**
     * 订单确认日志
     */
    String CONFIRM_ORDER_SDK = "confirm_order_sdk";

    /**
     * 用于事件日志上报
     *
     * @param event_name  事件
     * @param event_value 事件相关值
     * @param timeStamp   时间戳
     */
    void eventReport(String event_name, String event_value, long timeStamp);
}
