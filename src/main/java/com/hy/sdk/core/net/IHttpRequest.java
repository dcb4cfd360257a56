/*
 * Contract for asynchronous GET and POST calls that report a response body or error text through a
 * Callback.
 */
package com.hy.sdk.core.net;

import java.util.Map;

public interface IHttpRequest {

    interface Callback {
        void onSuccess(String response);
        void onError(String error);
    }

    void get(String url, Map<String, Object> params, Callback callback);

    void post(String url, Map<String, Object> params, Callback callback);
}
