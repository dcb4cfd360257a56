package com.hy.sdk.inner;

/**
 * Holds the SDK version, sent as 'sdk_version' by 'HYUtils#getSdkParams'.
 */
public class HYVersion {
    /**
     * The current version of the SDK.
     */
    public final static String VERSION = "1";
}
