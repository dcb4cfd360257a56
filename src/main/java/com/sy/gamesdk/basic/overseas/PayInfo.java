/*
 * Payment data that adds order, price, currency, VIP and signature fields on top of HYPayInfo,
 * read through getters only.
 */
package com.sy.gamesdk.basic.overseas;

import com.hy.sdk.bean.HYPayInfo;

/**
 * 支付信息
 */
public class PayInfo extends HYPayInfo {

    /**
     * Fields are package-private and this class has no setters, so only code in this package can
     * assign them. Unassigned fields keep Java defaults: null for strings, 0 for ints and 0.0 for
     * money.
     */
    int radio;
    String partyName;
    String orderId;
    String moneyCurrencyName;
    String productDesc;
    String gameCurrencyName;
    double money;
    int vipLevel;
    String extend;
    String orderTime;
    String orderSignature;

    public String getExtend() {
        return extend;
    }

    public String getGameCurrencyName() {
        return gameCurrencyName;
    }

    public double getMoney() {
        return money;
    }

    public String getMoneyCurrencyName() {
        return moneyCurrencyName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSignature() {
        return orderSignature;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getRadio() {
        return radio;
    }

    public int getVipLevel() {
        return vipLevel;
    }
}
