/*
 * Contract for a payment provider: setup, payment login, starting the purchase flow, querying and
 * paying with HYPayInfo, forwarding activity results and intents.
 */
package com.hy.sdk.core.interf;

import android.app.Activity;
import android.content.Intent;

import com.hy.sdk.bean.HYPayInfo;

public interface IPayModule {
    void init();
    void payLogin(Activity context);
    void startIapFlow(Activity context);

    void queryPurchases(HYPayInfo hyPayInfo);
    void pay(HYPayInfo hyPayInfo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void error(String payMsg);
    boolean isIabSetupOk();

}
