/*
 * An immutable failure payload with no getters, so only Gson's reflective writing reads its
 * fields.
 */
package com.sy.gamesdk.basic.common.model;

/**
 * 失败回调数据，Gson写成 {"code":..,"msg":..}
 */
public class YqFailBean {
    private int code;
    private String msg;

    public YqFailBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
