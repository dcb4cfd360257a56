/*
 * Wraps the pay module plugged in through setPayModule and forwards pay, purchase-query, login,
 * result and intent calls to it. payClick and queryPurchases first check that a module exists and
 * reports its setup as ok, and otherwise log and return. queryPurchases also drops calls made
 * within 3000 ms of the previous accepted one. init reports a missing module with a short toast
 * posted to the main thread.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.core.interf.IPayModule;
import com.hy.sdk.inner.HYUtils;

public class HyPayMgr {
    private IPayModule payModule;
    public static boolean isPayingProcess = false;

    public void setPayModule(IPayModule payModule) {
        Log.e("HYSdk","using module: " + payModule.getClass().getName());
        this.payModule = payModule;
    }
    public IPayModule getPayModule() throws IllegalAccessException {
        // Throws instead of returning null, which lets init send the missing-module case into its
        // catch.
        if (payModule == null) {
            throw new IllegalAccessException("未配置支付模块，或者未正确初始化SDK");
        }
        return payModule;
    }

    /**
     * Time of the last accepted query; zero at start, so the first query always passes the
     * throttle.
     */
    private long lastQueryMills;

    /**
     * 查询未消耗订单
     */
    void queryPurchases(HYPayInfo mHYPayInfo) {
        HYUtils.getInstance().hyLog("开始查询未消耗订单");
        long nowMills = System.currentTimeMillis();
        // Example: accepted at 10000 ms, a call at 12500 gives 2500 < 3000 and is skipped, while
        // one at 13000 proceeds.
        if (nowMills - lastQueryMills < 3000) {
            HYUtils.getInstance().hyLog("查询过于频繁，跳过本次查询");
            return;
        }
        // Updated before the readiness check, so a query refused as not ready still starts a new
        // 3000 ms window.
        lastQueryMills = nowMills;
        if (!checkBillingClientReady()) {
            HYUtils.getInstance().hyLogError("查询失败：BillingClient未就绪");
            return;
        }
        payModule.queryPurchases(mHYPayInfo);
    }

    /**
     * 开始购买商品
     */
    public void payClick(HYPayInfo mHYPayInfo) {
        if (!checkBillingClientReady()) {
            HYUtils.getInstance().hyLogError("调用失败：BillingClient未就绪");
            return;
        }
        payModule.pay(mHYPayInfo);
    }

    private boolean checkBillingClientReady() {
        // With no module there is nothing ready, and the caller logs its failure.
        return payModule != null && payModule.isIabSetupOk();
    }
    public void init() {
        try {
            getPayModule().init();
        } catch (Exception e) {
            e.printStackTrace();
            // Posted through runOnMain because a toast must be shown on the main thread.
            HYData.getInstance().getHYCommon().runOnMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(HYSdkApplication.getContext(), "No pay module", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        payModule.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
    }

    public void payLogin(Activity activity) {
        payModule.payLogin(activity);
    }

    public void startIapFlow(Activity activity) {
        payModule.startIapFlow(activity);
    }

    public void onNewIntent(Intent intent) {
        if (payModule == null) {
            return;
        }
        payModule.onNewIntent(intent);
    }
}
