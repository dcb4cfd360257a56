/*
 * Numeric type ids for the login and pay modules, plus purchase-notification request paths. The
 * paths start with a slash and have no host.
 */
package com.hy.sdk.inner;

public final class HYConstant {
    public static final int GOOGLE_LOGIN_TYPE = 600;
    public static final int HUAWEI_LOGIN_TYPE = 601;
    public static final int PAY_MODULE_TYPE = 602;

    // URL of notification requests to server
    public static final String GOOGLE_NOTIFY_URL = "/v1/Notify/Google";
    public static final String RUSTORE_NOTIFY_URL = "/v1/Notify/Rustore";
    public static final String HUAWEI_NOTIFY_URL = "/v1/Notify/Huawei";
}
