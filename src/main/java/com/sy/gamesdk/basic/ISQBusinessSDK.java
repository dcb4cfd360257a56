/*
 * Joins the common, overseas and China game calls into one type and adds the Activity hooks, all
 * as default methods. An implementation overrides only what it needs.
 */
package com.sy.gamesdk.basic;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sy.gamesdk.basic.china.ISQChinaLogic;
import com.sy.gamesdk.basic.common.ISQCommonLogic;
import com.sy.gamesdk.basic.overseas.ISQOverseasLogic;

/**
 * 业务SDK：游戏调用加上Activity的生命周期与上下文回调
 * 生命周期默认不处理，上下文相关方法默认原样返回传入的对象
 *
 */
public interface ISQBusinessSDK extends ISQCommonLogic, ISQOverseasLogic, ISQChinaLogic {

    /**
     * The activity hands in its own resources, assets or class loader and uses whatever comes
     * back, which by default is the same object.
     */
    default Resources getResources(Resources resources) {
        return resources;
    }

    default AssetManager getAssets(AssetManager assetManager) {
        return assetManager;
    }

    default ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }

    /**
     * Returns the context the caller should attach, and by default it is left unwrapped.
     */
    default Context attachBaseContext(Context baseContext) {
        return baseContext;
    }

    default void startActivity(Intent intent) {
    }

    default void startActivityForResult(Intent intent, int requestCode) {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onRestart() {
    }

    default void onNewIntent(Intent intent) {
    }

    default void onWindowFocusChanged(boolean hasFocus) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onBackPressed() {
    }
}
