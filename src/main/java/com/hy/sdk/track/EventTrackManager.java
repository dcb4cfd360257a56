/*
 * Sends each tracking event to several sinks in turn: an optional SDK report, AppsFlyer, Firebase
 * Analytics, and the local daily log file. Firebase gets event and parameter names renamed through
 * the EventTrackType and EventTrackParamName maps, and a price value is converted to a double.
 * initAppsFly sets up AppsFlyer and saves its conversion data as JSON through HYUtils.
 * gameTrackEvent and innerTrackEvent differ only in where the context comes from and whether the
 * log record is tagged GAME or SDK.
 */
package com.hy.sdk.track;

import android.app.Application;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class EventTrackManager {

    public static final String TAG = "EventTrackManager";


    /**
     * 初始化AppsFlyer事件追踪
     *
     * @param application 主程序的application
     * @param appsFlyKey  分配的key
     */
    public static void initAppsFly(Application application, String appsFlyKey) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // An empty map returns early, so any afData saved before is left in place.
                if (conversionData.isEmpty()) {
                    return;
                }
                for (String attrName : conversionData.keySet())
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                //这个地方可以保存这些数据
                Gson gson = new Gson();
                String afData = gson.toJson(conversionData);
                // Each non-empty callback replaces the stored afData with the newest map.
                HYUtils.getInstance().saveData("afData", afData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
        // Init is followed by the customer id and debug flag, and start runs last, so both
        // settings are in place when tracking starts.
        AppsFlyerLib.getInstance().init(appsFlyKey, conversionListener, application);
        AppsFlyerLib.getInstance().setCustomerUserId(HYUtils.getInstance().getTempUid());
        AppsFlyerLib.getInstance().setDebugLog(HYUtils.getInstance().showDebugLog());
        AppsFlyerLib.getInstance().start(application);
    }


    /**
     * 通用的事件追踪
     *
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    public static void gameTrackEvent(String eventType, Map<String, Object> eventData) {
        // Game events always use the application context and are tagged GAME in the log file.
        trackEvent(HYSdkApplication.getContext(), eventType, eventData, false);
    }


    /**
     * 内部事件追踪类
     *
     * @param context   context
     * @param eventType 事件类型
     * @param eventData 事件数据
     */
    public static void innerTrackEvent(Context context, String eventType, Map<String, Object> eventData) {
        trackEvent(context, eventType, eventData, true);
    }


    /**
     * 事件追踪
     *
     * @param context   context
     * @param eventType 事件类型
     * @param eventData 事件数据
     * @param isSdk     是否是sdk内部的事件
     */
    public static void trackEvent(Context context, String eventType, Map<String, Object> eventData, boolean isSdk) {
        HYUtils.getInstance().hyLog("track eventType:" + eventType);

        // With null or empty data only the event type is logged.
        if (eventData != null && !eventData.isEmpty()) {
            for (String key : eventData.keySet()) {
                HYUtils.getInstance().hyLog("track key:" + key);
                HYUtils.getInstance().hyLog("track value:" + eventData.get(key));
            }
        }

        try {
            //统一对外上报数据
            if (HYUtils.getInstance().isOpenLogReport) {
                // Failures in the SDK report are caught, so AppsFlyer, Firebase and the file log
                // still run.
                HYInterface.getInstance().reportToSDK(context, eventType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //对AppFly上报数据
        AppsFlyerLib.getInstance().logEvent(context, eventType, eventData);

        //对Firebase上报数据
        Bundle bundle = null;
        // With no data the bundle stays null and Firebase logs the event without parameters.
        if (eventData != null && !eventData.isEmpty()) {
            bundle = new Bundle();
            for (String key : eventData.keySet()) {
                if (eventData.containsKey(key)) {
                    if (key.equals(EventTrackParamName.HY_PARAM_PRICE)) {
                        // Going through String.valueOf accepts both 4.99 and "4.99" and gives
                        // 4.99; a non-numeric value throws NumberFormatException out of
                        // trackEvent, and the Firebase and file steps are then skipped.
                        double price = Double.parseDouble(String.valueOf(eventData.get(key)));
                        HYUtils.getInstance().hyLog("price:" + price);
                        bundle.putDouble(EventTrackParamName.mFirebaseEventParamsNameMap.get(key), price);
                    } else {
                        try {
                            // The cast throws for non-string values, and the fallback stores their
                            // text form, so an Integer 5 is stored as "5".
                            bundle.putString(EventTrackParamName.mFirebaseEventParamsNameMap.get(key), (String) eventData.get(key));
                        } catch (Exception e) {
                            bundle.putString(EventTrackParamName.mFirebaseEventParamsNameMap.get(key), eventData.get(key) + "");
                        }
                    }
                }
            }
        }
        // Only af_purchase is renamed, to Firebase's purchase event; any other type is sent
        // unchanged, and requireNonNull throws only when eventType itself is null.
        FirebaseAnalytics.getInstance(context).logEvent(Objects.requireNonNull(EventTrackType.mFirebaseEventTypeMap.getOrDefault(eventType, eventType)), bundle);
        if (bundle != null) {
            HYUtils.getInstance().hyLog(bundle.toString());
        }

        // Builds a timestamped text record prefixed GAME or SDK, with one eventKey/eventValue pair
        // per entry, and appends it to the day's event log file.
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
            String message = !isSdk ? "GAME " + sdf.format(date) : "SDK " + sdf.format(date);
            // For a game event_login with order_id A1, the record reads "GAME <time>", then
            // "trackEvent: event_login", "eventKey: order_id" and "eventValue: A1" on separate
            // lines.
            message += "\ntrackEvent: " + eventType;
            if (eventData != null && !eventData.isEmpty()) {
                StringBuilder messageBuilder = new StringBuilder(message);
                for (String key : eventData.keySet()) {
                    messageBuilder.append("\neventKey: ")
                            .append(key)
                            .append("\neventValue: ")
                            .append(eventData.get(key));
                }
                message = messageBuilder.toString();
            }
            // The trailing newline separates records, because writeLog adds none; the write runs
            // on the logger's thread, so its errors are not caught here.
            EventTrackLogUtils.getInstance().writeLog(message + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
