/*
 * Sends a message from Java to a named Unity game object through UnityPlayer.UnitySendMessage.
 */
package com.sy.sdk;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class YqUnityUtils {
    public static void invokeUnityMethod(String gameObjectName, String methodName) {
        invokeUnityMethod(gameObjectName, methodName, null);
    }

    public static void invokeUnityMethod(String gameObjectName, String methodName, String jsonStr) {
        // A null or empty object name makes the call do nothing. A null payload is sent as an
        // empty string.
        if (!TextUtils.isEmpty(gameObjectName)) {
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, jsonStr == null ? "" : jsonStr);
        }
    }
}
