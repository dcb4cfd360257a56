/*
 * Central failure path for purchases. Given one of the codes below and an optional detail,
 * handleError clears the pay-in-progress flag, logs an error line and reports a "purchaseError"
 * event. It then delivers PAY_FAIL either to the caller's callback or, when none is given, to the
 * shared SDK callback. getErrorMessage supplies the fixed text that starts every message.
 */
package com.hy.sdk.inner;

import com.hy.sdk.HYData;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.HyPayMgr;

import java.util.HashMap;

public class BillingError {
    // error codes
    public static final int ERROR_BILLING_UNAVAILABLE = 1001;
    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_PRODUCT_NOT_FOUND = 1003;
    public static final int ERROR_PURCHASE_INVALID = 1004;
    public static final int ERROR_CONSUME_FAILED = 1005;
    public static final int ERROR_VERIFY_FAILED = 1006;
    public static final int ERROR_CREATE_ORDER_FAILED = 1007;

    // handle error by code
    public static void handleError(int errorCode, String errorMessage, HYSdkCallBack mSdkCallBack) {
        // Cleared before anything else, so the flag is reset even if logging, reporting or the
        // callback throws.
        HyPayMgr.isPayingProcess = false;

        // log error message
        String detailedMessage = getErrorMessage(errorCode);
        // Example: code 1002 with "timeout" gives "Network error occurred: timeout". A null or
        // empty detail leaves just the fixed text.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            detailedMessage = detailedMessage + ": " + errorMessage;
        }
        HYUtils.getInstance().hyLogError(detailedMessage);

        // trigger purchase error event
        HYInterface.getInstance().reportPurchaseEvent("purchaseError", new HashMap<String, Object>() {
            {
                // The event carries only the raw detail passed in, not the combined message built
                // above.
                put("error_message", errorMessage);
            }
        });

        // handle UI callbacks
        if (mSdkCallBack != null) {
            // The explicit callback takes precedence, so exactly one receiver gets PAY_FAIL.
            mSdkCallBack.callback(HYSdkCallBack.PAY_FAIL, detailedMessage);
        } else {
            HYData.getInstance().getHYCommon().sdkCallBack(HYSdkCallBack.PAY_FAIL, detailedMessage);
        }
    }

    // Get description for error code
    private static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case ERROR_BILLING_UNAVAILABLE:
                return "Billing service not ready";
            case ERROR_NETWORK:
                return "Network error occurred";
            case ERROR_PRODUCT_NOT_FOUND:
                return "Product not found";
            case ERROR_PURCHASE_INVALID:
                return "Purchase is invalid";
            case ERROR_CONSUME_FAILED:
                return "Failed to consume purchase";
            case ERROR_VERIFY_FAILED:
                return "Order verification failed";
            case ERROR_CREATE_ORDER_FAILED:
                return "Create order failed";
            // Any code outside 1001 to 1007, including codes from other sets, maps to "Unknown
            // error".
            default:
                return "Unknown error";
        }
    }
}
