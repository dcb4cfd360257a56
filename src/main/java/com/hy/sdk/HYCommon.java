package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.bean.HYRoleInfo;
import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.core.login.LoginManager;
import com.hy.sdk.inner.HYConstant;
import com.hy.sdk.inner.HYInterface;
import com.hy.sdk.inner.HYSdkParams;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.track.EventTrackManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds the SDK's runtime state: preferences, init parameters, the main-thread handler, a
 * single-thread scheduler for online-time reports and the current role. The one instance is owned
 * by HYData.
 */
public class HYCommon {
    /**
     * 在线埋点的间隔
     */
    private static final int REPORT_INTERVAL = 3;
    /**
     * 在线埋点上报第一次上报延迟，单位为 分钟
     */
    private static final int REPORT_DELAY = 3;

    /**
     * SharedPreferences缓存
     */
    private SharedPreferences sharedPreferences;
    /**
     * 应用sdk初始化参数
     */
    public HYSdkParams sdkParams;

    /**
     * 主线程消息接收类
     */
    public Handler mainHandler;

    /**
     * 线程池
     */
    private ScheduledExecutorService scheduler;
    /**
     * 在线埋点任务
     */
    private ScheduledFuture<?> reportFuture;

    /**
     * 当前角色信息
     */
    public HYRoleInfo hyRoleInfo;

    /**
     * 返回签名秘钥
     *
     * @return 秘钥
     */
    public String getSecretKey() {
        // Before init sets sdkParams, this and the three getters below log and return "" rather
        // than null.
        if(sdkParams == null){
            Log.e("HYSDK", "sdkParams is null");
            return "";
        }
        return sdkParams.getSecretKey();
    }

    /**
     * 返回服务器url
     *
     * @return 服务器url
     */
    public String getServerUrl() {

        if(sdkParams == null){
            Log.e("HYSDK", "sdkParams is null");
            return "";
        }

        return sdkParams.getServerUrl();
    }

    /**
     * 返回游戏
     *
     * @return 游戏
     */
    public String getGame() {
        if(sdkParams == null){
            Log.e("HYSDK", "sdkParams is null");
            return "";
        }
        return sdkParams.getGame();
    }

    /**
     * 返回日志服务器url
     *
     * @return 日志服务器url
     */
    public String getLogUrl() {
        if(sdkParams == null){
            Log.e("HYSDK", "sdkParams is null");
            return "";
        }
        return sdkParams.getLogUrl();
    }

    /**
     * This is the only place the scheduler is created. onlineTimeReport relies on it, so init must
     * run before a role submission with subType "1".
     */
    void init(Context context, HYSdkParams params) {
        sharedPreferences = context.getSharedPreferences("hy", Context.MODE_PRIVATE);
        mainHandler = new Handler(Looper.getMainLooper());
        scheduler = Executors.newSingleThreadScheduledExecutor();
        sdkParams = params;
    }

    /**
     * If called before init, this falls back to the application context. Both paths open the same
     * "hy" file, so they read the same data.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            //尚未初始化时使用单例context作为备用
            sharedPreferences = HYSdkApplication.getContext().getSharedPreferences("hy", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * 销毁SDK后初始化状态恢复
     */
    void destroy() {
        // The report task is cancelled first. Shutdown then waits up to one second before forcing,
        // and an interrupt while waiting also forces it.
        stopOnlineReport();
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                scheduler.shutdownNow();
            }
            scheduler = null;
        }
        // After this, runOnMain only logs and drops its task.
        mainHandler = null;
    }

    /**
     * 主线程执行
     */
    public void runOnMain(Runnable task) {
        // The task is dropped, not queued, when called before init or after destroy.
        if (mainHandler == null) {
            HYUtils.getInstance().hyLog("mai handler is null");
            return;
        }
        mainHandler.post(task);
    }

    public void runOnMain(Runnable task, long delayed) {
        if (mainHandler == null) {
            HYUtils.getInstance().hyLog("mai handler is null");
            return;
        }
        mainHandler.postDelayed(task, delayed);
    }

    /**
     * The game callback is posted to the main thread, so it arrives there whichever thread calls
     * this.
     */
    public void sdkCallBack(int code, Object data) {
        HYSdkCallBack sdkCallBack = HYData.getInstance().getSdkCallBack();
        if (sdkCallBack != null) {
            mainHandler.post(() -> {
                sdkCallBack.callback(code, data);
            });
        } else {
            HYUtils.getInstance().hyLogError("code:" + code + "msg:sdk callback is null");
        }
    }

    /**
     * 退出登录
     */
    public void logout() {
        //执行登出
        //清除本地存储的登录信息
        HYUtils.getInstance().hyLogError("logout");

        // A failure in either step is printed and swallowed, so the game still receives code 10.
        try {
            LoginManager.getInstance().logout();
            HYUtils.getInstance().removeLastLoginInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike sdkCallBack, this calls the game on the current thread.
        if (HYData.getInstance().getSdkCallBack() != null) {
            HYData.getInstance().getSdkCallBack().callback(HYSdkCallBack.LOGOUT_SUCCESS, "logout");
        }
    }

    /**
     * 角色提交
     */
    void submitRoleInfo(Activity context, HYRoleInfo roleInfo) {
        // Stored before branching. The scheduled report reads hyRoleInfo on every run, so a later
        // submission changes the role it sends.
        hyRoleInfo = roleInfo;
        // "1" means entering the game, "3" selecting a server, "0" creating a role and "2" a level
        // up. Any other value only stores the role.
        if ("1".equals(roleInfo.getSubType())) {
            HYPayInfo hyPayInfo = new HYPayInfo();
            hyPayInfo.setServerId(roleInfo.getServerId());
            hyPayInfo.setServerName(roleInfo.getServerName());
            hyPayInfo.setRoleId(roleInfo.getRoleId());
            hyPayInfo.setRoleName(roleInfo.getRoleName());
            HYData.getInstance().getHyPayMgr().queryPurchases(hyPayInfo);
            EventTrackManager.innerTrackEvent(context, "event_enterGame", null);

            // The timer restarts each time the role enters the game, so only one report task runs.
            onlineTimeReport(context);
            //角色登录上报
            HYInterface.getInstance().roleReport(context, "RoleLogin", roleInfo);
        } else if ("3".equals(roleInfo.getSubType())) {
            //选择服务器
            EventTrackManager.innerTrackEvent(context, "event_selectServer", null);

        } else if ("0".equals(roleInfo.getSubType())) {
            //创建角色
            EventTrackManager.innerTrackEvent(context, "event_createRole", null);

            //新增角色上报
            HYInterface.getInstance().roleReport(context, "CreateRole", roleInfo);
        } else if ("2".equals(roleInfo.getSubType())) {
            //提升等级
            EventTrackManager.innerTrackEvent(context, "roleLevel" + roleInfo.getRoleLevel(), null);
        }
    }

    /**
     * 在线时长上报
     * 三分钟上报一次，
     */
    void onlineTimeReport(Context context) {
        stopOnlineReport();
        // The first run is 3 minutes after this call. Each later run starts 3 minutes after the
        // previous one ends. 180 is REPORT_INTERVAL (3) × 60.
        reportFuture = scheduler.scheduleWithFixedDelay(() -> {
            //调用在线埋点的接口
            HYInterface.getInstance().onlineTimeReport(context, 180, hyRoleInfo);
        }, REPORT_DELAY, REPORT_INTERVAL, TimeUnit.MINUTES);
    }

    /**
     * cancel(true) may interrupt a report already running. An already-cancelled future is left in
     * place, which is harmless because the next call checks it again.
     */
    private void stopOnlineReport() {
        if (reportFuture != null) {
            if (!reportFuture.isCancelled()) {
                reportFuture.cancel(true);
                reportFuture = null;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HYUtils.getInstance().hyLog("request code：" + requestCode);
        // Facebook sees every result whatever its code. Google receives only code 600 and Huawei
        // only code 601.
        LoginManager.getInstance().getLoginMethod(HYLoginType.FACEBOOK).onActivityResult(requestCode, resultCode, data);
        if (requestCode == HYConstant.GOOGLE_LOGIN_TYPE) {
            LoginManager.getInstance().getLoginMethod(HYLoginType.GOOGLE).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == HYConstant.HUAWEI_LOGIN_TYPE) {
            LoginManager.getInstance().getLoginMethod(HYLoginType.HUAWEI).onActivityResult(requestCode, resultCode, data);
        }
    }
}
