/*
 * Logs each outgoing URL with its parameter map and each response body through the SDK logger,
 * returning the response unchanged; it keeps the default priority of zero.
 */
package com.hy.sdk.core.net.interceptor;

import com.hy.sdk.inner.HYUtils;

import java.util.Map;

public class LoggingInterceptor implements Interceptor {
    @Override
    public void beforeRequest(String url, Map<String, Object> params, Map<String, String> headers) {
        // 打印请求URL和参数
        HYUtils.getInstance().hyLog("Request URL: " + url + "\nBody:" + params);
    }

    @Override
    public String afterResponse(String response) {
        // 打印响应内容
        HYUtils.getInstance().hyLog("Response: " + response);
        return response; // 不修改响应内容，直接返回
    }
}
