/*
 * Defines the event type strings that callers pass as eventType to trackEvent, which sends them
 * unchanged to AppsFlyer, the SDK report and the log file. A static map is checked only when
 * logging to Firebase, and any type missing from it keeps its own name there. Only af_purchase has
 * an entry, so it alone reaches Firebase under a different name.
 */
package com.hy.sdk.track;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static constants plus the map, so callers use the class name directly.
 */
public final class EventTrackType {

    //注册
    public static final String HY_EVENT_REGISTER = "event_register";

    //登录
    public static final String HY_EVENT_LOGIN = "event_login";

    //登录注册窗口弹出
    public static final String HY_EVENT_START_LOGIN = "loginRegisterWindowPopup";

    //选服
    public static final String HY_EVENT_SELECT_SERVER = "event_selectServer";

    //创建角色
    public static final String HY_EVENT_CREATE_ROLE = "event_createRole";

    //进入游戏
    public static final String HY_EVENT_ENTER_GAME = "event_enterGame";

    //角色等级提升
    public static final String HY_EVENT_ROLE_LEVEL_UP = "roleLevel";

    //购买请求
    public static final String HY_EVENT_PUR_PACK = "PurPack";

    //购买成功
    public static final String HY_EVENT_AF_PURCHASE = "af_purchase";

    //上报Firebase + AppsFly 购买成功
    public static final String HY_EVENT_ADD_TO_PAYMENT = "addToPayment";

    //sdk 初始化
    public static final String HY_EVENT_SDK_INIT = "first_SdkLoginLoading";

    //礼包页Gift
    public static final String HY_EVENT_GIFT = "gift";

    //第一次打开游戏
    public static final String HY_EVENT_FIRST_OPEN = "event_first_open";


    //开始加载广告
    public static final String HY_EVENT_START_LOAD_AD = "start_load_ad";
    //广告加载成功
    public static final String HY_EVENT_LOAD_AD_SUC = "load_ad_suc";
    //广告加载失败
    public static final String HY_EVENT_LOAD_AD_FAIL = "load_ad_fail";
    //广告展示成功
    public static final String HY_EVENT_SHOW_AD_SUC = "show_ad_suc";
    //广告展示失败
    public static final String HY_EVENT_SHOW_AD_FAIL = "show_ad_fail";
    //广告初始化成功
    public static final String HY_EVENT_INIT_AD_SUC = "init_ad_suc";



    /**
     * 上传到Firebase时事件名称的映射
     */
    public static final Map<String, String> mFirebaseEventTypeMap = new HashMap<>();

    static {
        // Renaming af_purchase to Firebase's standard purchase event lets the af_revenue and
        // af_currency values, mapped to VALUE and currency, be attached to that event.
        mFirebaseEventTypeMap.put(
                EventTrackType.HY_EVENT_AF_PURCHASE,
                //屏蔽自定义事件名称，直接写 Firebase 事件名称（内购成功）
                FirebaseAnalytics.Event.PURCHASE
        );
    }
}
