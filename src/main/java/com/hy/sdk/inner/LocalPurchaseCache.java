/*
 * Keeps one JSON copy of a pending purchase's HYPayInfo per purchase token in a private
 * SharedPreferences file. Adding stores or replaces the entry, removing deletes it, and reading
 * parses it back. The two contains checks run the same read through the application context from
 * HYSdkApplication and test for a non-null result.
 */
package com.hy.sdk.inner;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.bean.HYPayInfo;

public class LocalPurchaseCache {
    private static final String PREFERENCES_KEY = "unverified_purchases";

    public static void addPendingPurchase(Context context, String purchaseToken, HYPayInfo payInfo) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // A second call with the same token replaces the earlier JSON; apply updates memory at
        // once and writes to disk in the background.
        editor.putString(purchaseToken, gson.toJson(payInfo));
        editor.apply();
    }

    public static void removePendingPurchase(Context context, String purchaseToken) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (preferences.contains(purchaseToken)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(purchaseToken);
            editor.apply();
        }
    }

    public static HYPayInfo getPendingPurchases(Context context, String purchaseToken) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // A missing key gives the empty default, so an absent entry returns null here.
        String purchasesJson = preferences.getString(purchaseToken, "");
        if (purchasesJson.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        try {
            return gson.fromJson(purchasesJson, HYPayInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean containsCachePurchase(String purchaseToken) {
        return getPendingPurchases(HYSdkApplication.getContext(), purchaseToken) != null;
    }

    /**
     * The order id is looked up as a key in the same token-keyed store, so this matches only an
     * entry stored under that exact string.
     */
    public static boolean containsCachePurchaseByOrderId(String orderId) {
        return getPendingPurchases(HYSdkApplication.getContext(), orderId) != null;
    }
}
