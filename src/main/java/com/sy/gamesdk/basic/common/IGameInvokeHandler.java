/*
 * A single hook for sending a method name and its string value back to the game.
 */
package com.sy.gamesdk.basic.common;

/**
 * 回调游戏方法
 */
public interface IGameInvokeHandler {

    void invokeGameMethod(String method, String value);
}
