// Stand-in for TopOn's ATRewardVideoAd: load makes the ad ready (onRewardedVideoAdLoaded); show on
// a ready ad gives play start, play end, reward and closed, on an ad that is not ready
// onRewardedVideoAdPlayFailed. Every callback arrives on the main looper.
// Test hook: set closeNextBeforeReward = true and the next shown ad closes before its reward
// (play start, closed only); the flag clears itself on that show.
package com.brilano.sdk.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;

public class ATRewardVideoAd {
    private static final String TAG = "ATRewardVideoAd";

    /** Set only by a test: the next shown ad is closed before it pays its reward. */
    public static volatile boolean closeNextBeforeReward = false;

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load " + placementId);
        handler.post(() -> {
            ready = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity, ATShowConfig showConfig) {
        final ATAdInfo info = new ATAdInfo(0, "USD");
        if (!ready) {
            Log.i(TAG, "show " + placementId + ": not ready");
            handler.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayFailed(new AdError("-1", "ad not ready"), info);
            });
            return;
        }
        ready = false;
        final boolean closeEarly = closeNextBeforeReward;
        closeNextBeforeReward = false;
        Log.i(TAG, "show " + placementId + " " + showConfig + (closeEarly ? ": closed before reward" : ""));
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayStart(info);
        });
        if (!closeEarly) {
            handler.post(() -> {
                if (listener != null) listener.onRewardedVideoAdPlayEnd(info);
            });
            handler.post(() -> {
                if (listener != null) listener.onReward(info);
            });
        }
        handler.post(() -> {
            if (listener != null) listener.onRewardedVideoAdClosed(info);
        });
    }
}
