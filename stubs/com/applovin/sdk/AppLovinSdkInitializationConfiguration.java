// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration: the SDK key and mediation
// provider that AppLovinSdk.initialize is given, built with builder(key, context).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey, String mediationProvider) {
        this.sdkKey = sdkKey;
        this.mediationProvider = mediationProvider;
    }

    /**
     * Ignores the context here; the real builder also offers setters this one lacks, such as
     * setTestDeviceAdvertisingIds.
     */
    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    @Override
    public String toString() {
        return "AppLovinSdkInitializationConfiguration{sdkKey=" + sdkKey + ", mediationProvider=" + mediationProvider + "}";
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider);
        }
    }
}
