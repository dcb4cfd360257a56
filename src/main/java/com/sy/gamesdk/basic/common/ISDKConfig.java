package com.sy.gamesdk.basic.common;

/**
 * SDK配置
 */
public interface ISDKConfig {
}
