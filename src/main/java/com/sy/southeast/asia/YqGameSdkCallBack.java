/*
 * Receives HYSdk callbacks and passes each type and payload to onResult. Log lines are routed to
 * the activity's nativeLog, formatted as 【TAG】msg.
 */
package com.sy.southeast.asia;

import com.hy.sdk.HYSdkCallBack;
import com.sy.gamesdk.basic.common.IGameInvokeHandler;
import com.sy.sdk.SQUnityPlayerActivity;

import java.util.Locale;

public class YqGameSdkCallBack extends YqGameCallback implements HYSdkCallBack {

    private SQUnityPlayerActivity activity;

    public YqGameSdkCallBack(SQUnityPlayerActivity activity, IGameInvokeHandler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void e(String TAG, String msg) {
        activity.nativeLog(String.format(Locale.getDefault(), "【%s】%s", TAG, msg));
    }

    @Override
    public void callback(int type, Object data) {
        onResult(type, data);
    }
}
