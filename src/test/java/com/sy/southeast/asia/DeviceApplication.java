/*
 * Gives the test device a fixed ANDROID_ID before the SDK's application starts.
 */
package com.sy.southeast.asia;

import android.content.Context;
import android.provider.Settings;

import com.hy.sdk.HYSdkApplication;

/**
 * The manifest's Application on a device that has an ANDROID_ID: under Robolectric the device has
 * none until the host sets one, and HYSdkApplication reads it while it starts.
 */
public class DeviceApplication extends HYSdkApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // Must come before super.attachBaseContext, because the id is read during that call. Set
        // after it, the id would still be missing when it is read.
        Settings.Secure.putString(base.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        super.attachBaseContext(base);
    }
}
