/*
 * Bridges the game's business-SDK calls onto the HYSdk singleton. Each entry point takes a JSON
 * string from the game, fills in or reshapes fields, and calls the matching HYSdk method. Results
 * come back asynchronously through the single YqGameSdkCallBack built in the constructor, which
 * sends each event name and its JSON to the Unity game object. init hands that callback to HYSdk,
 * and login clears its remembered uid before starting. Every role report goes through
 * createDataReport and differs only in the sub-type it sets.
 */
package com.sy.southeast.asia;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.hy.sdk.HYSdk;
import com.hy.sdk.HYSdkCallBack;
import com.hy.sdk.bean.HYRoleInfo;
import com.sy.JsonUtils;
import com.sy.gamesdk.basic.GsonUtils;
import com.sy.gamesdk.basic.ISQBusinessSDK;
import com.sy.gamesdk.basic.overseas.PayInfo;
import com.sy.gamesdk.basic.overseas.SubmitInfo;
import com.sy.sdk.SQUnityPlayerActivity;
import com.sy.sdk.YqUnityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SoutheastAsiaSDKImpl implements ISQBusinessSDK {

    private Activity activity;
    private HYSdkCallBack mSdkCallback;

    public SoutheastAsiaSDKImpl(SQUnityPlayerActivity activity) {
        this.activity = activity;
        // The lambda is the IGameInvokeHandler. Each event is logged through the activity, then
        // delivered by method name to the Unity object returned by getGameObjectName.
        mSdkCallback = new YqGameSdkCallBack(activity, (method, json) -> {
            activity.nativeLog("SQUnityChinaSDKImpl :: 回调研发 method：" + method + " json：" + json);
            YqUnityUtils.invokeUnityMethod(activity.getGameObjectName(), method, json);
        });
    }

    /**
     * 初始化
     *
     * @param data
     */
    @Override
    public void init(String data) {
        // The data argument is not read; the game version sent is a fixed string.
        HYSdk.getInstance().setGameVersion("1.0.0");
        HYSdk.getInstance().init(activity, mSdkCallback);
    }

    /**
     * 登录
     *
     * @param data
     */
    @Override
    public void login(String data) {
        // Clearing the uid makes YqGameCallback treat the next LOGIN_SUCCESS as a first login
        // (CallLoginSuccess) rather than comparing it with the previous account. The uid is
        // static, so this resets it for every callback instance. The cast holds because the
        // constructor always builds a YqGameSdkCallBack.
        if (mSdkCallback != null) {
            YqGameSdkCallBack callBack = (YqGameSdkCallBack) mSdkCallback;
            callBack.setUid("");
        }
        HYSdk.getInstance().login();
    }

    /**
     * 退出登录
     *
     * @param data
     */
    @Override
    public void logout(String data) {
        HYSdk.getInstance().logout();
    }

    /**
     * 支付接口
     *
     * @param data
     */
    @Override
    public void pay(String data) {
        // Blank fields are filled from their alternate names, so either field set from the game
        // works. For example, orderId "A1" with no cpOrderId sends cpOrderId "A1", and a money of
        // 6 with no amount sends the string form of 6 as the amount.
        PayInfo sdkPayInfo = GsonUtils.fromJson(data, PayInfo.class);
        // A missing level gets the same placeholder value "关卡1" that createDataReport uses.
        if (TextUtils.isEmpty(sdkPayInfo.getGameLevel())) {
            sdkPayInfo.setGameLevel("关卡1");
        }
        if (TextUtils.isEmpty(sdkPayInfo.getCustom())) {
            sdkPayInfo.setCustom(sdkPayInfo.getExtend());
        }
        if (TextUtils.isEmpty(sdkPayInfo.getCpOrderId())) {
            sdkPayInfo.setCpOrderId(sdkPayInfo.getOrderId());
        }
        if (TextUtils.isEmpty(sdkPayInfo.getAmount())) {
            sdkPayInfo.setAmount(sdkPayInfo.getMoney() + "");
        }
        HYSdk.getInstance().pay(activity, sdkPayInfo);
    }

    /**
     * 分享
     * @param data
     */
    @Override
    public void share(String data) {
        shareFB(data);
    }

    /**
     * 角色
     *
     * @param data
     */
    public HYRoleInfo createDataReport(String data) {
        // The parsed SubmitInfo is returned as the HYRoleInfo. A balance of 0 is treated as unset
        // and falls back to parsing userBalance, so "250" gives 250. A non-numeric or null
        // userBalance throws NumberFormatException, which is caught here. The raw data is then
        // logged at debug level and the balance stays 0.
        SubmitInfo submitInfo = GsonUtils.fromJson(data, SubmitInfo.class);
        if (submitInfo.getBalance() == 0) {
            try {
                submitInfo.setBalance(Integer.parseInt(submitInfo.getUserBalance()));
            } catch (Exception e) {
                e.fillInStackTrace();
                Log.d("[createDataReport]", data);
            }
        }
        if (TextUtils.isEmpty(submitInfo.getGameLevel())) {
            submitInfo.setGameLevel("关卡1");
        }
        return submitInfo;
    }

    /**
     * 角色创建数据上报
     *
     * @param data
     */
    @Override
    public void createRole(String data) {
        HYRoleInfo hyRoleInfo = createDataReport(data);
        // The sub-type codes across the role reports are: createRole "0", submitRole "1",
        // upgradeRole "2" and selectServer "3".
        hyRoleInfo.setSubType("0");
        HYSdk.getInstance().submitRoleInfo(activity, hyRoleInfo);
    }

    /**
     * 角色升级数据上报
     *
     * @param data
     */
    @Override
    public void upgradeRole(String data) {
        HYRoleInfo hyRoleInfo = createDataReport(data);
        hyRoleInfo.setSubType("2");
        HYSdk.getInstance().submitRoleInfo(activity, hyRoleInfo);
    }

    /**
     * 选择服务器数据上报
     *
     * @param data
     */
    @Override
    public void selectServer(String data) {
        HYRoleInfo hyRoleInfo = createDataReport(data);
        hyRoleInfo.setSubType("3");
        HYSdk.getInstance().submitRoleInfo(activity, hyRoleInfo);
    }

    /**
     * 自定义事件数据上报
     *
     * @param data
     */
    @Override
    public void reportCustomEvent(String data) {
        try {
            // The expected shape is {"eventName": ..., "eventParams": {...}}. A missing eventName
            // becomes an empty string, and a missing eventParams object gives null to
            // JsonUtils.toMap. Malformed JSON or any other exception is swallowed, so the event is
            // dropped with nothing logged.
            JSONObject dataJson = new JSONObject(data);
            JSONObject jsonObject = dataJson.optJSONObject("eventParams");
            HYSdk.getInstance().trackEvent(dataJson.optString("eventName"), JsonUtils.toMap(jsonObject));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    @Override
    public void openWebUrl(String data) {
    }

    @Override
    public void showAgeAppropriateDialog(String data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public String writeBytesToFile(String filePath, byte[] bytes) {
        return null;
    }

    @Override
    public void changeAccount(String data) {
    }

    /**
     * getPreAppConfig and getAppConfig both return null, so callers must handle a null config.
     */
    @Override
    public String getPreAppConfig() {
        return null;
    }

    @Override
    public void performFeature(String data) {
    }

    /**
     * 角色提交数据上报
     *
     * @param data
     */
    @Override
    public void submitRole(String data) {
        HYRoleInfo hyRoleInfo = createDataReport(data);
        hyRoleInfo.setSubType("1");
        HYSdk.getInstance().submitRoleInfo(activity, hyRoleInfo);
    }

    /**
     * 记录日志
     *
     * @param msg
     */
    @Override
    public void nativeLog(String msg) {
        Log.i("NativeLog", msg);
    }

    /**
     * 展示激励视频广告
     *
     * @param data
     */
    @Override
    public void showRewardedAd(String data) {
        try {
            // Unlike reportCustomEvent and shareFB, malformed JSON here is rethrown as an
            // unchecked RuntimeException. A missing advertise_id is passed as an empty string.
            JSONObject dataJson = new JSONObject(data);
            HYSdk.getInstance().showAd(activity, dataJson.optString("advertise_id"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param data
     */
    @Override
    public void loadRewardedAd(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            HYSdk.getInstance().loadAd(activity, dataJson.optString("advertise_id"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 显示用户中心
     *
     * @param data
     */
    @Override
    public void openUserCenter(String data) {
        // The user center opens HYSdk's account switch. If HYSdk then reports LOGIN_SUCCESS with a
        // different uid, the callback sends CallChangeAccountSuccess, because the remembered uid
        // is still set.
        HYSdk.getInstance().changeAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HYSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        HYSdk.getInstance().onDestroySdk();
    }

    @Override
    public String getAppConfig() {
        return null;
    }

    @Override
    public void showExitDialog(String data) {
    }

    @Override
    public void shareFB(String data) {
        try {
            JSONObject dataJSON = new JSONObject(data);
            // The url falls back to describe, then to an empty string. The image name defaults to
            // "ic_launcher". getIdentifier returns 0 when no drawable has that name, and the 0 is
            // passed on as is.
            String shareUrl = dataJSON.optString("url", dataJSON.optString("describe", ""));
            String title = dataJSON.optString("title");
            int imageId = activity.getResources().getIdentifier(dataJSON.optString("image", "ic_launcher"), "drawable", activity.getPackageName());
            // Only a shareType of exactly 1 stays 1; any other value, or a missing key, becomes 0.
            int sharerType = dataJSON.optInt("shareType", 0) == 1 ? 1 : 0;
            HYSdk.getInstance().shareFB(activity, shareUrl, title, imageId, sharerType);
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void getAgeAppropriateIcon() {
    }

    //获取区服信息
    @Override
    public void getServerArea(String data) {
        HYSdk.getInstance().getServerArea();
    }

    @Override
    public String localLanguage(String data) {
        return HYSdk.getInstance().LocalLanguage();
    }
}
