// Stand-in for AppLovin MAX's MaxRewardedAd: one ad per unit id. loadAd makes it ready
// (onAdLoaded); showAd on a ready ad gives onAdDisplayed, onUserRewarded and onAdHidden, on an ad
// that is not ready onAdDisplayFailed. Every callback arrives on the main looper.
// Test hook: set closeNextBeforeReward = true and the next shown ad closes before its reward
// (onAdDisplayed, onAdHidden only); the flag clears itself on that show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    /** Set only by a test: the next shown ad is closed before it pays its reward. */
    public static volatile boolean closeNextBeforeReward = false;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd rewardedAd = ADS.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd(adUnitId);
            ADS.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    /** Ads outlive a test's main looper here, so each callback takes the current one. */
    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never reports onAdLoadFailed, while AppLovin MAX loads over the network and can fail.
     */
    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        post(() -> {
            ad = new MaxAd();
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(Activity activity) {
        final MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            Log.i(TAG, "showAd " + adUnitId + ": not ready");
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(new MaxAd(), new MaxError(-1, "ad not ready"));
            });
            return;
        }
        final boolean closeEarly = closeNextBeforeReward;
        closeNextBeforeReward = false;
        Log.i(TAG, "showAd " + adUnitId + (closeEarly ? ": closed before reward" : ""));
        post(() -> {
            if (listener != null) listener.onAdDisplayed(shown);
        });
        if (!closeEarly) {
            post(() -> {
                // Fixed label and amount here, while AppLovin MAX pays what the ad unit is set up
                // with.
                if (listener != null) listener.onUserRewarded(shown, new MaxReward("reward", 1));
            });
        }
        post(() -> {
            if (listener != null) listener.onAdHidden(shown);
        });
    }
}
