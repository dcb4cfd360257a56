/*
 * Single callback through which internal SDK steps report back: callers pass one of the status
 * codes below plus a result whose type depends on the step. Init, login, order and pay use paired
 * codes where failure is the negative of success, for example 113 and -113. The account and TPP
 * codes run from 1001 to 1008, and the per-provider login codes from 501 to 508. The 1001 to 1006
 * values coincide with BillingError's codes but form a separate set, so codes must not be compared
 * across the two.
 */
package com.hy.sdk.inner;

/**
 * Internal callback for mediation game SDK
 */
public interface HYSdkInnerCallBack {

    int INIT_SUC = 110; // Internal initialization success status code
    int INIT_FAIL = -110;  // Internal initialization failure status code

    int LOGIN_SUC = 111; // Internal login successful status code
    int LOGIN_FAIL = -111; // Internal login failed

    int CREATE_ORDER_SUC = 112; // Internal successful creation order status code
    int CREATE_ORDER_FAIL = -112; // Internal creation order failure status code

    int PAY_SUC = 113; // Successful internal payment status code
    int PAY_FAIL= -113; // Payment failed

    int RESET_PWD_SUC = 1001; // Password reset successful
    int RESET_PWD_FAIL = 1002; // Password reset failed

    int SEND_RESET_PWD_SUC = 1003; // Sending password reset successful
    int SEND_RESET_PWD_FAIL = 1004; // Sending password reset failed

    int CANCEL_DELETE_ACCOUNT_REQ_SUC = 1005; // Cancelling account deletion request successful
    int CANCEL_DELETE_ACCOUNT_REQ_FAIL = 1006; // Cancelling account deletion request failed

    int TPP_SUC = 1007; // TPP successful
    int TPP_FAIL = 1008; // TPP failed

    int INNER_GOOGLE_LOGIN_SUC_CALLBACK = 501;
    int INNER_GOOGLE_LOGIN_FAIL_CALLBACK = 503;

    int INNER_FACEBOOK_LOGIN_SUC_CALLBACK = 502;
    int INNER_FACEBOOK_LOGIN_FAIL_CALLBACK = 504;

    int INNER_HUAWEI_LOGIN_SUC_CALLBACK = 505;
    int INNER_HUAWEI_LOGIN_FAIL_CALLBACK = 506;

    int INNER_VK_LOGIN_SUC_CALLBACK = 507;
    int INNER_VK_LOGIN_FAIL_CALLBACK = 508;

    /**
     * One method for every outcome, so implementations switch on code and cast result to match it.
     */
    void callback(int code, Object result);
}
