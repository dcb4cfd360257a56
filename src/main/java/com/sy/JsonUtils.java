/*
 * Turns an org.json object into a map by delegating to HYUtils.jsonToMap, with the null case
 * handled before the call.
 */
package com.sy;

import com.hy.sdk.inner.HYUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    /**
     * A null object gives an empty map.
     */
    public static Map<String, Object> toMap(JSONObject jsonObject) {
        return jsonObject == null ? new HashMap<>() : HYUtils.jsonToMap(jsonObject);
    }
}
