package com.hy.sdk.core.net.interceptor;

import java.util.Map;

public interface Interceptor {

    /**
     * 前置拦截方法 - 在请求发出前调用
     * @param url 请求URL
     * @param params 请求参数
     * @param headers 请求头
     */
    void beforeRequest(String url, Map<String, Object> params, Map<String, String> headers);

    /**
     * 后置拦截方法 - 在接收到响应后调用
     * @param response 响应内容
     * @return 处理后的响应内容
     */
    String afterResponse(String response);

    /**
     * 拦截器优先级（数字越大优先级越高，默认0）
     * 可选实现，用于排序
     */
    default int priority() {
        // Interceptors run in descending priority; equal priorities keep their insertion order.
        return 0;
    }
}
