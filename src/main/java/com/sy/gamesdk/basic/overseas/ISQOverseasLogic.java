/*
 * Declares optional overseas SDK operations as default methods, so an implementer compiles and
 * runs without providing any of them. Each default only writes an info log under the tag "SQSDK"
 * naming the method. Where a return value is required, it then returns a neutral one: false, an
 * empty string, or the input unchanged. An implementer that supports a feature overrides just that
 * method. SQUnityPlayerActivity overrides these and forwards them to its business SDK object, so
 * the defaults act only on implementers that do not override them.
 */
package com.sy.gamesdk.basic.overseas;

import android.util.Log;

/**
 * 声明为default，其它SDK调用不会抛出异常，只打印不支持日志
 *
 */
public interface ISQOverseasLogic {
    /**
     * Like the other void defaults here, this logs and does nothing else. No callback fires, so a
     * caller waiting for a result receives none.
     */
    default void manageAccount(String params) {
        Log.i("SQSDK", "no support call manageAccount method");
    }

    default void openCustomerService(String params) {
        Log.i("SQSDK", "no support call openCustomerService method");
    }

    default void reportCustomEvent(String params) {
        Log.i("SQSDK", "no support call reportCustomEvent method");
    }

    default void showGameHallHome( String params) {
        Log.i("SQSDK", "no support call showGameHallHome method");
    }

    default void showGameHallBanner( String params) {
        Log.i("SQSDK", "no support call showGameHallBanner method");
    }

    default void showGameHallBoard( String params) {
        Log.i("SQSDK", "no support call showGameHallBoard method");
    }

    /**
     * Returns false so a caller can tell that the language change was not applied.
     */
    default boolean setSDKLanguage(String params) {
        Log.i("SQSDK", "no support call setSDKLanguage method");
        return false;
    }

    default void startAppReview(String params) {
        Log.i("SQSDK", "no support call startAppReview method");
    }

    default void gameInitStart(String params) {
        Log.i("SQSDK", "no support call gameInitStart method");
    }

    default void gameInitSuccess(String params) {
        Log.i("SQSDK", "no support call gameInitSuccess method");
    }


    default void gameSplashScreenStart(String params) {
        Log.i("SQSDK", "no support call gameSplashScreenStart method");
    }

    default void gameSplashScreenSuccess(String params) {
        Log.i("SQSDK", "no support call gameSplashScreenSuccess method");
    }

    //游戏热更开始
    default void gameHotfixStart(String params) {
        Log.i("SQSDK", "no support call gameHotfixStart method");
    }

    //游戏热更成功
    default void gameHotfixSuccess(String params) {
        Log.i("SQSDK", "no support call gameHotfixSuccess method");
    }

    default void gameServerPageSuccess(String params) {
        Log.i("SQSDK", "no support call gameServerPageSuccess method");
    }

    default void gameRolePageSuccess(String params) {
        Log.i("SQSDK", "no support call gameRolePageSuccess method");
    }


    default void roleLogout(String params) {
        Log.i("SQSDK", "no support call roleLogout method");
    }

    //完成新手教程
    default void completeTutorial(String params) {
        Log.i("SQSDK", "no support call completeTutorial method");
    }


    /**
     * Returns an empty string rather than null, so a caller can use the result without a null
     * check.
     */
    default String getUserInfo() {
        Log.i("SQSDK", "no support call getUserInfo method");
        return "";
    }

    default void queryProductDetails(String params) {
        Log.i("SQSDK", "no support call queryProductDetails method");
    }


    default void selectServer(String params) {
        Log.i("SQSDK", "no support call selectServer method");
    }

    /**
     * Echoes params unchanged, so the caller gets its own text back: "Start" in, "Start" out.
     */
    default String localLanguage(String params) {
        Log.i("SQSDK", "no support call localLanguage method");
        return params;
    }

    default void getServerArea(String params) {
        Log.i("SQSDK", "no support call getServerArea method");
    }

    default void shareFB(String params) {
        Log.i("SQSDK", "no support call shareFB method");
    }
}
