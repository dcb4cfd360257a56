/*
 * Lets the bridge store the target name once and read it back whenever it sends a result.
 */
package com.sy.gamesdk.basic.common;

/**
 * 游戏对象名：SDK结果回调到Unity的对象
 */
public interface IGameObjectInterface {

    void setGameObjectName(String gameObjectName);

    String getGameObjectName();
}
