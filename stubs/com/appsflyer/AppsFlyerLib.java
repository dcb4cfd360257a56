// Stand-in for AppsFlyer's AppsFlyerLib (ad attribution): logs every event it is given and keeps
// it in a list (getLoggedEvents), hands out an AppsFlyer id kept in SharedPreferences (stable for
// the install), and on start reports an organic install to the conversion listener (main looper),
// or a failure when no dev key was given.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<Map.Entry<String, Map<String, Object>>> loggedEvents = new ArrayList<>();
    private Context appContext;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private boolean debugLog = false;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void start(Context context) {
        if (debugLog) {
            Log.d(TAG, "start uid=" + getAppsFlyerUID(context) + " customerUserId=" + customerUserId);
        }
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(devKey)) {
                listener.onConversionDataFail("dev key is empty");
                return;
            }
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            listener.onConversionDataSuccess(conversionData);
        });
    }

    /**
     * Nothing is sent anywhere: AppsFlyer would upload the event, while this stub keeps it only in
     * memory.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
        synchronized (loggedEvents) {
            loggedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, eventValues));
        }
    }

    /** The events given to logEvent so far, oldest first: event name and its values. */
    public List<Map.Entry<String, Map<String, Object>>> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    public String getAppsFlyerUID(Context context) {
        Context ctx = context != null ? context : appContext;
        SharedPreferences prefs = ctx.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        synchronized (this) {
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                // A random UUID here, while AppsFlyer's own id has a different form.
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uid", uid).apply();
            }
            return uid;
        }
    }
}
