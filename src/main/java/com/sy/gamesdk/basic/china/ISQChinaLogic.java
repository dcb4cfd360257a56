/*
 * Declares the China-only features as default methods that only write an info log under the tag
 * SQSDK naming the method. These defaults ignore the params strings and the byte array, so any
 * value is accepted, null included. An implementation overrides the ones it supports.
 */
package com.sy.gamesdk.basic.china;

import android.util.Log;

/**
 * 声明为default，其它SDK调用不会抛出异常，只打印不支持日志
 *
 */
public interface ISQChinaLogic {

    default void openVideoLive(String params) {
        Log.i("SQSDK", "no support call openVideoLive method");
    }

    default void closeVideoLive(String params) {
        Log.i("SQSDK", "no support call closeVideoLive method");
    }

    default void openRadioLive(String params) {
        Log.i("SQSDK", "no support call openRadioLive method");
    }

    default void closeRadioLive(String params) {
        Log.i("SQSDK", "no support call closeRadioLive method");
    }

    /**
     * The screenshot bytes are neither read nor kept here.
     */
    default void screenshotNotify(byte[] bytes) {
        Log.i("SQSDK", "no support call screenshotNotify method");
    }

    default void showUserAgreementDialog(String params) {
        Log.i("SQSDK", "no support call showUserAgreementDialog method");
    }

    default void showAuthResultCheckDialog(String params) {
        Log.i("SQSDK", "no support call showAuthResultCheckDialog method");
    }

    default void performFeatureBBS(String params) {
        Log.i("SQSDK", "no support call performFeatureBBS method");
    }

    default void performFeatureVPlayer(String params) {
        Log.i("SQSDK", "no support call performFeatureVPlayer method");
    }
}
