/*
 * Adds a sign entry to the request params, computed from the params and the common secret key, and
 * leaves responses unchanged; priority 1 puts it ahead of default-priority interceptors.
 */
package com.hy.sdk.core.net.interceptor;

import com.hy.sdk.HYData;
import com.hy.sdk.inner.HYUtils;

import java.util.Map;

public class SignInterceptor implements Interceptor {

    @Override
    public void beforeRequest(String url, Map<String, Object> params, Map<String, String> headers) {
        // An existing sign is kept, so when POST retries reuse the same map, the sign added on the
        // first attempt is not recomputed.
        if (!params.containsKey("sign")) {
            params.put("sign", HYUtils.getInstance().getParamsSign(params, HYData.getInstance().getHYCommon().getSecretKey()));
        }
    }

    @Override
    public String afterResponse(String response) {
        return response;
    }

    @Override
    public int priority() {
        return 1;
    }
}
