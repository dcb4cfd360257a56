/*
 * Checks each outgoing request and throws IllegalArgumentException when its URL is not http or
 * https or when it has no params. Responses pass through unchanged.
 */
package com.hy.sdk.core.net.interceptor;

import java.util.Map;

public class ParamValidationInterceptor implements Interceptor {
    @Override
    public void beforeRequest(String url, Map<String, Object> params, Map<String, String> headers) {
        // 只检查不修改：抛出的异常由HttpRequestImpl捕获并走错误回调
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new IllegalArgumentException("Invalid request URL: " + url);
        }
        // An empty map fails the same way as null, so a request with no params never gets sent.
        if (params == null || params.isEmpty()) {
            throw new IllegalArgumentException("Request params are empty");
        }
    }

    @Override
    public String afterResponse(String response) {
        return response;
    }
}
