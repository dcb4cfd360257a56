package com.hy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.bean.HYRoleInfo;
import com.hy.sdk.channel.ChannelSDKManager;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYDialogUtil;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkInnerCallBack;
import com.hy.sdk.inner.HYSdkParams;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.track.EventTrackLogUtils;
import com.hy.sdk.track.EventTrackManager;
import com.hy.sdk.ui.dialog.LoginDialog;
import com.hy.sdk.ui.wrapper.FragmentActivityWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Singleton entry point for the game. When ChannelSDKManager has a classType, login, account,
 * logout and pay go to the channel SDK. Otherwise this SDK's own flows handle them.
 */
public final class HYSdk {

    /**
     * 是否debug模式
     */
    private boolean isDebug = false;

    private Activity mContext;

    /**
     * 支付登陆间隔
     */
    private long lastLoginOrPayMills;

    /**
     * Static and shared by the login, account center, pay-type, webview and message dialogs, so
     * only one of them opens at a time. It stays true until resetLoginState is called.
     */
    private static boolean isLoginShowing = false;
    private final static HYSdk instance = new HYSdk();
    private boolean isInit = false;

    private boolean isSilentLogin = false;
    private boolean isSilentInit = false;

    public boolean isThirdPayPopViewShowing = false;

    private HYSdk() {

    }


    /**
     * 初始化
     *
     * @param mContext 活动上下文
     * @param callBack 初始化结果
     */
    public void init(Activity mContext, HYSdkCallBack callBack) {
        // The flag is set before doInit runs, so a second call is ignored even if the first init
        // failed. reCheckInit retries init when login is requested.
        if (isInit) {
            return;
        } else {
            isInit = true;
        }

        doInit(mContext, callBack);

        ChannelSDKManager.getInstance().init(mContext);
    }

    public void applicationStart(Application application, String appsFlyerKey) {
        Log.i("HYSdk", "applicationStart");
        EventTrackLogUtils.getInstance().init(application);
        EventTrackManager.initAppsFly(application, appsFlyerKey);
    }

    public void trackEvent(String eventName, Map<String, Object> eventValues) {
        EventTrackManager.gameTrackEvent(eventName, eventValues);
    }


    private void doInit(Activity mContext, HYSdkCallBack callBack) {
        Log.e("HYSdk", "version:" + BuildConfig.VERSION_NAME);
        this.mContext = mContext;

        if (isDebug) {
            HYUtils.getInstance().setShowLog(true);
        }

        //保存SDK回调地址
        HYData.getInstance().setSdkCallBack(callBack);

        //广告初始化
        HYData.getInstance().getHyMaxAdUtils().init(mContext);

        //记录初始化事件
        EventTrackManager.innerTrackEvent(mContext, "first_SdkLoginLoading", null);

        // Code 110 means success: the game gets 1, then payment is initialised, then the
        // forced-update check runs. Any other code reaches the game as -1.
        HYInterface.getInstance().initSDK(mContext, (code, msg) -> {
            if (code == HYSdkInnerCallBack.INIT_SUC) {
                callBack.callback(HYSdkCallBack.INIT_SUCCESS, msg);
                // 初始化支付
                HYData.getInstance().getHyPayMgr().init();

                // A non-empty openForcedUpdate value is passed as the url of the message dialog.
                String open = HYUtils.getInstance().getInitParam("openForcedUpdate");
                if (open != null && !open.isEmpty()) {
                    showTipsView(open);
                }
            } else {
                callBack.callback(HYSdkCallBack.INIT_FAIL, msg);
            }
        });
    }


    public HYSdkParams getSDKParams() {
        return HYData.getInstance().getHYCommon().sdkParams;
    }

    /**
     * 设置游戏版本
     *
     * @param versionCode 游戏版本
     */
    public void setGameVersion(String versionCode) {
        HYUtils.getInstance().gameVersion = versionCode;
    }

    /**
     * 调用登陆UI界面
     */
    public void login() {
        if (ChannelSDKManager.getInstance().classType != null) {
            ChannelSDKManager.getInstance().login();
        } else {
            reCheckInit();
        }
    }

    public void reCheckInit() {
        Log.d("HYSdk", "login");
        if (isInit) {
            // lastLoginOrPayMills is shared with checkPay. For example, a pay attempt at t makes a
            // login at t+1500 ms return early, because it falls inside the 2000 ms window.
            long curMills = System.currentTimeMillis();
            if (curMills - lastLoginOrPayMills < 2000) {
                HYUtils.getInstance().hyLog("登陆过于频繁，跳过本次登陆");
                return;
            } else {
                lastLoginOrPayMills = curMills;
            }
            // The timestamp is already updated here, so a call during a pending re-init is dropped
            // and also restarts the 2 s window.
            if (isSilentInit) {
                return;
            }
            // An empty request_token is treated as an init that never completed. Init is rerun
            // with the application context, then login proceeds.
            if (HYUtils.getInstance().request_token.isEmpty()) {
                isSilentInit = true;
                HYInterface.getInstance().initSDK(HYSdkApplication.getContext(), (code, msg) -> {
                    isSilentInit = false;
                    if (code == HYSdkInnerCallBack.INIT_SUC) {
                        realLogin();
                        Log.d("HYSdk", "try re login");
                    } else {
                        HYData.getInstance().getSdkCallBack().callback(HYSdkCallBack.LOGIN_FAIL, "SDK initialized unsuccessfully");
                    }
                });

            } else {
                realLogin();
            }
        } else {
            // Thrown when login is requested before init has ever been called.
            throw new IllegalStateException("请先调用初始化接口");
        }
    }

    private void realLogin() {
        if (isSilentLogin) {
            return;
        }
        // A silent guest login runs only with no saved login, quick login enabled and a first app
        // open. If it fails, the login dialog is shown instead.
        if (LoginManager.getInstance().getLastLoginInfo() == null && HYUtils.getInstance().isOpenQuickLogin && HYSdkApplication.INSTANCE.isFirstOpen()) {
            isSilentLogin = true;
            LoginManager.getInstance().guestLogin(true, new LoginManager.LoginCallback() {
                @Override
                public void onSuccess(Object obj) {
                    Log.d("HYSdk", "login suc");
                    isSilentLogin = false;
                }

                @Override
                public void onError(String msg) {
                    showLogin();
                    isSilentLogin = false;
                }
            });
        } else {
            showLogin();
        }
    }

    public void changeAccount() {
        if (ChannelSDKManager.getInstance().classType != null) {
            ChannelSDKManager.getInstance().changeAccount();
        } else {
            showAccountCenter();
        }
    }

    /**
     * 执行登出
     */
    public void logout() {
        if (ChannelSDKManager.getInstance().classType != null) {
            ChannelSDKManager.getInstance().logout();
        } else {
            //清除本地存储的登录信息
            HYData.getInstance().getHYCommon().logout();
            //是否弹出登录界面
            if (Objects.equals(HYUtils.getInstance().getInitParam("isAutoShowLoginView"), "1")) {
                showLogin();
            }
        }
    }


    /**
     * 角色提交
     */
    public void submitRoleInfo(Activity context, HYRoleInfo roleInfo) {
        Log.i("HYSDK", "submitRoleInfo");
        HYData.getInstance().getHYCommon().submitRoleInfo(context, roleInfo);
        ChannelSDKManager.getInstance().submitRoleInfo(roleInfo);
    }


    /**
     * 游戏内支付调用
     */
    public void pay(Activity activity, HYPayInfo payInfo) {
        if (ChannelSDKManager.getInstance().classType != null) {
            ChannelSDKManager.getInstance().pay(activity, payInfo);
        } else {
            checkPay(activity, payInfo);
        }
    }


    private void checkPay(Activity context, HYPayInfo payInfo) {
        Log.i("HYSDK", "pay:" + payInfo.getProductId());
        long curMills = System.currentTimeMillis();
        // 1000 ms window, shared with reCheckInit through lastLoginOrPayMills.
        if (curMills - lastLoginOrPayMills < 1000) {
            HYUtils.getInstance().hyLog("购买过于频繁，跳过本次购买");
            return;
        } else {
            lastLoginOrPayMills = curMills;
        }

        // The loading dialog is shown for every product except the gift_id product.
        if (!Objects.equals(payInfo.getProductId(), HYUtils.getInstance().getInitParam("gift_id"))) {
            HYDialogUtil.getInstance().showLoading(context);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("af_content_id", payInfo.getProductId());
        EventTrackManager.innerTrackEvent(context, "addToPayment", params);
        // recharge_level must be a decimal integer string, or parseInt throws here. With
        // recharge_level 10 and isTPP "1", a role at level 10 takes the third-party path and one
        // at level 9 takes HyPayMgr.
        int recharge_level = Integer.parseInt(HYUtils.getInstance().getInitParam("recharge_level"));
        //开启第三方支付且角色等级达到要求时走第三方支付
        if (Objects.equals(HYUtils.getInstance().getInitParam("isTPP"), "1") && payInfo.getRoleLevel() >= recharge_level) {
            thirdPay(context, payInfo);
        } else {
            HYData.getInstance().getHyPayMgr().payClick(payInfo);
        }
    }

    /**
     * 第三方支付接口
     */
    public void thirdPay(Activity activity, HYPayInfo payInfo) {
        // With is_open_payType "1", the pay-type dialog opens with payInfo serialised as JSON
        // under "payInfo". It shares the guard used by the login dialog.
        if (Objects.equals(HYUtils.getInstance().getInitParam("is_open_payType"), "1")) {
            if (isLoginShowing) {
                // The pay is refused, so its loading goes and the game hears of it.
                HYDialogUtil.getInstance().hideLoading();
                HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_FAIL, "Pay Failed");
                return;
            }
            Map<String, Object> mapPayInfo = new HashMap<>(1);
            mapPayInfo.put("payInfo", new Gson().toJson(payInfo));
            isLoginShowing = true;
            FragmentActivityWrapper.start(HYSdkApplication.getContext(), LoginDialog.DialogShowType.Pay_Type, mapPayInfo);
        } else {
            HYInterface.getInstance().tppRequest(activity.getApplicationContext(), payInfo, new HYSdkInnerCallBack() {
                @Override
                public void callback(int code, Object msg) {
                    // 1007 carries a URL to open in the webview dialog. Any other code reaches the
                    // game as -3.
                    if (code == HYSdkInnerCallBack.TPP_SUC) {
                        showWebview((String) msg);
                    } else {
                        HYData.getInstance().getSdkCallBack().callback(HYSdkCallBack.PAY_FAIL, msg);
                    }
                }
            });
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK's own login handlers see the result before the channel SDK does.
        HYData.getInstance().getHYCommon().onActivityResult(requestCode, resultCode, data);
        ChannelSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        ChannelSDKManager.getInstance().onCreate(activity, savedInstanceState);
    }
    public void onNewIntent(Activity activity, Intent intent) {
        HYData.getInstance().getHyPayMgr().onNewIntent(intent);
        ChannelSDKManager.getInstance().onNewIntent(activity, intent);
    }
    public void onStop(Activity activity) {
        ChannelSDKManager.getInstance().onStop(activity);
    }
    public void onDestroy(Activity activity) {
        ChannelSDKManager.getInstance().onDestroy(activity);
    }
    public void onResume(Activity activity) {
        ChannelSDKManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ChannelSDKManager.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
        ChannelSDKManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        ChannelSDKManager.getInstance().onRestart(activity);
    }

    public void onWindowFocusChanged(boolean hasWindow) {
        ChannelSDKManager.getInstance().onWindowFocusChanged(hasWindow);
    }

    public void onBackPressed(Activity activity) {
        ChannelSDKManager.getInstance().onBackPressed(activity);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        ChannelSDKManager.getInstance().onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void loadAd(Activity context, String adId) {
        HYData.getInstance().getHyMaxAdUtils().loadAd(context, adId);
    }

    public void showAd(Activity context, String adId) {
        HYData.getInstance().getHyMaxAdUtils().showAd(context, adId);
    }

    /**
     * Static so login callbacks can open it without the instance.
     */
    public static void showLogin() {
        if (isLoginShowing) {
            return;
        }
        isLoginShowing = true;
        FragmentActivityWrapper.start(HYSdkApplication.getContext(), LoginDialog.DialogShowType.LOGIN, null);
    }


    public void showAccountCenter() {
        if (isLoginShowing) {
            return;
        }
        isLoginShowing = true;
        FragmentActivityWrapper.start(HYSdkApplication.getContext(), LoginDialog.DialogShowType.ACCOUNT_CENTER, null);
    }

    private static void showWebview(String url) {
        if (isLoginShowing) {
            return;
        }
        isLoginShowing = true;
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        FragmentActivityWrapper.start(HYSdkApplication.getContext(), LoginDialog.DialogShowType.WEBVIEW, params);
    }

    private static void showTipsView(String url) {
        if (isLoginShowing) {
            return;
        }
        isLoginShowing = true;
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        FragmentActivityWrapper.start(HYSdkApplication.getContext(), LoginDialog.DialogShowType.MESSAGE, params);
    }

    /**
     * 获取当前系统的语言code
     */
    public String LocalLanguage() {
        return HYUtils.getInstance().getLocalLanguage(HYSdkApplication.getContext());
    }

    public void getServerArea() {
        HYInterface.getInstance().serverArea();
    }

    /**
     * 返回本地版本号 取出initConfig里的review_version这个字段
     */
    public String getLocalVersion() {
        return HYUtils.getInstance().getInitParam("review_version");
    }

    /**
     * 通过Facebook分享链接
     * @param imageContentUrl 图片地址
     * @param quote 标题和内容
     */
    public void shareFB(Activity context, String imageContentUrl, String quote,int bitmapId,int type) {
        LoginManager.getInstance().getLoginMethod(HYLoginType.FACEBOOK).shareLink(context, imageContentUrl, quote,bitmapId,type);
    }

    public static HYSdk getInstance() {
        return instance;
    }
    public Activity getContext() {
        return mContext;
    }

    public void onDestroySdk() {

    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Must be called when a dialog closes. Until then, every show method returns without opening
     * anything.
     */
    public static void resetLoginState(){
        isLoginShowing = false;
    }

}
