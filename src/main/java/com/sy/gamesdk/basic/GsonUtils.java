/*
 * Every conversion shares one Gson instance, which Gson allows because it is thread-safe, so
 * concurrent callers need no locking.
 */
package com.sy.gamesdk.basic;

import com.google.gson.Gson;

/**
 * Gson转换
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
