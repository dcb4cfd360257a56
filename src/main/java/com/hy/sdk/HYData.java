package com.hy.sdk;

import com.hy.sdk.ad.MaxAdUtils;
import com.hy.sdk.ad.TopOnAdUtils;
import com.hy.sdk.inner.HYSdkInnerCallBack;

/**
 * 数据管理类
 */
public final class HYData {

    /**
     * Lazy singleton. After destroy, the next getInstance builds a fresh instance with a new
     * HYCommon, pay manager and ad helpers, and no callbacks set.
     */
    private static HYData hyData;

    /**
     * These helpers are created with HYData and replaced only when the whole instance is.
     */
    private final HyPayMgr hyPayMgr = new HyPayMgr();

    private final HYCommon hyCommon = new HYCommon();

    private final MaxAdUtils hyMaxAdUtils = new MaxAdUtils();

    private final TopOnAdUtils hyTopOnAdUtils = new TopOnAdUtils();

    private HYSdkCallBack sdkCallBack;
    private HYEventCallBack eventCallBack;
    private HYSdkInnerCallBack sdkInnerCallBack;

    private HYData() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static HYData getInstance() {
        if (hyData == null) {
            hyData = new HYData();
        }
        return hyData;
    }

    public static void destroy() {
        hyData = null;
    }

    HYEventCallBack getEventCallBack() {

        return this.eventCallBack;
    }

    public HYCommon getHYCommon() {
        return this.hyCommon;
    }

    public MaxAdUtils getHyMaxAdUtils() {
        return hyMaxAdUtils;
    }

    public HyPayMgr getHyPayMgr() {
        return hyPayMgr;
    }

    public TopOnAdUtils getHyTopOnAdUtils() {
        return hyTopOnAdUtils;
    }

    HYSdkCallBack getSdkCallBack() {
        return this.sdkCallBack;
    }

    public HYSdkInnerCallBack getSdkInnerCallBack() {
        return this.sdkInnerCallBack;
    }

    void setEventCallBack(HYEventCallBack callBack) {
        this.eventCallBack = callBack;
    }

    void setSdkCallBack(HYSdkCallBack callBack) {
        this.sdkCallBack = callBack;
    }

    public void setSdkInnerCallBack(HYSdkInnerCallBack sdkInnerCallBack) {
        this.sdkInnerCallBack = sdkInnerCallBack;
    }

}
