/*
 * Gives one shared entry point for the calls and Activity lifecycle events a channel SDK would
 * get. Every method here has an empty body, so calling them in any order has no effect. getParams
 * always returns a new empty map, which the caller may fill without touching shared state.
 */
package com.hy.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.hy.sdk.bean.HYPayInfo;
import com.hy.sdk.bean.HYRoleInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道SDK管理
 * No channel SDK is part of this build, so classType stays null and every call does nothing.
 */
public class ChannelSDKManager {

    /**
     * JUEFENG is the only value, and nothing shown here switches on it.
     */
    public enum ChannelType {
        JUEFENG
    }

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ChannelSDKManager INSTANCE = new ChannelSDKManager();

    /**
     * The channel in use, null when there is none.
     */
    public ChannelType classType;

    /**
     * Private, so getInstance is the only way to reach the object.
     */
    private ChannelSDKManager() {
    }

    public static ChannelSDKManager getInstance() {
        return INSTANCE;
    }

    public void applicationOnCreate(Application application) {
    }

    public void init(Activity activity) {
    }

    public void login() {
    }

    public void changeAccount() {
    }

    public void logout() {
    }

    /**
     * Extra login params of the channel.
     */
    public Map<String, Object> getParams() {
        // A fresh map on every call, so entries one caller adds never show up for the next caller.
        return new HashMap<>();
    }

    public void channelLogin(String uid, String token) {
    }

    public void submitRoleInfo(HYRoleInfo roleInfo) {
    }

    public void pay(Activity activity, HYPayInfo payInfo) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
