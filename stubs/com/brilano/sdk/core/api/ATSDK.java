// Stand-in for TopOn's ATSDK: logs the custom map it is given; init always succeeds, calling
// onSuccess on the main looper.
package com.brilano.sdk.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void initCustomMap(Map<String, Object> map) {
        Log.i(TAG, "initCustomMap " + map);
    }

    public static void init(Context context, String appId, String appKey, Object extra, ATSDKInitListener listener) {
        Log.i(TAG, "init appId=" + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSuccess();
        });
    }
}
