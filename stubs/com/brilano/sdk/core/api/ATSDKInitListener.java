// Stand-in for TopOn's ATSDKInitListener: the result of ATSDK.init.
package com.brilano.sdk.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String message);
}
