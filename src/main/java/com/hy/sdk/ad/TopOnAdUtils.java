/*
 * Wraps rewarded video ads from the ATSDK library behind one process-wide instance, with the same
 * init, loadAd, showAd flow as the MAX helper. init checks that both the app id and the app key
 * are in config, registers a custom map and starts the SDK; the SDK's listener sets inited on
 * success or reports INIT_AD_FAIL. loadAd creates an ATRewardVideoAd wired to the shared listener,
 * and showAd shows it on the main thread when it is ready, or else reports failure and reloads.
 * The listener maps SDK events to sdkCallBack codes, tracking events and reportAD calls tagged
 * with tAd_id. It reloads after a reward, a close or a play failure, and retries a failed load at
 * most three times.
 */
package com.hy.sdk.ad;

import android.app.Activity;
import android.os.Handler;

import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.track.EventTrackManager;
import com.hy.sdk.utils.HYSdkConfig;
import com.brilano.sdk.core.api.ATAdInfo;
import com.brilano.sdk.core.api.ATSDK;
import com.brilano.sdk.core.api.ATSDKInitListener;
import com.brilano.sdk.core.api.ATShowConfig;
import com.brilano.sdk.core.api.AdError;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoAd;
import com.brilano.sdk.rewardvideo.api.ATRewardVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TopOnAdUtils {
    /**
     * Recorded by loadAd and attached to every reportAD call; empty until a load is requested
     * after init.
     */
    private String tAd_id = "";//广告解锁id
    /**
     * Set only by atsdkInitListener.onSuccess; after a failed init it stays false, so loadAd and
     * showAd keep reporting INIT_AD_FAIL.
     */
    private boolean inited = false;//topOn是否初始化完成
    private final static TopOnAdUtils instance = new TopOnAdUtils();
    private Activity mContext;
    private ATRewardVideoAd mRewardVideoAd;
    /**
     * Failed loads since the last success; once it reaches 3, onRewardedVideoAdFailed stops
     * retrying, and onRewardedVideoAdLoaded resets it to 0.
     */
    private int retryAttempt;

    public void init(final Activity activity) {
        // A null activity returns before anything is stored or initialized.
        if (activity == null) return;
        mContext = activity;
        //topOn 初始化被调用
        if(HYSdkConfig.getConfigByKey("topOn_appID") == null||HYSdkConfig.getConfigByKey("topOn_appID").isEmpty()){
            //获取不到或者为空则跳过初始化
            HYUtils.getInstance().hyLog("topOn_appID is null, skip initiation");
            return;
        }
        // Both the app id and the app key must be present; if either is missing, init returns
        // before the SDK is touched and inited stays false.
        if(HYSdkConfig.getConfigByKey("topOn_appKey") == null||HYSdkConfig.getConfigByKey("topOn_appKey").isEmpty()){
            //获取不到或者为空则跳过初始化
            HYUtils.getInstance().hyLog("topOn_appKey is null, skip initiation");
            return;
        }
        Map<String, Object> customMap = new HashMap<>();
        customMap.put("age", "13");

        // The custom map is handed to the SDK before init is called with the two config values and
        // the listener below.
        ATSDK.initCustomMap(customMap);
        // The fourth argument is passed as null; the result arrives asynchronously in
        // atsdkInitListener.
        ATSDK.init(activity, HYSdkConfig.getConfigByKey("topOn_appID"), HYSdkConfig.getConfigByKey("topOn_appKey"), null, atsdkInitListener);

    }

    /**
     * As an instance field this listener is built when the singleton is constructed, so it already
     * exists when init passes it to the SDK.
     */
    private final ATSDKInitListener atsdkInitListener = new ATSDKInitListener() {
        @Override
        public void onSuccess() {
            inited = true;
            //完成初始化
            //开始加载
            HYUtils.getInstance().hyLog("Start loading ads");
            // TopOn SDK is initialized, start loading ads
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.INIT_AD_SUCCESS,"Start loading ads suc");
            EventTrackManager.innerTrackEvent(mContext,"init_ad_suc",null);
        }

        @Override
        public void onFail(String s) {
            // The failure text s is not forwarded; callers receive only INIT_AD_FAIL with a fixed
            // message.
            HYUtils.getInstance().hyLog("topOn ad is not initiated successfully, skip loading ad");
            HYUtils.getInstance().hyLog("广告未完成初始化");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.INIT_AD_FAIL,"广告未完成初始化");
        }
    };
    /**
     * Before a successful init it answers INIT_AD_FAIL and returns. Otherwise each call builds a
     * new ATRewardVideoAd, replacing the previous one, wires the shared listener and starts a
     * load; ad_id is only kept in tAd_id for reporting.
     */
    public void loadAd(final Activity activity, final String ad_id) {
        if (!inited) {
            HYUtils.getInstance().hyLog("topOn is not initiated successfully, skip loading ad");
            HYUtils.getInstance().hyLog("广告未完成初始化");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.INIT_AD_FAIL,"广告未完成初始化");
            //topOn 未完成初始化，跳过调用
            return;
        }
        tAd_id = ad_id;
        mRewardVideoAd = new ATRewardVideoAd(activity, "your placement id"); // 创建广告对象
        // The listener is attached before load so that the load result reaches it.
        mRewardVideoAd.setAdListener(topOnRewardedAdListener);
        mRewardVideoAd.load(); // 加载广告
        EventTrackManager.innerTrackEvent(mContext,"start_load_ad",null);

    }

    /**
     * ad_id is not read; the ad shown is the one the last loadAd created. On the not-ready path it
     * reports failure and, when an ad object exists, starts a reload so a later call can succeed.
     */
    public void showAd(final Activity activity,String ad_id) {
        if (!inited) {
            HYUtils.getInstance().hyLog("topOn is not initiated successfully, skip loading ad");
            HYUtils.getInstance().hyLog("广告未完成初始化");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.INIT_AD_FAIL,"广告未完成初始化");
            //topOn 未完成初始化，跳过调用
            return;
        }
        // show the rewarded video when ready; before any loadAd there is no ad, which is not ready
        if ( mRewardVideoAd != null && mRewardVideoAd.isAdReady())
        {
            HYData.getInstance().getHYCommon().runOnMain(()->{
                // The show config carries a scenario id and is built inside the main-thread task
                // just before show.
                ATShowConfig showConfig = new ATShowConfig.Builder().scenarioId("your scenario id").build();
                mRewardVideoAd.show(activity,showConfig);
            });

        }else {
            HYUtils.getInstance().hyLog("广告未准备好");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告未准备好");
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "showAd");
            map.put("error_message", "rewardedAd is not ready");
            EventTrackManager.innerTrackEvent(mContext,"show_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW_FAIL",tAd_id);
            // Before any loadAd there is no ad object to reload, so only the failure is reported.
            if (mRewardVideoAd != null) {
                mRewardVideoAd.load(); // 加载广告
            }
        }
    }
    /**
     * One listener is shared by every ad object that loadAd creates; each handler acts on the
     * current mRewardVideoAd and tAd_id fields.
     */
    private final ATRewardVideoListener topOnRewardedAdListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            HYUtils.getInstance().hyLog("广告 onAdDisplayed");
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW",tAd_id);
        }

        // The end of playback is ignored; the reward and the reload are handled in onReward and
        // onRewardedVideoAdClosed.
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告 onAdDisplayFailed "+adError.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdDisplayFailed");
            map.put("error_message", adError.toString());
            EventTrackManager.innerTrackEvent(mContext,"show_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW_FAIL",tAd_id);
            // Rewarded ad failed to display, load the next ad
            HYUtils.getInstance().hyLog("广告 onAdDisplayFailed "+adError.toString());
            // The failed ad cannot be shown, so a fresh load is started for the next showAd.
            mRewardVideoAd.load(); // 加载广告
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            HYUtils.getInstance().hyLog("广告 onAdclose");
            // No cancel callback is sent here. If onReward has already run, it has already started
            // a load, so this close starts a second one.
            mRewardVideoAd.load(); // 加载广告
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            HYUtils.getInstance().hyLog("广告 onAdClicked");
            HYInterface.getInstance().reportAD(mContext,"AD_CLICK",tAd_id);
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            // The amount and label logged and reported here are the ad info's publisher revenue
            // and currency.
            HYUtils.getInstance().hyLog("广告观看完毕 发放奖励 Rewarded user: Amount:"+atAdInfo.getPublisherRevenue()+" Label:"+atAdInfo.getCurrency());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onUserRewarded");
            map.put("amount", atAdInfo.getPublisherRevenue());
            map.put("label",atAdInfo.getCurrency());
            JSONObject obj = new JSONObject(map);
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_SUCCESS,obj.toString());
            EventTrackManager.innerTrackEvent(mContext,"show_ad_suc",map);
            //重新加载广告
            //广告观看回调后，需要调用加载才可以保证后面还有广告展示。
            mRewardVideoAd.load(); // 加载广告
            HYInterface.getInstance().reportAD(mContext,"AD_COMPLETE",tAd_id);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            HYUtils.getInstance().hyLog("广告 onAdLoaded");
            retryAttempt = 0;
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOAD_AD_SUCCESS,"广告onAdLoaded");
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdLoaded");
            EventTrackManager.innerTrackEvent(mContext,"load_ad_suc",map);
            HYInterface.getInstance().reportAD(mContext,"AD_LOAD",tAd_id);
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            // After three retries, each further failure returns at once with no callback, tracking
            // or retry, until a successful load resets the counter.
            if(retryAttempt>= 3) return;
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOAD_AD_FAIL,"广告 onAdLoadFailed "+adError.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdLoadFailed");
            map.put("error_message", adError.toString());
            EventTrackManager.innerTrackEvent(mContext,"load_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_LOAD_FAIL",tAd_id);

            HYUtils.getInstance().hyLog("广告 onAdLoadFailed "+adError.toString());
            retryAttempt++;
            // Example: the first failure waits 2^1 = 2 s, the second 4 s and the third 8 s;
            // because of the limit above, the cap of 6 in Math.min is never reached on this path.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

            // The Handler is created on the thread that delivers this callback, and the delayed
            // task loads whatever mRewardVideoAd holds when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.load(); // 加载广告

                }
            },delayMillis);
        }
    };

    /**
     * Returns the single shared instance; init must have succeeded on it before loads and shows go
     * through.
     */
    public static TopOnAdUtils getInstance() {
        return instance;
    }
}
