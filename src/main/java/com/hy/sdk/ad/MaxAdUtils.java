/*
 * Wraps AppLovin MAX rewarded ads behind one process-wide instance. init starts the SDK, and
 * inited is set in its completion callback; loadAd builds and loads a MaxRewardedAd for a unit id;
 * showAd displays it on the main thread once it reports ready. The shared listener turns each SDK
 * event into an sdkCallBack code, an EventTrackManager event and a reportAD call tagged with the
 * last loaded id. It starts the next load itself after a reward, a hide or a display failure, and
 * it retries failed loads with growing delays, so callers need only call init once, then loadAd,
 * then showAd as often as needed.
 */
package com.hy.sdk.ad;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.track.EventTrackManager;
import com.hy.sdk.utils.HYSdkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxAdUtils {


    /**
     * Set by loadAd and sent with every reportAD call; it stays empty until loadAd runs after a
     * successful init.
     */
    private String mAd_id = "";//广告解锁id
    /**
     * Only the init completion callback sets this to true and nothing resets it, so loadAd and
     * showAd fail fast until that callback has run.
     */
    private boolean inited = false;//max是否初始化完成
    /**
     * Eagerly created singleton; all state below is shared by every caller of getInstance.
     */
    private final static MaxAdUtils instance = new MaxAdUtils();
    private Activity mContext;
    private MaxRewardedAd rewardedAd;
    /**
     * Consecutive load failures since the last successful load; it sets the backoff delay in
     * onAdLoadFailed and onAdLoaded resets it to 0.
     */
    private int retryAttempt;

    /**
     * True once onUserRewarded has fired for the current showing; onAdHidden reads it to decide
     * whether to report a cancel, then clears it for the next ad.
     */
    private boolean getReward = false;
    /**
     * A null activity or a missing or empty max_ad_key returns early with inited still false, and
     * every later loadAd or showAd then answers -9. The activity is kept in mContext for event
     * tracking.
     */
    public void init(final Activity activity) {

        if (activity == null) return;
        mContext = activity;
        //max 初始化被调用
        if(HYSdkConfig.getConfigByKey("max_ad_key") == null||HYSdkConfig.getConfigByKey("max_ad_key").isEmpty()){
            //获取不到或者为空则跳过初始化
            HYUtils.getInstance().hyLog("max ad key is null, skip initiation");
            return;
        }
        // The key is read from config again here; the builder ties it to the activity and selects
        // the MAX mediation provider.
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( HYSdkConfig.getConfigByKey("max_ad_key"), activity )
                .setMediationProvider( "max" )
                .build();
        // Initialization is asynchronous: inited becomes true only inside this callback, so a
        // loadAd issued before it runs is rejected.
        AppLovinSdk.getInstance( activity ).initialize( initConfig, sdkConfiguration -> {
            inited = true;
            HYUtils.getInstance().hyLog("Start loading ads");
            // AppLovin SDK is initialized, start loading ads
            HYUtils.getInstance().hyLog(sdkConfiguration.toString());
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.INIT_AD_SUCCESS,"Start loading ads suc");

            EventTrackManager.innerTrackEvent(mContext,"init_ad_suc",null);
        } );
    }

    /**
     * Without a finished init it reports SHOW_AD_FAIL, not a load failure, and returns. Otherwise
     * it replaces rewardedAd with the SDK's instance for this unit id, attaches the shared
     * listener and starts a load; the result arrives later in onAdLoaded or onAdLoadFailed.
     */
    public void loadAd(final Activity activity, final String ad_id) {

        if (!inited) {
            HYUtils.getInstance().hyLog("max ad is not initiated successfully, skip loading ad");
            HYUtils.getInstance().hyLog("广告未准备好");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告未准备好");
            //max 未完成初始化，跳过调用
            return;
        }
        mAd_id = ad_id;
        rewardedAd = MaxRewardedAd.getInstance( ad_id, activity );
        // The listener is attached before loadAd is called so that the load result reaches it.
        rewardedAd.setListener( maxRewardedAdListener );
        // Load the first rewarded ad
        rewardedAd.loadAd();

        EventTrackManager.innerTrackEvent(mContext,"start_load_ad",null);

    }

    /**
     * The ad_id argument is not read; the ad shown is whichever unit loadAd last prepared. When
     * nothing is ready it reports failure through the callback, tracking and reportAD, but it does
     * not start a new load.
     */
    public void showAd(final Activity activity,String ad_id) {
        if (!inited) {
            HYUtils.getInstance().hyLog("max ad is not initiated successfully, skip loading ad");
            HYUtils.getInstance().hyLog("广告未准备好");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告未准备好");
            //max 未完成初始化，跳过调用
            return;
        }
        // show the rewarded ad when ready; before any loadAd there is no ad, which is not ready
        if ( rewardedAd != null && rewardedAd.isReady() )
        {
            // Readiness is checked on the calling thread, and only the display itself is posted to
            // the main thread.
            HYData.getInstance().getHYCommon().runOnMain(()->{
                rewardedAd.showAd(activity);
            });

        }else {
            HYUtils.getInstance().hyLog("广告未准备好");
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告未准备好");
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "showAd");
            map.put("error_message", "rewardedAd is not ready");
            EventTrackManager.innerTrackEvent(mContext,"show_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW_FAIL",mAd_id);
        }
    }

    /**
     * One listener is shared by every rewardedAd that loadAd creates; each handler reads the
     * current rewardedAd and mAd_id fields, so its events refer to the most recent load.
     */
    private final MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onUserRewarded(MaxAd ad, final MaxReward reward) {
            HYUtils.getInstance().hyLog("广告观看完毕 发放奖励 Rewarded user: Amount:"+reward.getAmount()+" Label:"+reward.getLabel());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onUserRewarded");
            map.put("amount", reward.getAmount());
            map.put("label",reward.getLabel());
            JSONObject obj = new JSONObject(map);
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_SUCCESS,obj.toString());
            EventTrackManager.innerTrackEvent(mContext,"show_ad_suc",map);
            //重新加载广告
            //广告观看回调后，需要调用加载才可以保证后面还有广告展示。
            rewardedAd.loadAd();
            HYInterface.getInstance().reportAD(mContext,"AD_COMPLETE",mAd_id);
            // Set after the success callback; onAdHidden skips the cancel callback only if this
            // event arrives before the hide event.
            getReward = true;
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
            HYUtils.getInstance().hyLog("广告 onAdLoaded");
            retryAttempt = 0;
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOAD_AD_SUCCESS,"广告onAdLoaded");
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdLoaded");
            EventTrackManager.innerTrackEvent(mContext,"load_ad_suc",map);
            HYInterface.getInstance().reportAD(mContext,"AD_LOAD",mAd_id);

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            HYUtils.getInstance().hyLog("广告 onAdDisplayed");
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW",mAd_id);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // rewarded ad is hidden. Pre-load the next ad
            if(!getReward){
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.CANCEL_SHOW_AD,"广告onAdCanceled");
            }
            getReward = false;
            HYUtils.getInstance().hyLog("广告 onAdHidden");
            // Starts the next load so a later showAd finds a ready ad.
            rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            HYUtils.getInstance().hyLog("广告 onAdClicked");
            HYInterface.getInstance().reportAD(mContext,"AD_CLICK",mAd_id);
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.LOAD_AD_FAIL,"广告 onAdLoadFailed "+error.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdLoadFailed");
            map.put("error_message", error.toString());
            EventTrackManager.innerTrackEvent(mContext,"load_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_LOAD_FAIL",mAd_id);
            // Rewarded ad failed to load
            // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
            HYUtils.getInstance().hyLog("广告 onAdLoadFailed "+error.toString());
            // Example: the first failure gives retryAttempt 1 and a delay of 2^1 = 2 s, and the
            // third gives 8 s. From the sixth failure on, the exponent is capped at 6, so each
            // further retry waits 64 s. This path has no retry limit, and only onAdLoaded resets
            // the counter.
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

            // The Handler is created on the thread that delivers this callback; when the delay
            // ends it reloads whatever rewardedAd holds at that moment.
            new Handler().postDelayed( () -> rewardedAd.loadAd(), delayMillis );
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.SHOW_AD_FAIL,"广告 onAdDisplayFailed "+error.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("ad_life_cycle", "onAdDisplayFailed");
            map.put("error_message", error.toString());
            EventTrackManager.innerTrackEvent(mContext,"show_ad_fail",map);
            HYInterface.getInstance().reportAD(mContext,"AD_SHOW_FAIL",mAd_id);
            // Rewarded ad failed to display, load the next ad
            HYUtils.getInstance().hyLog("广告 onAdDisplayFailed "+error.toString());
            // A display failure consumes the ad, so a fresh load is started for the next showAd.
            rewardedAd.loadAd();

        }
    };

    /**
     * Returns the single shared instance; init must have run on it before loads and shows succeed.
     */
    public static MaxAdUtils getInstance() {
        return instance;
    }
}
