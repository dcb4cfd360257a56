/*
 * Loads the JSON config from assets into a static map once at start, then answers lookups from
 * that map. readHyConfigData must run before getConfigByKey, or every key reads as null.
 */
package com.hy.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK配置：读取assets中的hy_sdk_config.json并保存其中的键值
 */
public class HYSdkConfig {
    private static final String TAG = "HYSdkConfig";
    private static final String CONFIG_FILE = "hy_sdk_config.json";

    private static final Map<String, String> configMap = new HashMap<>();

    /**
     * Runs in Application.attachBaseContext, so it reads through the Context it is given. A missing
     * or unreadable file is only logged and leaves the values unset.
     */
    public static void readHyConfigData(Context context) {
        // The try-with-resources closes the asset stream even when decoding or parsing throws.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until read returns -1, so a file larger than one buffer is
            // still read whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The file's text goes through HYSdkConfigTools.getDecString first, and JSONObject
            // parses whatever that returns.
            String text = HYSdkConfigTools.getDecString(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONObject json = new JSONObject(text);
            // Cleared only after the parse has succeeded, so a failed re-read keeps the earlier
            // values.
            configMap.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into text, so a number 5 is stored as "5" and a
                // nested object as its JSON string.
                configMap.put(key, json.optString(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + CONFIG_FILE + " failed: " + e.getMessage());
        }
    }

    /**
     * Returns null when the key is not in the config.
     */
    public static String getConfigByKey(String key) {
        return configMap.get(key);
    }
}
