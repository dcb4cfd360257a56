/*
 * Game entry Activity, extending Unity's UnityPlayerActivity, that routes game calls and Android
 * callbacks to one business SDK object supplied by the subclass through createSQCommonSdk. Most
 * operation methods post the call to the UI thread with runOnUiThread and return at once.
 * Value-returning calls, plus screenshotNotify, queryProductDetails and nativeLog, instead run on
 * the caller's thread. Resources, assets, class loader and base context are each handed to the SDK
 * object, and whatever it returns is used in place of the framework's. Lifecycle callbacks let the
 * Activity's own handling run before the SDK object is notified.
 */
package com.sy.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sy.gamesdk.basic.ISQBusinessSDK;
import com.sy.gamesdk.basic.china.ISQChinaLogic;
import com.sy.gamesdk.basic.common.IGameObjectInterface;
import com.sy.gamesdk.basic.common.ISDKConfig;
import com.sy.gamesdk.basic.common.ISQCommonLogic;
import com.sy.gamesdk.basic.overseas.ISQOverseasLogic;
import com.unity3d.player.UnityPlayerActivity;

/**
 * 游戏入口
 *
 */
public abstract class SQUnityPlayerActivity extends UnityPlayerActivity
        implements ISDKConfig, IGameObjectInterface, ISQCommonLogic, ISQChinaLogic, ISQOverseasLogic {

    /**
     * Final, so it is assigned once in the constructor and never replaced. Every forwarding method
     * dereferences it.
     */
    private final ISQBusinessSDK mSQCommonSdk;
    /**
     * Volatile so that a name written by setGameObjectName on one thread is visible to
     * getGameObjectName on another thread. It is null until first set.
     */
    private volatile String mGameObjectName;

    public SQUnityPlayerActivity() {
        super();

        // Runs inside the subclass's super() call, before the subclass's field initializers and
        // before Android attaches a base context. The implementation therefore must not rely on
        // its own instance fields or on this Activity as a Context. It must return non-null,
        // because later calls such as attachBaseContext dereference it.
        mSQCommonSdk = createSQCommonSdk();
    }

    @UnityCallNative
    @Override
    public void init(String params) {
        // runOnUiThread runs the lambda immediately when already on the UI thread. Otherwise it
        // queues the lambda and returns, so calls arriving from another thread execute later, in
        // the order they were posted.
        runOnUiThread(() -> mSQCommonSdk.init(params));
    }

    @UnityCallNative
    @Override
    public void login(String params) {
        runOnUiThread(() -> mSQCommonSdk.login(params));
    }

    @UnityCallNative
    @Override
    public void changeAccount(String params) {
        runOnUiThread(() -> mSQCommonSdk.changeAccount(params));
    }

    @UnityCallNative
    @Override
    public void logout(String params) {
        runOnUiThread(() -> mSQCommonSdk.logout(params));
    }

    @UnityCallNative
    @Override
    public void pay(String params) {
        runOnUiThread(() -> mSQCommonSdk.pay(params));
    }

    @UnityCallNative
    @Override
    public void share(String params) {
        runOnUiThread(() -> mSQCommonSdk.share(params));
    }

    @UnityCallNative
    @Override
    public void createRole(String params) {
        runOnUiThread(() -> mSQCommonSdk.createRole(params));
    }


    @UnityCallNative
    @Override
    public void upgradeRole(String params) {
        runOnUiThread(() -> mSQCommonSdk.upgradeRole(params));
    }

    @UnityCallNative
    @Override
    public void selectServer(String params) {
        runOnUiThread(() -> mSQCommonSdk.selectServer(params));
    }

    @UnityCallNative
    @Override
    public void submitRole(String params) {
        runOnUiThread(() -> mSQCommonSdk.submitRole(params));
    }

    @UnityCallNative
    @Override
    public void openWebUrl(String params) {
        runOnUiThread(() -> mSQCommonSdk.openWebUrl(params));
    }

    @UnityCallNative
    @Override
    public String localLanguage(String params) {
        // Not posted to the UI thread, because the result string must go back to the caller before
        // this method returns.
        return mSQCommonSdk.localLanguage(params);
    }

    @UnityCallNative
    @Override
    public void getServerArea(String params) {
        runOnUiThread(() -> mSQCommonSdk.getServerArea(params));
    }

    @UnityCallNative
    @Override
    public void shareFB(String params) {
        runOnUiThread(() -> mSQCommonSdk.shareFB(params));
    }

    @UnityCallNative
    @Override
    public void performFeature(String params) {
        runOnUiThread(() -> mSQCommonSdk.performFeature(params));
    }

    @UnityCallNative
    @Override
    public void openUserCenter(String params) {
        runOnUiThread(() -> mSQCommonSdk.openUserCenter(params));
    }

    @Override
    public void openVideoLive(String params) {
        runOnUiThread(() -> mSQCommonSdk.openVideoLive(params));
    }

    @Override
    public void closeVideoLive(String params) {
        runOnUiThread(() -> mSQCommonSdk.closeVideoLive(params));
    }

    @Override
    public void openRadioLive(String params) {
        runOnUiThread(() -> mSQCommonSdk.openRadioLive(params));
    }

    @Override
    public void closeRadioLive(String params) {
        runOnUiThread(() -> mSQCommonSdk.closeRadioLive(params));
    }

    @UnityCallNative
    @Override
    public String getAppConfig() {
        return mSQCommonSdk.getAppConfig();
    }

    @UnityCallNative
    @Override
    public String getPreAppConfig() {
        return mSQCommonSdk.getPreAppConfig();
    }

    @UnityCallNative
    @Override
    public String writeBytesToFile(String filePath, byte[] bytes) {
        return mSQCommonSdk.writeBytesToFile(filePath, bytes);
    }

    @UnityCallNative
    @Override
    public void screenshotNotify(byte[] bytes) {
        // Called directly rather than posted, so the SDK object receives the byte array before
        // this method returns.
        mSQCommonSdk.screenshotNotify(bytes);
    }

    @UnityCallNative
    @Override
    public void showExitDialog(String params) {
        runOnUiThread(() -> mSQCommonSdk.showExitDialog(params));
    }

    @UnityCallNative
    @Override
    public void showUserAgreementDialog(String params) {
        runOnUiThread(() -> mSQCommonSdk.showUserAgreementDialog(params));
    }

    @UnityCallNative
    @Override
    public void getAgeAppropriateIcon() {
        runOnUiThread(mSQCommonSdk::getAgeAppropriateIcon);
    }

    @UnityCallNative
    @Override
    public void showAgeAppropriateDialog(String params) {
        runOnUiThread(() -> mSQCommonSdk.showAgeAppropriateDialog(params));
    }

    @UnityCallNative
    @Override
    public void showAuthResultCheckDialog(String params) {
        runOnUiThread(() -> mSQCommonSdk.showAuthResultCheckDialog(params));
    }

    @UnityCallNative
    @Override
    public void performFeatureBBS(String params) {
        runOnUiThread(() -> mSQCommonSdk.performFeatureBBS(params));
    }

    @UnityCallNative
    @Override
    public void performFeatureVPlayer(String params) {
        runOnUiThread(() -> mSQCommonSdk.performFeatureVPlayer(params));
    }

    @UnityCallNative
    @Override
    public void manageAccount(String params) {
        runOnUiThread(() -> mSQCommonSdk.manageAccount(params));
    }

    @UnityCallNative
    public void openUserCenter() {
        // No-argument overload that passes an empty string to openUserCenter(String), which then
        // posts to the UI thread.
        openUserCenter("");
    }

    @UnityCallNative
    @Override
    public void openCustomerService(String params) {
        runOnUiThread(() -> mSQCommonSdk.openCustomerService(params));
    }

    @UnityCallNative
    @Override
    public void showRewardedAd(String params) {
        runOnUiThread(() -> mSQCommonSdk.showRewardedAd(params));
    }

    @UnityCallNative
    @Override
    public void loadRewardedAd( String params) {
        runOnUiThread(() -> mSQCommonSdk.loadRewardedAd(params));
    }

    @UnityCallNative
    @Override
    public void reportCustomEvent(String params) {
        runOnUiThread(() -> mSQCommonSdk.reportCustomEvent(params));
    }

    @UnityCallNative
    @Override
    public void showGameHallHome(String params) {
        runOnUiThread(() -> mSQCommonSdk.showGameHallHome(params));
    }

    @UnityCallNative
    @Override
    public void showGameHallBanner(String params) {
        runOnUiThread(() -> mSQCommonSdk.showGameHallBanner(params));
    }

    @UnityCallNative
    @Override
    public void showGameHallBoard(String params) {
        runOnUiThread(() -> mSQCommonSdk.showGameHallBoard(params));
    }

    @UnityCallNative
    @Override
    public boolean setSDKLanguage(String params) {
        // Runs on the caller's thread so that the SDK object's boolean can be returned directly.
        return mSQCommonSdk.setSDKLanguage(params);
    }

    @UnityCallNative
    @Override
    public void startAppReview( String params) {
        runOnUiThread(() -> mSQCommonSdk.startAppReview(params));
    }

    //游戏初始化开始
    @UnityCallNative
    @Override
    public void gameInitStart( String params) {
        runOnUiThread(() -> mSQCommonSdk.gameInitStart(params));
    }

    //游戏初始化成功
    @UnityCallNative
    @Override
    public void gameInitSuccess(String params) {
        runOnUiThread(() -> mSQCommonSdk.gameInitSuccess(params));
    }

    //游戏闪屏开始
    @UnityCallNative
    @Override
    public void gameSplashScreenStart( String params) {
        runOnUiThread(() -> mSQCommonSdk.gameSplashScreenStart(params));
    }

    //游戏闪屏成功
    @UnityCallNative
    @Override
    public void gameSplashScreenSuccess( String params) {
        runOnUiThread(() -> mSQCommonSdk.gameSplashScreenSuccess(params));
    }

    //游戏热更开始
    @UnityCallNative
    @Override
    public void gameHotfixStart(String params) {
        runOnUiThread(() -> mSQCommonSdk.gameHotfixStart(params));
    }

    //游戏热更成功
    @UnityCallNative
    @Override
    public void gameHotfixSuccess(String params) {
        runOnUiThread(() -> mSQCommonSdk.gameHotfixSuccess(params));
    }

    //选区页面加载成功
    @UnityCallNative
    @Override
    public void gameServerPageSuccess(String params) {
        runOnUiThread(() -> mSQCommonSdk.gameServerPageSuccess(params));
    }

    //角色页面加载成功
    @UnityCallNative
    @Override
    public void gameRolePageSuccess(String params) {
        runOnUiThread(() -> mSQCommonSdk.gameRolePageSuccess(params));
    }

    //角色退出
    @UnityCallNative
    @Override
    public void roleLogout(String params) {
        runOnUiThread(() -> mSQCommonSdk.roleLogout(params));
    }

    //完成新手教程
    @UnityCallNative
    @Override
    public void completeTutorial(String params) {
        runOnUiThread(() -> mSQCommonSdk.completeTutorial(params));
    }

    @UnityCallNative
    @Override
    public String getUserInfo() {
        return mSQCommonSdk.getUserInfo();
    }

    @UnityCallNative
    @Override
    public void queryProductDetails( String params) {
        // Not wrapped in runOnUiThread, unlike the neighbouring operations, so it runs on whatever
        // thread invokes it.
        mSQCommonSdk.queryProductDetails(params);
    }

    @UnityCallNative
    @Override
    public Resources getResources() {
        // Passes the framework's Resources to the SDK object and returns whatever comes back.
        // Lookups through getResources on this Activity therefore see the SDK object's choice.
        return mSQCommonSdk.getResources(super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        // Same pattern as getResources: the framework's AssetManager goes in, and the SDK object's
        // result is returned.
        return mSQCommonSdk.getAssets(super.getAssets());
    }

    @UnityCallNative
    @Override
    public ClassLoader getClassLoader() {
        // Same pattern: the SDK object decides which ClassLoader this Activity reports.
        return mSQCommonSdk.getClassLoader(super.getClassLoader());
    }

    @UnityCallNative
    @Override
    public void startActivity(Intent intent) {
        // The SDK object is told first and the real launch follows. Unless the SDK call throws,
        // super.startActivity runs regardless.
        mSQCommonSdk.startActivity(intent);
        super.startActivity(intent);
    }

    @UnityCallNative
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same order as startActivity: the SDK object sees the intent and requestCode before the
        // framework launches it.
        mSQCommonSdk.startActivityForResult(intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Gives the original context to the SDK object and attaches whatever it returns. This
        // works because mSQCommonSdk was already set in the constructor, which Android runs before
        // attachBaseContext.
        super.attachBaseContext(mSQCommonSdk.attachBaseContext(baseContext));
    }

    @Override
    protected void onStart() {
        // Framework handling runs first and the SDK object is notified afterwards. The lifecycle
        // and result callbacks below follow the same order.
        super.onStart();
        mSQCommonSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSQCommonSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSQCommonSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSQCommonSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By the time the SDK object hears of it, the Activity's own destroy handling has already
        // completed.
        mSQCommonSdk.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSQCommonSdk.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSQCommonSdk.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mSQCommonSdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSQCommonSdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data pass through unchanged, so the SDK object can match
        // results to requests launched through startActivityForResult.
        mSQCommonSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSQCommonSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSQCommonSdk.onBackPressed();
    }

    @UnityCallNative
    @Override
    public void nativeLog(String params) {
        // Forwarded synchronously on the caller's thread, with no UI-thread hop.
        mSQCommonSdk.nativeLog(params);
    }

    /**
     * Factory hook implemented by the subclass. It is called once per instance, from the
     * constructor, so the rules noted there apply.
     */
    public abstract ISQBusinessSDK createSQCommonSdk();

    @UnityCallNative
    @Override
    public void setGameObjectName(String gameObjectName) {
        // Stores the name as given. A null or empty value is kept and returned by
        // getGameObjectName.
        mGameObjectName = gameObjectName;
    }

    @Override
    public String getGameObjectName() {
        // Returns null until setGameObjectName has been called.
        return mGameObjectName;
    }

    public ISQBusinessSDK getSQCommonSdk() {
        // Exposes the same instance the wrappers use. Calls made on it directly skip the UI-thread
        // posting those wrappers add.
        return mSQCommonSdk;
    }

}
