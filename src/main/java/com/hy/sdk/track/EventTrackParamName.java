/*
 * Holds the parameter keys that callers put into event data maps, along with a static table used
 * by trackEvent to rename some of them to Firebase parameter names. The same keys go to AppsFlyer
 * and the log file unchanged. Keys with no table entry, such as order_id, error_message,
 * ad_life_cycle, af_role_level and af_vip_level, look up as null when the Firebase bundle is
 * built.
 */
package com.hy.sdk.track;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class EventTrackParamName {
    /**
     * 订单号
     */
    public static final String HY_PARAM_ORDER_ID = "order_id";

    /**
     * 商品价格
     */
    public static final String HY_PARAM_PRICE = "af_revenue";

    /**
     * 购买物品的数量
     */
    public static final String HY_PARAM_PURCHASE_ITEMS = "items";

    /**
     * 货币类型
     */
    public static final String HY_PARAM_CURRENCY = "af_currency";

    /**
     * 错误信息
     */
    public static final String HY_PARAM_ERROR_MESSAGE = "error_message";

    /**
     * 广告的生命周期
     */
    public static final String HY_PARAM_AD_LIFE_CYCLE = "ad_life_cycle";

    /**
     * 玩家等级
     */
    public static final String HY_PARAM_ROLE_LEVEL = "af_role_level";
    /**
     * 玩家 VIP 等级
     */
    public static final String HY_PARAM_VIP_LEVEL = "af_vip_level";

    /**
     * 广告物品的名字（礼包）
     */
    public static final String HY_PARAM_PURCHASE_CONTENT_TYPE = "af_content_type";

    /**
     * 广告物品的 id
     */
    public static final String HY_PARAM_PURCHASE_CONTENT_ID = "af_content_id";


    /**
     * The private constructor makes the class a holder for constants only.
     */
    private EventTrackParamName() {
    }



    /**
     * Filled once in the static block below with five entries and not changed anywhere in these
     * files.
     */
    public static final Map<String, String> mFirebaseEventParamsNameMap = new HashMap<>();

    static {
        // Currency goes to Firebase as a string under the currency parameter name.
        mFirebaseEventParamsNameMap.put(
                //商家的货币名称
                EventTrackParamName.HY_PARAM_CURRENCY,
                //商家的货币名称
                "currency"
        );
        // This is the only key that trackEvent parses as a double, so the price reaches Firebase
        // as a numeric VALUE.
        mFirebaseEventParamsNameMap.put(
                //商品的价格
                EventTrackParamName.HY_PARAM_PRICE,
                //商品价格
                FirebaseAnalytics.Param.VALUE
        );

        // Whatever the caller puts under items is sent to Firebase as a string under ITEM_NAME.
        mFirebaseEventParamsNameMap.put(
                //购买物品的数量
                EventTrackParamName.HY_PARAM_PURCHASE_ITEMS,
                //购买商品的名字
                FirebaseAnalytics.Param.ITEM_NAME
        );

        mFirebaseEventParamsNameMap.put(
                //广告物品的名字
                EventTrackParamName.HY_PARAM_PURCHASE_CONTENT_TYPE,
                //广告物品的名字
                FirebaseAnalytics.Param.CONTENT_TYPE
        );

        // The content id is sent to Firebase under ITEM_ID.
        mFirebaseEventParamsNameMap.put(
                //广告物品的 id
                EventTrackParamName.HY_PARAM_PURCHASE_CONTENT_ID,
                //广告物品的 id
                FirebaseAnalytics.Param.ITEM_ID
        );

    }
}
