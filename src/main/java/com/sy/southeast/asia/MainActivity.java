/*
 * Launches the game with SoutheastAsiaSDKImpl as its business SDK, built from this activity each
 * time createSQCommonSdk is called.
 */
package com.sy.southeast.asia;

import com.sy.gamesdk.basic.ISQBusinessSDK;
import com.sy.sdk.SQUnityPlayerActivity;

/**
 * 游戏入口: the launcher activity, joined to the bridge.
 */
public class MainActivity extends SQUnityPlayerActivity {

    @Override
    public ISQBusinessSDK createSQCommonSdk() {
        return new SoutheastAsiaSDKImpl(this);
    }
}
