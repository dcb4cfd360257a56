/*
 * Generic callback that receives an integer result code together with a payload typed by T.
 */
package com.sy.gamesdk.basic;

/**
 * 业务回调接口
 *
 */
public interface ISQBusinessCallback<T> {
    void onResult(int code, T data);
}
