/*
 * Boots the SDK inside the app process: attachBaseContext stores the instance and loads
 * configuration, then onCreate registers lifecycle tracking, restores or fetches device
 * identifiers, builds HYSdkParams from config keys, triggers optional modules named by string, and
 * tracks a one-time first-open event. Lifecycle callbacks keep static state that static getters
 * expose to the rest of the SDK: a started-activity counter, a foreground flag, and weak
 * references to the current and main activities. Identifiers are cached in the common module's
 * SharedPreferences, so later launches skip the asynchronous lookups.
 */
package com.hy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.installations.FirebaseInstallations;
import com.hy.sdk.channel.ChannelSDKManager;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYSdkParams;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.track.EventTrackManager;
import com.hy.sdk.utils.HYSdkConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * HY SDK的Application基类
 * 负责SDK的全局初始化、生命周期管理、设备标识获取等核心功能
 */
public class HYSdkApplication extends Application {

    /**
     * 全局单例实例，用于获取Application上下文
     */
    public static HYSdkApplication INSTANCE;
    /**
     * Keys into the common module's SharedPreferences; values stored under them persist across
     * launches.
     */
    private static final String KEY_ADID = "adid";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_FIRST_OPEN = "is_first_open"; // 首次打开标识key
    private static final String KEY_FBID = "fbid";
    // 首次打开标识字段
    private boolean isFirstOpen;

    /**
     * 应用当前所有activity界面数量
     */
    private static int activityCount = 0;

    /**
     * 应用当前界面是否在前台
     */
    private static boolean isAppInForeground = false;

    /**
     * 当前界面Activity
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * 主界面
     */
    private static WeakReference<Activity> mainActivity;


    /**
     * Reads INSTANCE, so it is usable only once attachBaseContext has run.
     */
    public static Context getContext() {
        return INSTANCE.getApplicationContext();
    }

    /**
     * 在SDK初始化前执行基础配置加载
     * 主要用于加载华为配置和SDK配置信息
     *
     * @param base 基础上下文，由系统传递
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate so getContext() already works during the loading steps
        // below, which run before onCreate.
        INSTANCE = this;
        // A missing helper class or any failure inside it is only logged, and startup continues.
        loadHuaweiConfig(base);
        // Must happen before onCreate, because initializeSDK reads its values through
        // getConfigByKey.
        HYSdkConfig.readHyConfigData(this);
    }

    /**
     * Application创建入口
     * 初始化核心SDK组件、注册生命周期监听、设置设备标识
     */
    @Override
    public void onCreate() {
        INSTANCE = this;
        super.onCreate();
        // Registered before the other steps so the callbacks are in place for every activity
        // created afterwards.
        registerActivityCallbacks();
        // Cached identifiers are applied at once; uncached ones arrive later from a worker thread
        // or a task listener.
        initializeDeviceIds();
        initializeSDK();
        ChannelSDKManager.getInstance().applicationOnCreate(this);
        LoginManager.getInstance().init();
        // Runs last, so the first-open event is tracked after the SDK and login modules are set
        // up.
        checkFirstLaunch();
    }

    /**
     * SDK核心功能初始化
     * 设置基础参数、注册支付/登录模块、初始化数据服务
     * 按功能模块分类初始化各类SDK组件
     */
    private void initializeSDK() {
        // 初始化核心参数
        HYSdkParams sdkParams = new HYSdkParams();
        // Each value comes from the config read in attachBaseContext; the parameters are handed to
        // the common module's init below.
        sdkParams.setGame(HYSdkConfig.getConfigByKey("game"));
        sdkParams.setSecretKey(HYSdkConfig.getConfigByKey("secretKey"));
        sdkParams.setServerUrl(HYSdkConfig.getConfigByKey("serverUrl"));
        sdkParams.setLogUrl(HYSdkConfig.getConfigByKey("logUrl"));
        //动态调用模块
        HYUtils.InvokeClass("com.hy.gpay.GpayHelper");
        // Modules are named only by string, so this file holds no compile-time reference to their
        // classes.
        HYUtils.InvokeClass("com.hy.hw.pay.HwPayHelper");
        HYUtils.InvokeClass("com.hy.rustore.RustoreHelper");

        HYUtils.InvokeClass("com.hy.flogin.FbLoginHelper");
        HYUtils.InvokeClass("com.hy.glogin.GoogleLoginHelper");
        HYUtils.InvokeClass("com.hy.hw.login.HwLoginHelper");
        HYUtils.InvokeClass("com.hy.vk.VKLoginHelper");
        HYUtils.InvokeClass("com.hy.juefeng.JueFengSdk");
        HYUtils.InvokeClass("com.hy.ntworld.NTWorldSdk");

        // 初始化核心SDK组件
        HYData.getInstance().getHYCommon().init(getContext(), sdkParams);
        // Starts the main SDK after the common module has received its parameters.
        HYSdk.getInstance().applicationStart(this, HYSdkConfig.getConfigByKey("AppsFlyerKey"));
    }

    /**
     * 加载华为应用配置文件
     * 通过反射调用华为SDK的配置初始化方法
     *
     * @param context 应用上下文
     */
    private void loadHuaweiConfig(Context context) {
        try {
            // Reflection keeps the helper optional: a missing class, a missing method or an
            // exception thrown inside it all land in the catch.
            Class<?> clazz = Class.forName("com.hy.hw.InitHelper");
            Method method = clazz.getDeclaredMethod("LoadConfigFile", Context.class);
            method.setAccessible(true);
            // A null receiver works only if LoadConfigFile is static; otherwise invoke throws and
            // the catch logs it.
            method.invoke(null, context);
        } catch (Exception e) {
            HYUtils.getInstance().hyLog("加载华为 json出错");
        }
    }

    /**
     * 注册Activity生命周期回调
     * 用于监听应用前后台状态、管理Activity栈信息
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Also set on creation, so an activity is available before its first resume.
                currentActivity = new WeakReference<>(activity);
                // activityCount only rises in onActivityStarted. So mainActivity is an activity
                // created while no activity is started. A second activity opened over a started
                // one does not replace it.
                if (activityCount == 0) {
                    mainActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started but not yet stopped activities. Example: A starts (1), B starts
                // over it (2), A stops (1), so the app stays in the foreground.
                activityCount++;
                if (activityCount == 1) {
                    isAppInForeground = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only the drop to zero clears the foreground flag, so moving between the app's
                // own activities never toggles it.
                activityCount--;
                if (activityCount == 0) {
                    isAppInForeground = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one. If
                // setCurrentActivity(null) made currentActivity share mainActivity's reference
                // object, this clear also empties mainActivity.
                if (currentActivity != null && currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 初始化设备唯一标识
     * 获取AdId和Firebase ID，华为包跳过
     */
    private void initializeDeviceIds() {
        // Packages whose name ends with the checked suffix skip both lookups, leaving HYUtils'
        // adid and fbid untouched here.
        if (getPackageName().endsWith("huawei")) {
            return;
        }
        initializeAdvertisingId();
        initializeFirebaseId();
    }

    private void initializeAdvertisingId() {
        // An empty string means nothing is cached, so the lookup runs only when no value was
        // saved.
        String savedAdid = HYData.getInstance().getHYCommon().getSharedPreferences().getString(KEY_ADID, "");
        if (savedAdid.isEmpty()) {
            // getAdvertisingIdInfo blocks and must not run on the main thread; until it finishes,
            // HYUtils.adid keeps its earlier value.
            new Thread(() -> {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
                    String adid = adInfo.getId();
                    HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString(KEY_ADID, adid).apply();
                    HYUtils.getInstance().adid = adid;
                } catch (Exception e) {
                    // On failure nothing is cached, so the lookup repeats on the next launch.
                    e.printStackTrace();
                }
            }).start();
        } else {
            HYUtils.getInstance().adid = savedAdid;
        }
    }

    private void initializeFirebaseId() {
        String savedFbid = HYData.getInstance().getHYCommon().getSharedPreferences().getString(KEY_FBID, "");
        if (savedFbid.isEmpty()) {
            try {
                // The listener runs later; an unsuccessful task stores nothing, so the next launch
                // tries again.
                FirebaseInstallations.getInstance().getId()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                String fbid = task.getResult();
                                HYData.getInstance().getHYCommon().getSharedPreferences().edit().putString(KEY_FBID, fbid).apply();
                                HYUtils.getInstance().fbid = fbid;
                            }
                        });
            } catch (Exception e) {
                // Catches only exceptions thrown while making the request; failures of the task
                // itself reach the listener instead.
                e.printStackTrace();
            }
        } else {
            HYUtils.getInstance().fbid = savedFbid;
        }
    }

    // 首次打开检查方法
    private void checkFirstLaunch() {
        SharedPreferences sp = HYData.getInstance().getHYCommon().getSharedPreferences();
        // Defaults to true, so a missing key means this is the first launch.
        isFirstOpen = sp.getBoolean(KEY_FIRST_OPEN, true);

        if (isFirstOpen) {
            EventTrackManager.innerTrackEvent(this, "event_first_open",null);
            // Written after the event is tracked; apply() persists asynchronously, and later
            // launches read false.
            sp.edit().putBoolean(KEY_FIRST_OPEN, false).apply();
        }
    }


    public static Activity getCurrentActivity() {
        // Null before any activity is recorded, or after the reference is cleared or
        // garbage-collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * A null activity falls back to mainActivity, which the lifecycle callbacks recorded.
     */
    public static void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivity = new WeakReference<>(activity);
        } else {
            currentActivity = mainActivity;
        }
        // When null was passed, this logs the main activity that is now the current one.
        HYUtils.getInstance().hyLog("setCurrentActivity:"+currentActivity.get());
    }

    public static boolean isAppInForeground() {
        // Follows the started-activity counter kept by the lifecycle callbacks.
        return isAppInForeground;
    }

    // 首次打开状态查询方法
    public boolean isFirstOpen() {
        // Meaningful only after onCreate has run checkFirstLaunch; it stays true for the whole
        // first session.
        return isFirstOpen;
    }
}
